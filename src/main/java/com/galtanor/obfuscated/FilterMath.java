/*
 * Static helpers for clamped Gaussian-shaped weights and for pairing a step length with a network
 * distance.
 */
package com.galtanor.obfuscated;

public class FilterMath {
    /**
     * Computes exp(-sigma·value²)·amplitude + shift, clamped to [0, 1]. For example, value 1,
     * amplitude 1, sigma 0.5 and shift 0 give about 0.61; with shift 0.5 the result would be 1.11,
     * clamped to 1.
     */
    public static double gaussianWeight(double value, double amplitude, double sigma, double shift) {
        return Math.max(0.0D, Math.min(1.0D, Math.exp((-1.0D * sigma * value * value)) * amplitude + shift));
    }

    /**
     * Reads amplitude, sigma and shift from X, Y and Z, in that order.
     */
    public static double gaussianWeightFromSettings(double value, Position3D settings) {
        return gaussianWeight(value, settings.getX(), settings.getY(), settings.getZ());
    }

    public static RadioSignal buildEstimate(Step lastStep, NetworkMap mpr, NetPos pos) {
        // Stays null when there is no last step.
        RadioSignal est = null;
        if(lastStep != null) {
            double networkDistance = mpr.distanceTo(lastStep.heading, pos);
            est = new RadioSignal(lastStep.length, networkDistance);
        }

        return est;
    }
}
