/*
 * Drives the app through the Device helper under Robolectric with the mServers rule active.
 * Launching shows the splash with the EULA text. Agreeing moves to GDLobbyActivity, records
 * acceptance in AppFrameworkManager, and shows the lobby's buttons. The second test checks that
 * the EULA returns after another screen has covered the splash.
 */
package com.obmevio.gundealio.ui.activity;

import android.content.Intent;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.render.activity.SettingsActivity;
import com.obmevio.gundealio.Device;
import com.obmevio.gundealio.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GDSplashActivityTest {

    @Rule
    public final StandIn mServers = new StandIn();

    @Test
    public void syncsThenAsksForTheEulaBeforeOpeningTheLobbysButtons() throws Exception {
        Device device = new Device();
        device.launch();
        assertTrue(device.top() instanceof GDSplashActivity);
        // The screen's texts are passed as the failure message, so a failing check shows what was
        // actually on screen.
        assertTrue(device.texts(), device.texts().contains("By using Gun Deal you agree"));

        device.command("tap I agree");

        assertTrue(device.top() instanceof GDLobbyActivity);
        // Acceptance is read from the framework singleton, not the UI, to show the tap was
        // actually recorded.
        assertTrue(AppFrameworkManager.getInstance().isEULAAccepted());
        for (String button : new String[] {"Events", "Offers", "Directory", "Map", "Parking", "About the Range",
                "Range Hours", "Settings"}) {
            assertTrue(device.texts(), device.texts().contains(button));
        }
    }

    @Test
    public void theEulaShowsAgainWhenTheSplashComesBack() throws Exception {
        Device device = new Device();
        device.launch();
        // Another screen covers the splash, which dismisses the EULA, and goes again.
        device.top().startActivity(new Intent(device.top(), SettingsActivity.class));
        // settle() lets the activity transition finish before top() is checked.
        device.settle();
        assertTrue(device.top() instanceof SettingsActivity);
        // Going back brings the splash to the front again, which must show the EULA once more.
        device.command("back");

        assertTrue(device.texts(), device.texts().contains("By using Gun Deal you agree"));
    }
}
