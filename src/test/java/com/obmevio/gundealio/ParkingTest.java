package com.obmevio.gundealio;

import com.dorvofen.appframework.parking.ParkingModule;
import com.dorvofen.appframework.render.view.ButtonCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The parking module as the app registers it (GunApp): a spot saved from the lobby's parking screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new ContentServer();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void parkingNoteIsSavedAndShown() throws Exception {
        Device device = mServer.openLobby();
        new ButtonCore.ButtonBuilder(device.top()).type(ParkingModule.BUTTON_TYPE_PARKING).displayText("Parking").fire();
        device.settle();

        device.command("tap Note");
        device.command("type appframe__parking__note Level 2, row F");
        device.command("tap Save");

        assertTrue(device.texts(), device.texts().contains("Note: Level 2, row F"));
    }
}
