package com.galtanor.obfuscated;

/**
 * Gaussian residuals that grow only linearly beyond a threshold (a factor of sigma), so outliers
 * count less.
 */
public class DevLikelihood extends GaussLikelihood {

    private final double threshold;

    public DevLikelihood(double sigma, double floor, double threshold) {
        super(sigma, floor);
        // Kept in residual units: threshold 2 and sigma 3 give 6.
        this.threshold = threshold * sigma;
    }

    @Override
    protected double exponent(double residual) {
        double r = Math.abs(residual);
        if (r <= threshold) {
            return super.exponent(r);
        }
        // Past the threshold the exponent falls linearly, matching the quadratic's value and slope
        // at the threshold.
        return super.exponent(threshold) - threshold * (r - threshold) / (sigma * sigma);
    }
}
