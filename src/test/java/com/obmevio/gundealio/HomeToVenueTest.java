package com.obmevio.gundealio;

import android.app.Activity;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.map.MapSharedPrefs;
import com.dorvofen.appframework.map.activity.DefaultMapActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * The map's home-to-venue as the app registers it (GunApp): directions to a place from afar go
 * through the phone's maps app, and arriving at the venue raises the notification that opens the route.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeToVenueTest {

    @Rule
    public final StandIn mServers = new StandIn();

    @Test
    public void directionsFromAfarOpenTheMapsAppAndTheArrivalNotificationOpensTheRoute() throws Exception {
        Device device = mServers.openLobby();
        AppFrameworkManager.getInstance().getSharedPreferences().edit()
                .putString(MapSharedPrefs.PREFS_LOCATION_PROVIDER, "GPS").commit();
        device.command("tap Map");
        Activity farAway = device.top();
        for (String command : new String[] {"gps 39.0 -77.0", "tap List", "tap Gunsmith", "tap Directions",
                "tap Open map", "tap Maps", "gps 38.8951 -77.0364", "notification Welcome", "gps 38.8951 -77.0364"}) {
            device.command(command);
        }

        assertTrue(device.top() instanceof DefaultMapActivity);
        assertNotSame(farAway, device.top());
        assertTrue(device.texts(), device.texts().contains("[From: Current location]"));
        assertTrue(device.texts(), device.texts().contains("[To: Gunsmith]"));
    }
}
