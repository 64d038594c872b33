/*
 * Declares a read-only set of settings getters, numeric, boolean and enum, with no setters, so
 * each implementation decides where the values come from. Six getters are marked deprecated, five
 * returning double and one returning int.
 */
package com.galtanor.obfuscated;

public interface LocationSettings
{
    boolean isFailureLimitEnabled();

    double getScanRadius();

    double getFilterWindow();

    double getSmoothingFactor2();

    int getMaxSamples();

    boolean isCalibrated();

    RadioLikelihoodModelsType getUnitSystem();

    boolean isTrackingEnabled();

    boolean isLoggingEnabled();

    long getTimeout();

    int getRetryCount();

    double getThresholdK();

    double getThresholdL();

    double getThresholdM();

    double getThresholdN();

    double getThresholdO();

    /**
     * The deprecated getters are still part of the interface, so every implementation must still
     * provide them.
     */
    @Deprecated
    double getLegacyThresholdP();

    @Deprecated
    double getLegacyThresholdQ();

    @Deprecated
    double getLegacyThresholdR();

    @Deprecated
    double getLegacyThresholdS();

    @Deprecated
    int getLegacyCount();

    @Deprecated
    double getLegacyThresholdU();

    boolean isAdaptive();

    double getAdaptiveRate();

    RadioModelType getMeasure();

    double getWeightV();

    double getWeightW();

    double getWeightX();

    double getWeightY();

    boolean isZeroed();

    int getCount();

    long getLastSeenWindow();
}
