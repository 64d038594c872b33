package com.dorvofen.location.provider_managed.wrapper;

/**
 * Object that represents a venue location. Composed of:
 * <p/>
 * <code>latitude</code> - a <code>{@link double}</code> value of the latitude
 * <p/>
 * <code>longitude</code> - a <code>{@link double}</code> value of the longitude
 * <p/>
 * <code>floorID</code> - a <code>{@link long}</code> value of the floor id, as assigned by the
 * venue location provider such as CMX
 * <p/>
 * <code>floorLevel</code> - a <code>{@link int}</code> value of the numerical level that represents
 * the level of the floor such as 0, 1, 2, etc.
 * <p/>
 * <code>confidenceFactor</code> - a measure of confidence for estimated locations trying to solve
 * for the floor level
 * <p/>
 * <code>timestamp</code> - <code>{@link double}</code> time of the location
 */
public class IndoorLocation {
    /**
     * Plain mutable holder; fields are public and written directly by callers.
     */
    public double lat;
    public double lon;
    public long floorId;
    public int floorLevel;
    /**
     * Neither constructor sets this, so it stays 0.0 unless assigned after construction.
     */
    public float confidenceFactor;
    public double timestamp;

    /**
     * Creates an indoor location from a latitude, longitude and the
     * programmatic floor ID that has been setup with the floor level.
     *
     * @param latitude  A {@link double} that represents the current
     *                  latitude.
     * @param longitude A {@link double} that represents the current
     *                  longitude.
     * @param floorID   A {@link long} that represents the programmatic
     *                  floor ID for that level.
     */

    public IndoorLocation(double latitude, double longitude, long floorID) {
        // floorLevel and timestamp are left at 0 by this constructor, so a floor level of 0 cannot
        // be told apart from "unset".
        this.lat = latitude;
        this.lon = longitude;
        this.floorId = floorID;
    }

    /**
     * Full form used when the floor level and time are already known; confidenceFactor still
     * defaults to 0.
     */
    public IndoorLocation(double latitude, double longitude, long floorID, int floorLevel, double timestamp) {
        this.lat = latitude;
        this.lon = longitude;
        this.floorId = floorID;
        this.floorLevel = floorLevel;
        this.timestamp = timestamp;
    }


    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Example output: "[lat = 1.0] [lon = 2.0] [floorId = 5] [floorLevel = 0]
        // [confidenceFactor = 0.0] [timestamp = 0.0]".
        stringBuilder.append("[lat = ")
                .append(lat)
                .append("] [lon = ")
                .append(lon)
                .append("] [floorId = ")
                .append(floorId)
                .append("] [floorLevel = ")
                .append(floorLevel)
                .append("] [confidenceFactor = ")
                .append(confidenceFactor)
                .append("]")
                .append(" [timestamp = ")
                .append(timestamp)
                .append("]");

        return stringBuilder.toString();
    }

}
