package com.galtanor.obfuscated;

/**
 * Likelihood adapter
 *
 */
public interface RadioBiasModel {
    /**
     * Main likelihood score
     * @param scorer scoring function
     * @param grid expected RSS observation at a concrete position
     * @param measured the actual RSS observed
     * @param m minimum signal level
     * @param popularity value passed on to the scoring function
     * @return The likelihood score by the given radio likelihood model
     */
    double computeScore(LikelihoodFunction scorer, double[] grid, double[] measured, double m, double popularity);

    /**
     * Set how many valid samples are observed
     * @param count number of samples
     */
    void setSampleCount(int count);
}
