/*
 * Forwards all four location callbacks unchanged to the listener held by PwLocationInterceptor,
 * adding no mapping of its own.
 */
package com.dorvofen.location.provider_cmx;

import android.location.Location;
import android.os.Bundle;

import com.dorvofen.location_core.PwLocationInterceptor;

class CMXLocationInterceptor extends PwLocationInterceptor {

    @Override
    public void onLocationChanged(Location location) {
        // The listener must already be set, or this call throws a NullPointerException;
        // PwCMXLocationProvider sets it in requestLocationUpdates before it starts polling.
        getPwLocationListener().onLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        getPwLocationListener().onStatusChanged(provider, status, extras);
    }

    @Override
    public void onProviderEnabled(String provider) {
        getPwLocationListener().onProviderEnabled(provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        getPwLocationListener().onProviderDisabled(provider);
    }
}
