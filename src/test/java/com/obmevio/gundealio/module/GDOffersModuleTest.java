package com.obmevio.gundealio.module;

import com.obmevio.gundealio.Device;
import com.obmevio.gundealio.StandIn;
import com.obmevio.gundealio.ui.activity.CustomMessageDetailPagerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GDOffersModuleTest {

    @Rule
    public final StandIn mServers = new StandIn();

    @Test
    public void offerWalletListsTheOfferAndOpensItsDetail() throws Exception {
        Device device = mServers.openLobby();

        device.command("tap Offers");
        device.waitFor("Free Lane Hour");
        // Each assertion passes the screen's texts as its message, so a failure shows what the
        // device displayed.
        assertTrue(device.texts(), device.texts().contains("Free Lane Hour"));
        assertTrue(device.texts(), device.texts().contains("Expires February 28"));

        device.command("tap Free Lane Hour");
        // The wait comes first, so the top activity and the texts are checked once the detail text
        // has appeared.
        device.waitFor("One free lane hour on your next visit.");

        assertTrue(device.top() instanceof CustomMessageDetailPagerActivity);
        assertTrue(device.texts(), device.texts().contains("One free lane hour on your next visit."));
    }
}
