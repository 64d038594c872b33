package com.dorvofen.location_core;

import android.location.LocationListener;

/**
 * Receives the locations of a {@link PwLocationProvider}, and its failures.
 */
public interface PwLocationListener extends LocationListener {

    /**
     * @param pwLocationUpdateResult why the provider could not deliver a location
     */
    void onLocationUpdateFailed(PwLocationUpdateResult pwLocationUpdateResult);
}
