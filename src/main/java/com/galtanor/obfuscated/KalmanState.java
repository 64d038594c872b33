package com.galtanor.obfuscated;

/**
 * Represents the state of the kalman filter
 */
public class KalmanState {

    /**
     * Only set by correctState; the filters read no other use of it.
     */
    double residual = 0.0d;

    /**
     * Pressure in hPa and its rate of change per second.
     */
    double pressure;
    double velocity;
    double covP11;
    double covP12;
    double covP22;

}
