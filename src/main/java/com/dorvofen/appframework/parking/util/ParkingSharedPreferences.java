package com.dorvofen.appframework.parking.util;

/**
 * This class is used to maintain all the custom shared Preferences file names
 * Don't forget to add your new shared preferences file name into @mCustomSharedPreferences
 */

public class ParkingSharedPreferences {

    /**
     * Name of the preferences file used for parking storage.
     */
    public static final String PREF_PARKING_STORAGE_FILE = "ParkingStorage";

    //----------------------------------------------------------------------------------------------
    // Shared preferences Storage
    // DO NOT FORGET TO ADD CUSTOM SHARED PREFERENCES FILE(S) INTO ARRAY
    //----------------------------------------------------------------------------------------------
    private static final String[] mCustomSharedPreferences = {PREF_PARKING_STORAGE_FILE};

    public static String[] getCustomSharedPreferences() {
        // Returns the internal array itself, so callers must not modify it.
        return mCustomSharedPreferences;
    }
}
