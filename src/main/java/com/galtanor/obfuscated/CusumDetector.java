package com.galtanor.obfuscated;

/**
 * A two-sided CUSUM test on the pressure velocity of a Kalman state: the sums grow with each
 * velocity beyond the drift, and a change is detected while either sum exceeds the threshold.
 */
public class CusumDetector {

    private final double drift;
    private final double threshold;
    private double positiveSum;
    private double negativeSum;
    private boolean changeDetected;

    public CusumDetector(double drift, double threshold) {
        this.drift = drift;
        this.threshold = threshold;
    }

    public void update(KalmanState state) {
        // Velocities are in hPa per second; the test works in Pa per second.
        double value = state.velocity * 100.0;
        // Each sum keeps only the evidence beyond the drift and never goes below zero. For
        // example, drift 5 and velocity 0.08 hPa/s give 8 Pa/s, which adds 3.
        positiveSum = Math.max(0.0, positiveSum + value - drift);
        negativeSum = Math.max(0.0, negativeSum - value - drift);
        changeDetected = positiveSum > threshold || negativeSum > threshold;
        // Both sums restart after a detection, so each new detection needs fresh evidence.
        if (changeDetected) {
            positiveSum = 0.0;
            negativeSum = 0.0;
        }
    }

    public boolean isChangeDetected() {
        return changeDetected;
    }
}
