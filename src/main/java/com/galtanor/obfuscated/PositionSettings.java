/*
 * Declares the motion model's settings, covering steps, headings, walking states, position
 * smoothing, dead ends and floor changes. RadioLikelihoodSettings extends this interface, so
 * filters read these values through that wider one. Only two switches, heading use and step
 * detection, can be set here; every other value is read-only through this interface.
 */
package com.galtanor.obfuscated;

/**
 * The settings of the motion model: steps, headings, walking states, smoothing of the position, dead ends and floor changes.
 */
public interface PositionSettings {

    /**
     * This is the only boxed getter. Unlike the primitive ones it can return null, so callers must
     * check it before unboxing.
     */
    Boolean getPressureEnabledMap();

    GyroBiasEstimate getGyroBias();

    HeadingMethod getHeadingEstimationMethod();

    HeadingUpdateMode getStepUpdaterMethod();

    PosSmootherMethod getPosSmootherMethod();

    UpdateType getHeadingMethod();

    boolean getAllowLoopBackOnCurrentLink();

    boolean getAllowNetworkMapBasedFloorTransitions();

    boolean getInterpolateWithLevelFloor();

    boolean getLowerRadioWeightsAtElevator();

    boolean getSimulatorTestJumpHeadingDependant();

    boolean getUsePressure();

    boolean useAdaptiveStepLength();

    boolean useGyro();

    boolean useGyroBias();

    boolean useHeading();

    boolean useQboostingForPressureFilter();

    boolean useSLHeading();

    boolean useStepDetect();

    double getDeadEndDistanceThreshold();

    double getEscalatorSpeed();

    double getFloorNrProbabilityThreshold();

    double getHeadingDiffExpFactor();

    double getHeadingDiffFactor();

    double getHeadingDiffTerm();

    double getHeadingStdDev();

    double getHorizontalTimeUpdateStdDev();

    double getLambdaNoStep();

    double getLambdaStepDetected();

    double getMinHeadingDiffForHeadingReport();

    double getMinNodeDistThreshold();

    double getMinStepIntervalInSec();

    double getMinTimeDiffForHeadingReport();

    double getPosSmootherDistanceThreshold();

    double getPosSmootherLambdaStanding();

    double getPosSmootherLambdaWalking();

    double getPosStdDevThreshold();

    double getRunningToWalkingStepFreqThreshold();

    double getSimulatorTestJumpFactor();

    double getSoftDeadEndFactor();

    double getStandingToWalkingStepFreqThreshold();

    double getStepLengthStdDev();

    double getThresholdFactor();

    double getVerticalTimeUpdateStdDev();

    double getWalkingToRunningStepFreqThreshold();

    double getWalkingToStandingStepFreqThreshold();

    int getNavFilterSize();

    int getNbrOfLocationNotAvailableThreshold();

    int getPosSmootherMaxUnfilterUpdates();

    int getResampleInterval();

    int getStepsToNoLocationAvailable();

    int getStepsToUnconfirmed();

    /**
     * This and setUseStepDetect are the only setters, and they pair with useHeading and
     * useStepDetect. None of the other values can be changed through this interface.
     */
    void setUseHeading(boolean useHeading);

    void setUseStepDetect(boolean s);
}
