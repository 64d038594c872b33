package com.galtanor.obfuscated;

/**
 * The settings of the radio likelihood: the radio models, their variances and levels, re-initialisation and negative information; with the motion, processing and heading settings that the filters read through it.
 */
public interface RadioLikelihoodSettings extends PositionSettings, LocationProcessingSettings, HeadingSettings {

    /**
     * setRadioLikelihoodModelsType can change this while the settings are in use, so read it each
     * time rather than keeping a copy.
     */
    RadioLikelihoodModelsType getRadioLikelihoodModelsType();

    RadioModelType getRadioResidualMethod();

    boolean alwaysDoGlobalReinit();

    boolean enableFloorReinit();

    boolean enableGlobalReinit();

    boolean enableLocalReinit();

    boolean getReinitMeasureMinMseNormalizeWithNumParticles();

    boolean getUseDetectedRadios();

    boolean getUseInformativeScanCheck();

    boolean getUseNonDetectedRadios();

    boolean getUseRadioConversion();

    boolean preventReinitInWeakRegions();

    double getBluetoothMeasurementVariance();

    double getImpactFactorForNegativeInfo();

    double getMinRadioExpectedLevel();

    double getMinRadioMissingLevel();

    double getMinWifiLikelihood();

    double getOutlierRejectionMaxNegDiffThreshold();

    double getOutlierRejectionMaxPosDiffThreshold();

    double getOutlierRejectionMaxThreshold();

    double getRadioLikelihoodModelsNegativeInfoBleMeasVariance();

    double getRadioLikelihoodModelsNegativeInfoRadioMissingVariance();

    double getRadioLikelihoodModelsNegativeInfoRadioReinitFloorThresh();

    double getRadioLikelihoodModelsNegativeInfoRadioReinitGlobalThresh();

    double getRadioLikelihoodModelsNegativeInfoRadioReinitThresh();

    double getRadioMeasurementVariance();

    double getRadioReinitFloorThresh();

    double getRadioReinitGlobalThresh();

    double getRadioReinitThresh();

    double getScanMeasureGridFactor();

    double getScanMeasureInformativeLevel();

    double getScanMeasureInformativeThreshold();

    double getScanMeasureRelativeGridWildcardThreshold();

    double getWifiReinitTimeThreshold();

    int getMinNrRadio();

    int getMinNrRadioForReinit();

    int getNonInformativeScansThreshold();

    int getNumNeverSeenBeaconsIgnoredForNegInfo();

    int getRadioLikelihoodModelsNegativeInfoMinNrRadio();

    int getWifiLevelOffset();

    int getWifiReinitCounterThreshold();

    /**
     * A long named in nanoseconds; compare it only with nanosecond timestamps.
     */
    long getRecentlySeenBeaconTimeInNanos();

    /**
     * These setters are the only mutators added beyond those of PositionSettings. They cover the
     * negative-info options, the model type, the three reinit thresholds and the two scan options.
     */
    void setImpactFactorForNegativeInfo(double impactFactorForNegativeInfo);

    void setNumNeverSeenBeaconsIgnoredForNegInfo(int numNeverSeenBeaconsIgnoredForNegInfo);

    void setRadioLikelihoodModelsType(RadioLikelihoodModelsType radioLikelihoodModelsType);

    /**
     * Each reinit threshold has a separate NegativeInfo counterpart above, and these setters take
     * the plain ones.
     */
    void setRadioReinitFloorThresh(double value);

    void setRadioReinitGlobalThresh(double value);

    void setRadioReinitThresh(double value);

    void setUseInformativeScanCheck(boolean useInformativeScanCheck);

    void setUseNonDetectedRadios(boolean useNonDetectedRadios);

    /** Whether positions may move onto links to other floors (getLinksOfNode's crossFloor). */
    boolean getLinkFilter();

    /** Whether a position may not turn back onto the link it came from at a node. */
    boolean getAngularDiffLimit();

    boolean isSmoothingEnabled();

    /** The number of steps between forced resamplings of the particles. */
    int getMinStepLength();

    /** The share of particles below which their effective number forces a resampling. */
    double getMaxStepLength();

    /** The least number of radios a scan needs to be used. */
    int getMaxStepCount();

    int getMinStepCount();

    /** The length of a step (metres). */
    double getTimeStep();

    boolean isStepUpdateEnabled();

    /**
     * NONE leaves the position as the filter gives it; SMOOTHING smooths it before it is reported.
     */
    PostProcessingMode getPostProcessingMode();

    /** The least signal level (dB) a reading needs to be used. */
    double getReadingFilterSetting();

    boolean isRunningEnabled();

    /** The distance to a node (metres) within which a position counts as at the node. */
    double getJumpThreshold();

    /** Whether positions may stay on links to other floors. */
    boolean isStrictLinkMode();

    double getTurnThreshold();

    /** The variance of a radio measurement (dB squared). */
    double getMeasurementNoise();
}
