package com.galtanor.obfuscated;

/**
 * The judge for negative-information likelihoods, which run lower: the re-initialisation
 * thresholds are the legacy ones of the settings.
 */
public class NegativeInfoLimiter extends ThresholdLimiter {

    public NegativeInfoLimiter(LocationSettings settings) {
        super(settings);
    }

    @Override
    public boolean isLocalReinitReady(double likelihood) {
        return likelihood < settings.getLegacyThresholdQ();
    }

    @Override
    public boolean isFloorReinitReady(double likelihood) {
        return likelihood < settings.getLegacyThresholdR();
    }

    @Override
    public boolean isGlobalReinitReady(double likelihood) {
        return likelihood < settings.getLegacyThresholdS();
    }
}
