package com.galtanor.obfuscated;

/**
 * Judges the likelihood of a scan over the positions weighed: how well it fits, and whether it
 * calls for a re-initialisation.
 */
public interface Scorer {

    /** The likelihood of the scan: the best of the weights, of count measurements, order positions. */
    double score(double[] weights, int count, int order);

    boolean passesScan(double likelihood, CategorizedRadioScan scan);

    boolean isSignificant(double likelihood);

    /**
     * Judges the scan alone, with no likelihood, unlike passesScan.
     */
    boolean passesSamples(CategorizedRadioScan scan);

    /**
     * Local, floor and global reinit each get their own test on the same likelihood.
     */
    boolean isLocalReinitReady(double likelihood);

    boolean isFloorReinitReady(double likelihood);

    boolean isGlobalReinitReady(double likelihood);
}
