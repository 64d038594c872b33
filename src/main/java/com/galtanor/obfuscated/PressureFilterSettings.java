/*
 * Holds public tuning values for the phase-based Kalman pressure filter, with defaults set in the
 * constructor. They cover the initial covariance, two noise terms and the amount added to p22 each
 * step. They also cover the transient gain, the thresholds for leaving the transient phase and
 * detecting velocity changes, the escalator speed bound and the detection margin.
 */
package com.galtanor.obfuscated;

public class PressureFilterSettings {

    // initial state covariance matrix
    public double p11Initial;
    public double p12Initial;
    public double p22Initial;

    // noise parameters
    public double rInitial;
    public double qInitial;

    // Q initial adjustment
    public double p22MaxThreshold;
    public double transientGain;

    // Escalator detection by P22 and velocity
    public double transientP22Threshold;
    public double transientVelocityThreshold;

    // change detection parameter
    public double detectionMargin;
    public double changeThreshold;
    public double escalatorSpeedThreshold;

    public PressureFilterSettings() {
        p11Initial = 1.0;
        p12Initial = 0.0;
        p22Initial = 0.02;

        rInitial = 0.1;
        qInitial = 0.0;

        p22MaxThreshold = 0.000001;
        transientGain = 1;

        transientP22Threshold = 0.001;
        changeThreshold = 0.012;
        transientVelocityThreshold = 0.005;
        escalatorSpeedThreshold = 0.05;

        detectionMargin = 0.002;

    }
}
