package com.galtanor.obfuscated;

/**
 * The judge for negative-information likelihoods: their thresholds (the legacy ones of the
 * settings) are on the log-likelihood, below which the position is searched again.
 */
public class NegativeInfoLimiter extends ThresholdLimiter {

    public NegativeInfoLimiter(LocationSettings settings) {
        super(settings);
    }

    @Override
    public boolean isLocalReinitReady(double likelihood) {
        // Each check is strict: a value equal to its threshold triggers no search. Q gates the
        // local search, R the floor search and S the global one.
        return -misfit(likelihood) < settings.getLegacyThresholdQ();
    }

    @Override
    public boolean isFloorReinitReady(double likelihood) {
        return -misfit(likelihood) < settings.getLegacyThresholdR();
    }

    @Override
    public boolean isGlobalReinitReady(double likelihood) {
        return -misfit(likelihood) < settings.getLegacyThresholdS();
    }
}
