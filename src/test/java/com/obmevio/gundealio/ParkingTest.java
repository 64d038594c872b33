package com.obmevio.gundealio;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The parking module as the app registers it (GunApp): a spot saved from the lobby's parking screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

    @Rule
    public final StandIn mServers = new StandIn();

    @Test
    public void parkingNoteIsSavedAndShown() throws Exception {
        Device device = mServers.openLobby();
        device.command("tap Parking");

        device.command("tap Note");
        // The word after "type" names the field, here by its view id; the rest is the text typed.
        device.command("type appframe__parking__note Level 2, row F");
        device.command("tap Save");

        // The saved note shows on the parking screen under a "Note:" label.
        assertTrue(device.texts(), device.texts().contains("Note: Level 2, row F"));
    }
}
