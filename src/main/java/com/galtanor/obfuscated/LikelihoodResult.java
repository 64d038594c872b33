/*
 * Carries one weight per candidate, a summary likelihood, a measurement count and threshold tests
 * on that likelihood.
 */
package com.galtanor.obfuscated;

public interface LikelihoodResult {

    double getLikelihood();

    LikelihoodResult combine(LikelihoodResult result);

    boolean passesScan(CategorizedRadioScan scan);

    boolean isSignificant();

    boolean passesSamples(CategorizedRadioScan categorizedRadioScan);

    boolean isLocalReinitReady();

    boolean isFloorReinitReady();

    boolean isGlobalReinitReady();

    double[] getWeights();

    int getCount();
}
