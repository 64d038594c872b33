/*
 * Plain data holder for a coordinate with altitude and horizontal and vertical accuracy, filled
 * either by Gson or by the five-argument constructor.
 */
package com.dorvofen.core.model;

import com.google.gson.annotations.SerializedName;

public class Location {
    public float lat;
    /**
     * Read from and written to the JSON key "long".
     */
    @SerializedName("long")
    public float longi;
    public int altitude;
    public int hAccuracy;
    public int vAccuracy;

    public Location() {
        // Keep this empty for GSON
    }

    public Location(float lat, float longi, int altitude, int hAccuracy, int vAccuracy) {
        this.lat = lat;
        this.longi = longi;
        this.altitude = altitude;
        this.hAccuracy = hAccuracy;
        this.vAccuracy = vAccuracy;
    }
}
