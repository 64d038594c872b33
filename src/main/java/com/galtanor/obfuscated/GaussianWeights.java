package com.galtanor.obfuscated;

/**
 * Weights of headings that differ from a link's.
 */
public final class GaussianWeights {

    private GaussianWeights() {
    }

    /**
     * The Gaussian weight (1 at no difference) of an angle difference in radians, with the heading
     * standard deviation of the settings (degrees).
     */
    public static double gaussianWeightFromSettings(double angle, FilterSettings settings) {
        double sigma = Math.toRadians(settings.getHeadingStdDev());
        return Math.exp(-0.5 * (angle / sigma) * (angle / sigma));
    }
}
