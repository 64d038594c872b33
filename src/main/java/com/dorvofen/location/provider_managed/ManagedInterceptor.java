package com.dorvofen.location.provider_managed;

import android.location.Location;
import android.os.Bundle;

import com.dorvofen.location_core.PwLocationInterceptor;

/**
 * Passes the managed provider's locations on to the listener as they are: the algorithm already
 * gives them the map's floor id. Without a listener the callbacks are dropped.
 */
class ManagedInterceptor extends PwLocationInterceptor {

    @Override
    public void onLocationChanged(Location location) {
        // The listener may be unset. Each callback checks it separately, so a listener set or
        // cleared later applies from the next callback, and nothing is queued meanwhile.
        if (mPwLocationListener != null) {
            mPwLocationListener.onLocationChanged(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (mPwLocationListener != null) {
            mPwLocationListener.onStatusChanged(provider, status, extras);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (mPwLocationListener != null) {
            mPwLocationListener.onProviderEnabled(provider);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (mPwLocationListener != null) {
            mPwLocationListener.onProviderDisabled(provider);
        }
    }
}
