/*
 * Three UI tests drive the app on a device opened at the lobby by the mServers rule. They send
 * text commands such as taps, typing, GPS fixes and notification taps, then check the screen texts
 * and the top activity. Each test first stores its location provider in the framework's shared
 * preferences: GPS for the route test and None for the other two. The Config annotation installs
 * two shadows, for a spinner and a reveal animation, and rendering uses native graphics mode.
 */
package com.obmevio.gundealio;

import android.app.Activity;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.map.MapModuleTest;
import com.dorvofen.appframework.map.MapSharedPrefs;
import com.dorvofen.appframework.map.activity.DefaultMapActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * The map's home-to-venue as the app registers it (GunApp): directions to a place from afar go
 * through the phone's maps app, and arriving at the venue raises the notification that opens the route.
 * Its floor picker and category filter, from their pop-ups.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {MapModuleTest.DeviceSpinner.class, Device.RevealAnimation.class})
public class HomeToVenueTest {

    @Rule
    public final StandIn mServers = new StandIn();

    @Test
    public void directionsFromAfarOpenTheMapsAppAndTheArrivalNotificationOpensTheRoute() throws Exception {
        Device device = mServers.openLobby();
        // commit writes the preference synchronously, so the provider is set before "tap Map"
        // opens the map.
        AppFrameworkManager.getInstance().getSharedPreferences().edit()
                .putString(MapSharedPrefs.PREFS_LOCATION_PROVIDER, "GPS").commit();
        device.command("tap Map");
        // Kept so the end of the test can prove the map on top is a new activity, the one opened
        // from the notification.
        Activity farAway = device.top();
        // The first fix at 39.0, -77.0 is far from the venue, so Directions goes out through the
        // phone's maps app. The fix at 38.8951, -77.0364 then counts as arrival and raises the
        // Welcome notification. The same fix is given again after the notification is tapped.
        for (String command : new String[] {"gps 39.0 -77.0", "tap List", "tap Gunsmith", "tap Directions",
                "tap Open map", "tap Maps", "gps 38.8951 -77.0364", "notification Welcome", "gps 38.8951 -77.0364"}) {
            device.command(command);
        }

        assertTrue(device.top() instanceof DefaultMapActivity);
        assertNotSame(farAway, device.top());
        // The texts come back as one string, passed as the message so a failure prints the whole
        // screen.
        assertTrue(device.texts(), device.texts().contains("[From: Current location]"));
        assertTrue(device.texts(), device.texts().contains("[To: Gunsmith]"));
    }

    @Test
    public void theRouteDialogUnderAClosedAlertTakesTypingAndTapsAndBackClosesIt() throws Exception {
        Device device = mServers.openLobby();
        AppFrameworkManager.getInstance().getSharedPreferences().edit()
                .putString(MapSharedPrefs.PREFS_LOCATION_PROVIDER, "None").commit();
        // With both ends set to Pro Shop, Directions brings up an alert that OK closes; the typing
        // that follows goes to the route dialog still open beneath it.
        for (String command : new String[] {"tap Map", "tap Directions", "type From Pro Shop", "tap Pro Shop",
                "type To Pro Shop", "tap Pro Shop", "tap Directions", "tap OK", "type From Gunsmith", "tap Gunsmith"}) {
            device.command(command);
        }
        // The dialog takes the typing, and the tapped suggestion enables its Directions.
        String dialog = device.texts();
        assertTrue(dialog, dialog.contains("[From: Gunsmith]") && dialog.contains("* Directions"));

        // Back must close the dialog and leave the map on top with no From field in the texts.
        device.command("back");
        assertTrue(device.top() instanceof DefaultMapActivity);
        assertFalse(device.texts(), device.texts().contains("[From:"));
    }

    @Test
    public void upperFloorPickedListsItsPlacesAndTheFilterLeavesOutAnUntickedCategory() throws Exception {
        Device device = mServers.openLobby();
        // No positioning: the map's providers are kept across the tests of the class.
        AppFrameworkManager.getInstance().getSharedPreferences().edit()
                .putString(MapSharedPrefs.PREFS_LOCATION_PROVIDER, "None").commit();
        // Tapping Ground Floor opens the floor pop-up, Upper Floor is picked from it, and the list
        // then shows that floor's places.
        for (String command : new String[] {"tap Map", "tap Ground Floor", "tap Upper Floor", "tap List"}) {
            device.command(command);
        }
        assertTrue(device.texts(), device.texts().contains("Lecture Hall"));

        // Unticking Classes in the filter pop-up drops Lecture Hall from the list; the filter is
        // opened again to read the tick states.
        device.command("tap Filter");
        device.command("tap Classes");
        assertFalse(device.texts(), device.texts().contains("Lecture Hall"));
        device.command("tap Filter");
        // The texts show each category on its own line with its tick state: Food still ticked,
        // Classes not.
        assertTrue(device.texts(), device.texts().contains("* [x] Food\n* [ ] Classes"));
    }
}
