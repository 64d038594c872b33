/*
 * Reads the floor id and provider name that location producers store in a Location's extras
 * bundle.
 */
package com.dorvofen.mapping.bluedot;

import android.location.Location;
import android.os.Bundle;

import com.dorvofen.core.PwLog;

final class PwMapUtils {
    static final int FLOOR_UNAVAILABLE = -88;


    private PwMapUtils(){}

    /**
     * Returns -1 when there are no extras or the location is null, and FLOOR_UNAVAILABLE (-88)
     * when extras exist without a floor id.
     */
    static long getFloorIdFromLocation(Location location){
        try {
            final Bundle extras = location.getExtras();
            return extras != null ? extras.getLong("com.dorvofen.location.LocationExtras.FloorId", FLOOR_UNAVAILABLE) : -1;
        }catch (NullPointerException e){
            PwLog.e("Location is returned back as null ",e.toString());
        }
        return -1;
    }

    /**
     * Throws for a null location; returns null when there are no extras or no provider entry.
     */
    static String getLocationProviderFromLocation(Location location) {
        if (location == null) {
            throw new IllegalArgumentException("location can't be null");
        } else {
            Bundle extras = location.getExtras();
            return extras != null ? extras.getString("com.dorvofen.location.LocationExtras.Provider", null) : null;
        }
    }
}
