/*
 * Opens the lobby, taps Settings, and checks that GDSettingsFragment is attached under its TAG and
 * shows the version text, both right away and after the activity is recreated.
 */
package com.obmevio.gundealio.ui.fragment;

import com.obmevio.gundealio.Device;
import com.obmevio.gundealio.StandIn;
import com.obmevio.gundealio.ui.activity.GDLobbyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GDSettingsFragmentTest {

    @Rule
    public final StandIn mServers = new StandIn();

    @Test
    public void settingsButtonOpensTheAppsSettingsWithItsVersion() throws Exception {
        Device device = mServers.openLobby();
        // The lobby is captured before the tap, because the settings fragment is added to this
        // same activity.
        GDLobbyActivity lobby = (GDLobbyActivity) device.top();

        device.command("tap Settings");

        assertNotNull(lobby.getSupportFragmentManager().findFragmentByTag(GDSettingsFragment.TAG));
        String texts = device.texts();
        assertTrue(texts, texts.contains("App version"));
        assertTrue(texts, texts.contains("2.1 (Build 148)"));
        // The Clear cache entry must not be shown on this screen.
        assertFalse(texts, texts.contains("Clear cache"));
    }

    @Test
    public void settingsStillShowAfterARotation() throws Exception {
        Device device = mServers.openLobby();
        device.command("tap Settings");

        // Recreating the activity must restore the fragment and its version text.
        device.top().recreate();
        device.settle();

        assertTrue(device.texts(), device.texts().contains("2.1 (Build 148)"));
    }
}
