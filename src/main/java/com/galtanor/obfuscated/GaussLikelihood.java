/*
 * Sums the exponent of each residual, divides by n, exponentiates, clamps at the floor and raises
 * the result to the popularity; DevLikelihood changes only exponent.
 */
package com.galtanor.obfuscated;

/**
 * Gaussian residuals: the geometric mean over the residuals of exp(-r^2 / (2 sigma^2)), never below
 * a floor.
 */
public class GaussLikelihood implements LikelihoodFunction {

    protected final double sigma;
    protected final double floor;

    public GaussLikelihood(double sigma, double floor) {
        this.sigma = sigma;
        this.floor = floor;
    }

    protected double exponent(double residual) {
        return -0.5 * (residual / sigma) * (residual / sigma);
    }

    @Override
    public double score(double[] residuals, double popularity) {
        return score(residuals, popularity, residuals.length, residuals.length);
    }

    @Override
    public double score(double[] residuals, double popularity, int tau, int n) {
        // Only the first tau residuals count, but the sum is divided by n; with nothing to count
        // or a non-positive n, the score is 1.0.
        int count = Math.min(tau, residuals.length);
        if (count <= 0 || n <= 0) {
            return 1.0;
        }
        double sum = 0.0;
        for (int i = 0; i < count; i++) {
            sum += exponent(residuals[i]);
        }
        // Example: sigma 5, residuals {5, 5}, n 2 give exponents of -0.5 each and a sum of -1, so
        // exp(-0.5) = 0.607; with popularity 2 the score is 0.368.
        double likelihood = Math.exp(sum / n);
        return Math.pow(Math.max(floor, likelihood), popularity);
    }
}
