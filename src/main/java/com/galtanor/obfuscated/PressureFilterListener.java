package com.galtanor.obfuscated;

/**
 * Receives the output of a pressure filter.
 */
public interface PressureFilterListener {
    /**
     * Notifies the listener that the filter estimated a new state.
     *
     * @param currentEstiamte latest state estimate
     */
    void onEstimate(PressureFilterState currentEstiamte);

    /**
     * Notifies the listener that the filter estimated a speed change
     *
     * @param state new speed state
     */
    void onSpeedStateChanged(SpeedState state);

    /**
     * Sent by the CUSUM filter when its secondary detector fires.
     */
    void onReset();
}
