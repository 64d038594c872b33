package com.galtanor.obfuscated;

/**
 * Estimates height changes from the barometer and tells its listener of them.
 */
public interface PressureFilter {

    void setListener(PressureFilterListener listener);

    boolean hasSample();

    SpeedState getSpeedState();

    /**
     * Height changes reach the listener set with setListener.
     */
    void start();

    void stop();

    PressureFilterState getEstimate();
}
