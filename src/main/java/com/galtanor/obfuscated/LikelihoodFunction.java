package com.galtanor.obfuscated;

/**
 * Scores the residuals between measured and modelled signal levels (dB) as a likelihood in (0, 1].
 */
public interface LikelihoodFunction {

    /**
     * @param popularity how strongly the score counts: the likelihood is raised to this power
     */
    double score(double[] residuals, double popularity);

    /**
     * Scores only the first tau residuals, as if n had been measured.
     */
    double score(double[] residuals, double popularity, int tau, int n);
}
