package com.dranotia.android;

import java.util.UUID;

/**
 * Holds one sighting of a beacon; fields are protected and have no setters, so values are filled
 * in from within the package.
 */
public class MSTBeacon {

    /**
     * The possible proximities for a beacon
     */
    public enum Proximity {
        /**
         * The proximity is far
         */
        ProximityFar,
        /**
         * The proximity is immediate
         */
        ProximityImmediate,
        /**
         * The proximity is near
         */
        ProximityNear,
        /**
         * The proximity is unknown
         */
        ProximityUnknown
    }

    /**
     * Can be null until it is filled in, which toString prints as "null".
     */
    protected UUID proximityUUID;
    protected int major;
    protected int minor;
    protected int rssi;
    protected Proximity proximity;
    /**
     * Distance and accuracy stay 0.0 when not set; zero can't be told apart from a real reading.
     */
    protected double distance;
    protected double accuracy;

    /**
     * Get the UUID of this beacon
     * 
     * @return {@link MSTBeacon#proximityUUID}
     */
    public UUID getUUID() {
        // Same field as getProximityUUID; the two getters always agree.
        return proximityUUID;
    }

    /**
     * Get the major of this beacon
     * 
     * @return {@link MSTBeacon#major}
     */
    public int getMajor() {
        return major;
    }

    /**
     * Get the minor of this beacon
     * 
     * @return {@link MSTBeacon#minor}
     */
    public int getMinor() {
        return minor;
    }

    /**
     * Get the RSSI of this beacon
     * 
     * @return {@link MSTBeacon#rssi}
     */
    public int getRSSI() {
        return rssi;
    }

    /**
     * Get the Proximity UUID of this beacon
     * 
     * @return {@link MSTBeacon#proximityUUID}
     */
    public UUID getProximityUUID() {
        return proximityUUID;
    }

    /**
     * Get the proximity of this beacon
     * 
     * @return {@link MSTBeacon#proximity}
     */
    public Proximity getProximity() {
        return proximity;
    }

    /**
     * Get the distance of this beacon
     * 
     * @return {@link MSTBeacon#distance}
     */
    public double getDistance() { return distance; }

    /**
     * Get the accuracy of this beacon
     * 
     * @return {@link MSTBeacon#accuracy}
     */
    public double getAccuracy() { return accuracy; }

    @Override
    public String toString() {
        // Lists every field, so logging a beacon shows its full state.
        return "MSTBeacon{" +
                "proximityUUID=" + proximityUUID +
                ", major=" + major +
                ", minor=" + minor +
                ", rssi=" + rssi +
                ", proximity=" + proximity +
                ", distance=" + distance +
                ", accuracy=" + accuracy +
                '}';
    }
}
