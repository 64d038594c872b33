package com.dorvofen.locationmessaging.internal.location;

import android.location.Location;
import android.support.annotation.Nullable;

/**
 * A provider which resolves a location.
 */
public interface LocationProvider {

    /**
     * Resolves the last known location.
     * @return The last known location or null if no location is available.
     */
    @Nullable
    Location getLastKnownLocation();
}
