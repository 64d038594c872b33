/*
 * Requests location updates from both the network and GPS providers and writes each fix to
 * TelemetryLogger. Network fixes are logged as passive locations and GPS fixes as regular
 * locations. startUpdates creates the LocationManager and both listeners, so stopUpdates must come
 * after it. No Looper is passed to requestLocationUpdates, so the thread calling startUpdates
 * needs one, and the callbacks are delivered on that thread.
 */
package com.galtanor.obfuscated;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;

public class LocationProvider {

    private Context context;
    private LocationManager locationManager;
    private LocationListener gpsListener;
    private LocationListener networkListener;
    private TelemetryLogger store = TelemetryLogger.getInstance();

    public LocationProvider(Context context) {
        this.context = context;
    }

    private void onGpsLocation(Location location) {
        store.logLocation(location);
    }

    /**
     * Network fixes go to the passive-location log, kept apart from GPS fixes.
     */
    private void onNetworkLocation(Location location) {
        store.logPassiveLocation(location);
    }

    public void startUpdates() {
        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
        }
        // Only location changes are acted on; provider enable, disable and status callbacks are
        // ignored.
        gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                onGpsLocation(location);
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };

        networkListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                onNetworkLocation(location);
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };

        // A minimum time of 0 and a minimum distance of 0 ask each provider for every fix it
        // produces.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
    }
    
    public void stopUpdates() {
        // Both listeners are removed; startUpdates must be called again to resume, and it creates
        // new listeners.
        locationManager.removeUpdates(gpsListener);
        locationManager.removeUpdates(networkListener);
    }
}
