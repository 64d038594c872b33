package com.dranotia.android;

/**
 * Trade-off between battery usage and location accuracy
 */
public enum BatteryUsage {
    /**
     * Low battery usage / low accuracy
     */
    LOW_BATTERY_USAGE_LOW_ACCURACY,
    /**
     * Medium battery usage / medium accuracy
     */
    MEDIUM_BATTERY_USAGE_MEDIUM_ACCURACY,
    /**
     * High battery usage / high accuracy
     */
    HIGH_BATTERY_USAGE_HIGH_ACCURACY
}
