/*
 * Records one scan report's unique beam count and total beacon count together with the wall-clock
 * time in milliseconds at construction, so a window can later judge whether the entry is still
 * recent.
 */
package com.dranotia.android;

import java.util.Date;

public class MistBeaconMetricEntry {
    private int numUniqueBeams;
    private int totalBeacons;
    private long timestamp;

    public MistBeaconMetricEntry(int numUniqueBeams, int totalBeacons) {
        this.numUniqueBeams = numUniqueBeams;
        this.totalBeacons = totalBeacons;
        Date date = new Date();
        timestamp = date.getTime();
    }

    public int getNumUniqueBeams() {
        return numUniqueBeams;
    }

    public int getTotalBeacons() {
        return totalBeacons;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
