/*
 * Feeds one fix through Robolectric's shadow LocationManager to the provider built by
 * GpsProviderFactory. The listener must receive it once, tagged GPS in its extras, and must
 * receive nothing once it is removed.
 */
package com.dorvofen.location.provider_gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dorvofen.location_core.PwLocationListener;
import com.dorvofen.location_core.PwLocationProvider;
import com.dorvofen.location_core.PwLocationUpdateResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GpsProviderFactoryTest {

    @Test
    public void fixOfTheLocationManagerReachesTheListenerTaggedGps() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowLocationManager locationManager =
                shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // GPS is enabled first; the provider is then expected to report itself available.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final List<Location> received = new ArrayList<>();
        PwLocationListener listener = new PwLocationListener() {
            @Override
            public void onLocationUpdateFailed(PwLocationUpdateResult result) {
            }

            @Override
            public void onLocationChanged(Location location) {
                received.add(location);
            }
        };

        PwLocationProvider provider = GpsProviderFactory.create(context).createLocationProvider();
        assertTrue(provider.isAvailable());
        provider.requestLocationUpdates(listener);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5);
        fix.setLongitude(-73.6);
        locationManager.simulateLocation(fix);
        // Running the main looper delivers any update that was posted to it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(45.5, received.get(0).getLatitude(), 1e-9);
        // The provider tag is read from the location's extras under this key.
        assertEquals("GPS", received.get(0).getExtras().getString("com.dorvofen.location.LocationExtras.Provider"));

        provider.removeLocationUpdates(listener);
        // A second fix after removal must leave the count at 1.
        locationManager.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }
}
