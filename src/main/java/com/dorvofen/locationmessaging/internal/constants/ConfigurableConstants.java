package com.dorvofen.locationmessaging.internal.constants;

import android.text.format.DateUtils;

/**
 * Tunable geofence limits. The download frequency is one day, 86,400,000 ms, which fits in an int
 * after the cast.
 */
public final class ConfigurableConstants {

    // The search radius the API uses to return nearby geofences.
    public static final float GEOFENCE_SEARCH_RADIUS = 50000;

    // The recommended frequency to download geofences, in milliseconds.
    public static final int GEOFENCE_DOWNLOAD_FREQUENCY = (int) DateUtils.DAY_IN_MILLIS;

    // The maximum number of geofences a application can monitor at one time.
    public static final int MAXIMUM_MONITORING_GEOFENCE = 98;

    public static final String GEOFENCE_SEARCH_REQUEST_ID = "LM_GEOFENCE_SEARCH_REQUEST_ID";

    private ConfigurableConstants() {}
}
