package com.dorvofen.azul.wrapper;

/**
 * GPS fixes carry no floor, so every one is placed on the single floorId given here.
 */
public final class ConfigGPS {
    /**
     * Is the GPS service active?
     */
    public boolean active;

    /**
     * Floor ID to munge GPS to
     */
    public long floorId;

    /**
     * The confidence value for locations received from this source.
     * Higher values will be more likely to bring back GPS data.
     */
    public double confidenceFactor;

    /**
     * The fields print in a different order than they are declared.
     */
    @Override
    public String toString() {
        return "CONFIG_GPS = [" +
                "\n\tactive = " + active +
                "\n\tconfidenceFactor = " + confidenceFactor +
                "\n\tfloorId = " + floorId +
                "\n]";
    }
}
