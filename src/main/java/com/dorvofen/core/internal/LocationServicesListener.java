/*
 * Single shared receiver of fused location fixes that passes each one to
 * LocationConnector.stopLocationListener.
 */
package com.dorvofen.core.internal;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

public class LocationServicesListener implements LocationListener {
    private static LocationServicesListener mInstance;

    private LocationServicesListener() {
    }

    /**
     * Registration and removal in LocationServicesConnector both use this one instance, so removal
     * matches the registered listener.
     */
    public static LocationServicesListener getInstance() {
        if (mInstance == null) {
            mInstance = new LocationServicesListener();
        }
        return mInstance;
    }

    /**
     * Unregisters the Google Play listener and executes the callback
     */
    @Override
    public void onLocationChanged(Location location) {
        LocationConnector.stopLocationListener(location);
    }
}
