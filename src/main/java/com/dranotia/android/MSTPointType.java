package com.dranotia.android;

/**
 * Represents the type of location point
 */
public enum MSTPointType {
    /**
     * The point was estimated by cloud algorithm
     */
    Cloud,
    /**
     * The point was estimated by device algorithm
     */
    Device,
    /**
     * The point was estimated by the last known location of the device
     */
    LastKnown
}
