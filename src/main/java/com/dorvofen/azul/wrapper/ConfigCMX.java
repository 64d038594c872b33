package com.dorvofen.azul.wrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * CMX Location service configuration
 */
public final class ConfigCMX {
    /**
     * Is the CMX service active?
     */
    public boolean active;

    /**
     * The Venue GUID with which to query the CMX Location API
     */
    public String venueGuid;

    /**
     * The confidence value for locations received from this source.
     * Higher values will be more likely to bring back CMX data.
     */
    public double confidenceFactor;



    /**
     * Minimal stationary time before message can be sent to lightbox
     */
    public double minimalStationaryTime;

    /**
     * How long should lightbox show up after CMX send value to it
     */
    public double maximumLingeringTime;

    /**
     * Map to connect lightbox readings with custom floor id's.
     * The map has the format of  ["layer name":floor id]
     * For example ["1F":4, "2F":6, ...]
     * Any layers not present in this table will be ignored
     */
    public Map<String,Long> floorIDMapping = new HashMap<>();

    /**
     * Prints every field, including the floor map, so the output stays on one block per service.
     */
    @Override
    public String toString() {
        // The floor map prints through its own toString, so map iteration order shows up here.
        return "CONFIG_CMX = [" +
                "\n\tactive = " + active +
                "\n\tvenueGuid = " + venueGuid +
                "\n\tconfidenceFactor = " + confidenceFactor +
                "\n\tminimalStationaryTime = " + minimalStationaryTime +
                "\n\tmaximumLingeringTime = " + maximumLingeringTime +
                "\n\tfloorIDMapping = " + floorIDMapping +
                "\n]";
    }
}
