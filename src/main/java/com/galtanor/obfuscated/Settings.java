/*
 * Keeps every tunable value of the positioning code in one object, as typed Setting fields that
 * each carry a JSON name, a default, a value class and platform tags, and serves them to the
 * filter through many interfaces. JSON input runs from read to readSetting to parseSetting, which
 * finds the field by name and dispatches on its value class: boxed scalar, enum, or one of four
 * compound names. When no field matches, it falls back to legacy names. Output runs from write
 * through writeField and getParsingName over the same fields. Copying, merging, equality and
 * hashing walk that same reflective field list, so the Setting fields are the only state they see.
 * Many interface methods are aliases that read or write one of the named settings, so several
 * interface names share one stored value.
 */
package com.galtanor.obfuscated;

import static com.galtanor.obfuscated.Feature.*;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLVersion;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Holds every tunable value as a named Setting field and serves them through the listed
 * interfaces. Reading, writing, copying, equality and hashing all find the settings by reflecting
 * over the fields declared as Setting, so a new setting only needs a field here. Its JSON name
 * must be unique, because lookup returns the first match.
 */
public class Settings implements UpdateCondition, NavFilterDependencies, FilterSettings, LocationConfig, FilterConfig, RadioLikelihoodSettings, StepDetectorSettings, WalkingSettings, PositionSettings, LocationSettings, DebugSettings, LocationProcessingSettings
{
    /**
     * Written as "objectVersion" on every write, next to the fixed "objectId".
     */
    protected static final SLVersion version = new SLVersion("3.0.1");

    /**
     * The Feature array tags each setting with the platforms and feature groups it belongs to. The
     * tags do not change how the value is read or written here.
     */
    private Setting<Boolean> enableWifi = new Setting<>("enableWifi", true, Boolean.class, new Feature[]{ANDROID});
    /**
     * Read by isBluetoothEnabled, and isBeaconScanEnabled forwards to that getter, so both always
     * report the same flag.
     */
    private Setting<Boolean> enableBluetooth = new Setting<>("enableBluetooth", true, Boolean.class, new Feature[]{ANDROID});
    /**
     * Written to JSON through HeadingUpdateMode.getLabel and read back with
     * HeadingUpdateMode.fromLabel, not by Java constant name. getUpdateMethod returns the same
     * value as getStepUpdaterMethod.
     */
    private Setting<HeadingUpdateMode> stepUpdaterMethod = new Setting<>("stepUpdaterMethod", HeadingUpdateMode.HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END_LINK_TYPE, HeadingUpdateMode.class,
            new Feature[]{ANDROID, IOS});
    /**
     * Round-trips through StepSimulatorMethod.getParsingName on write and
     * StepSimulatorMethod.fromParsingName on read.
     */
    private Setting<StepSimulatorMethod> stepSimulatorMethod = new Setting<>("stepSimulatorMethod", StepSimulatorMethod.HEADING_AND_JUMP_DEPENDENT_SIM_STICK_TO_DEAD_ENDS, StepSimulatorMethod.class,
            new Feature[]{ANDROID});
    /**
     * Compound setting. writeField and parseSetting handle it by its name, "radioEnableState", not
     * by its type, so a rename has to be made in all three places.
     */
    private Setting<RadioEnableState> radioEnableState = new Setting<>("radioEnableState", new RadioEnableState(RadioEnableState.BluetoothEnableState.ON, RadioEnableState.Wifi2p4GHzEnableState.ON, RadioEnableState.Wifi5GHzEnableState.ON),
    		RadioEnableState.class, new Feature[]{ANDROID, RADIO});

    /** Minimum time interval between two consecutive bluetooth scans */
    private Setting<Integer> bluetoothScanInterval = new Setting<>("bluetoothScanInterval", 1300, Integer.class, new Feature[]{ANDROID, RADIO});
    /**
     * Served by useHeading() and changed by setUseHeading. The method and the field share a name,
     * which Java allows because methods and fields live in separate namespaces.
     */
    private Setting<Boolean> useHeading = new Setting<>("useHeading", true, Boolean.class, new Feature[]{ANDROID, FREQUENT});
    /**
     * Serialized with UpdateType.getCode and parsed with UpdateType.fromString. Both
     * getHeadingMethod and getUpdateType return it.
     */
    private Setting<UpdateType> headingMethod = new Setting<>("headingMethod", UpdateType.TIME_AND_MEASUREMENT_UPDATE, UpdateType.class, new Feature[]{ANDROID, HEADING});
    /**
     * Backs useStepDetect, isEnabled, isStepUpdateEnabled and isWalkingEnabled, so all four always
     * agree. setUseStepDetect changes them together.
     */
    private Setting<Boolean> useStepDetect = new Setting<>("useStepDetect", true, Boolean.class, new Feature[]{ANDROID, HEADING});

    /**
     * The legacy boolean useRelativeWifi also sets this during reading. If both names appear in
     * one JSON object, the one read later decides the value. getMeasure returns the same enum.
     */
    private Setting<RadioModelType> radioResidualMethod = new Setting<>("radioResidualMethod", RadioModelType.RELATIVE, RadioModelType.class, new Feature[]{ANDROID, IOS, RADIO});
    private Setting<Boolean> logToDB = new Setting<>("logToDB", true, Boolean.class, new Feature[]{ANDROID});
    /**
     * Backs getForceDBUploads, and check() returns the same flag.
     */
    private Setting<Boolean> forceDBUploads = new Setting<>("forceDBUploads", false, Boolean.class, new Feature[]{ANDROID});
    /**
     * Stored inverted relative to the interface. isNetworkSwitchingEnabled returns its negation
     * and setNetworkSwitchingEnabled stores the negation of its argument, so the default false
     * reads as switching enabled.
     */
    private Setting<Boolean> useWifiModeScanOnly = new Setting<>("useWifiModeScanOnly", false, Boolean.class, new Feature[]{ANDROID});
    /**
     * The getter for this one returns a boxed Boolean, not a primitive.
     */
    private Setting<Boolean> pressureEnabledMap = new Setting<>("pressureEnabledMap", false, Boolean.class, new Feature[]{EXPERIMENTAL});

    /**
     * Backs getNavFilterSize, getCount, getMaxParticleCount and getMinParticleCount. The minimum
     * and maximum particle counts are therefore always equal, 200 by default.
     */
    private Setting<Integer> navFilterSize = new Setting<>("navFilterSize", 200, Integer.class, new Feature[]{ANDROID});

    /**
     * getX returns this factor, getY returns headingDiffExpFactor and getZ returns
     * headingDiffTerm, so those three letters map onto these three settings in that order.
     */
    private Setting<Double> headingDiffFactor = new Setting<>("headingDiffFactor", 1.0, Double.class, new Feature[]{ANDROID, IOS, HEADING});
    private Setting<Double> headingDiffTerm = new Setting<>("headingDiffTerm", 0.2, Double.class, new Feature[]{ANDROID, IOS, HEADING});
    private Setting<Double> headingDiffExpFactor = new Setting<>("headingDiffExpFactor", 1.0, Double.class, new Feature[]{ANDROID, IOS, HEADING});

    /**
     * Integer setting that is also exposed as getMinStepLength. setMinStepLength rounds its double
     * argument before storing, so 4.6 becomes 5.
     */
    private Setting<Integer> resampleInterval = new Setting<>("resampleInterval", 5, Integer.class, new Feature[]{ANDROID, RADIO, HEADING});
    /**
     * Served by getStepLengthStdDev, getAccelNoise and getStepLengthNoise, which therefore always
     * return the same value.
     */
    private Setting<Double> stepLengthStdDev = new Setting<>("stepLengthStdDev", 0.7, Double.class, new Feature[]{ANDROID, FREQUENT, IOS});
    /**
     * Served by getHeadingStdDev, getGyroNoise and getHeadingNoise, which therefore always agree.
     */
    private Setting<Double> headingStdDev = new Setting<>("headingStdDev", 0.5, Double.class, new Feature[]{ANDROID, HEADING, IOS});
    /**
     * The iOS field initPosStdDevForSubpath, default 0.5, is a separate setting with its own JSON
     * name. Changing one does not change the other.
     */
    private Setting<Double> initPositionStdDevForSubpath = new Setting<>("initPositionStdDevForSubpath", 0.1, Double.class, new Feature[]{ANDROID});
    /**
     * The iOS field minInitPositionStd, default 5.0, is stored separately from this 1.0 default.
     */
    private Setting<Double> minInitPositionStdDev = new Setting<>("minInitPositionStdDev", 1.0, Double.class, new Feature[]{ANDROID});
    /**
     * Served through getResampleThreshold, not under its own name.
     */
    private Setting<Double> minEffectiveNumber = new Setting<>("minEffectiveNumber", 0.9, Double.class, new Feature[]{ANDROID});
    
    private Setting<Double> stdToUncertaintyRadiusFactor = new Setting<>("stdToUncertaintyRadiusFactor", 1.25, Double.class, new Feature[]{ANDROID, IOS});

    /**
     * The JSON name carries an "_android" suffix, but the getter and setter use the unsuffixed
     * interface names. Legacy "wifiReinitThresh" input is also converted into this field.
     */
    private Setting<Double> radioReinitThreshAndroid = new Setting<>("radioReinitThresh_android", 0.9181, Double.class, new Feature[]{ANDROID, FREQUENT});
    /**
     * Legacy "wifiReinitFloorThresh" input is converted into this field.
     */
    private Setting<Double> radioReinitFloorThreshAndroid = new Setting<>("radioReinitFloorThresh_android", 1.275, Double.class, new Feature[]{ANDROID, RADIO});
    /**
     * Legacy "wifiReinitGlobalThresh" input is converted into this field.
     */
    private Setting<Double> radioReinitGlobalThreshAndroid = new Setting<>("radioReinitGlobalThresh_android", 1.275, Double.class, new Feature[]{ANDROID, RADIO});
    
    /**
     * Backs getMinWifiLikelihood and the aliases getMinDistance, getMinWeight, getThresholdO and
     * getWeightV, so changing it moves all five.
     */
    private Setting<Double> minWifiLikelihood = new Setting<>("minWifiLikelihood", 0.0, Double.class, new Feature[]{ANDROID, RADIO});
    /**
     * Served through getMinRadioExpectedLevel. The iOS field minRadioExpectedLevel is a separate
     * setting with the same default.
     */
    private Setting<Double> minWifiExpectedLevel = new Setting<>("minWifiExpectedLevel", -100.0, Double.class, new Feature[]{ANDROID, RADIO, FREQUENT});
    /**
     * Served through getRadioMeasurementVariance. The iOS field radioMeasurementVariance is
     * separate.
     */
    private Setting<Double> wifiMeasurementVariance = new Setting<>("wifiMeasurementVariance", 125.0, Double.class, new Feature[]{ANDROID, RADIO});
    /**
     * getWeightY returns the square root of this variance, which is sqrt(80.0) ≈ 8.944 for the
     * default.
     */
    private Setting<Double> bluetoothMeasurementVariance = new Setting<>("bluetoothMeasurementVariance", 80.0, Double.class, new Feature[]{ANDROID, RADIO});
    /**
     * Served through getMinNrRadio.
     */
    private Setting<Integer> minNrWifi = new Setting<>("minNrWifi", 2, Integer.class, new Feature[]{ANDROID, RADIO, FREQUENT});
    /**
     * Backs getUsePressure and isAltitudeEnabled. setAltitudeEnabled writes it.
     */
    private Setting<Boolean> usePressure = new Setting<>("usePressure", true, Boolean.class, new Feature[]{ANDROID});
    /**
     * Backs five aliases besides its own getter: getLinkFilter, isEnabled2, isFloorChangeEnabled,
     * isStairsEnabled and isStrictLinkMode. None of them can be switched on its own.
     */
    private Setting<Boolean> allowNetworkMapBasedFloorTransitions = new Setting<>("allowNetworkMapBasedFloorTransitions", true, Boolean.class, new Feature[]{ANDROID});
    private Setting<Boolean> usePartialWifi = new Setting<>("usePartialWifi", false, Boolean.class, new Feature[]{ANDROID, RADIO});
    
    /**
     * Served by getStdDevMin. Its partner stdDevMax is served by getStdDevMax; neither getter has
     * an interface alias.
     */
    private Setting<Double> stdDevMin = new Setting<>("stdDevMin", 1.5, Double.class, new Feature[]{ANDROID, NAVFILTER_OUTPUT});
    private Setting<Double> stdDevMax = new Setting<>("stdDevMax", 20.0, Double.class, new Feature[]{ANDROID, NAVFILTER_OUTPUT});
    /**
     * Backs getStepsToUnconfirmed, getInitStepCount and getStepBufferSize.
     */
    private Setting<Integer> stepsToUnconfirmed = new Setting<>("stepsToUnconfirmed", 5, Integer.class, new Feature[]{ANDROID, NAVFILTER_OUTPUT, IOS});
    /**
     * getFallbackStepCount returns this count. The default 10 is twice the stepsToUnconfirmed
     * default of 5.
     */
    private Setting<Integer> stepsToNoLocationAvailable = new Setting<>("stepsToNoLocationAvailable", 10, Integer.class, new Feature[]{ANDROID, NAVFILTER_OUTPUT});
    /**
     * Integer offset served by both getWifiLevelOffset and getLevelOffset.
     */
    private Setting<Integer> wifiLevelOffset = new Setting<>("wifiLevelOffset", 0, Integer.class, new Feature[]{ANDROID, RADIO});
    /**
     * getMaxSamples returns this count through getMinNrRadioForReinit.
     */
    private Setting<Integer> minNrRadioForReinit = new Setting<>("minNrRadioForReinit", 3, Integer.class, new Feature[]{ANDROID, RADIO});
    /**
     * Served by getWifiReinitCounterThreshold, getFailureLimit and getMinStepCount.
     */
    private Setting<Integer> wifiReinitCounterThreshold = new Setting<>("wifiReinitCounterThreshold", 2, Integer.class, new Feature[]{ANDROID, RADIO});
    private Setting<Double> wifiReinitTimeThreshold = new Setting<>("wifiReinitTimeThreshold", 8.0, Double.class, new Feature[]{ANDROID, RADIO});
    private Setting<Integer> wifiReinitCounterThresholdExtraIfPressure = new Setting<>("wifiReinitCounterThresholdExtraIfPressure", 5, Integer.class, new Feature[]{ANDROID, RADIO});
    private Setting<Double> wifiReinitTimeThresholdExtraIfPressure = new Setting<>("wifiReinitTimeThresholdExtraIfPressure", 12.0, Double.class, new Feature[]{ANDROID, RADIO});
    /**
     * alwaysDoGlobalReinit() returns it, and isSoftDeadEnd forwards to that method.
     */
    private Setting<Boolean> alwaysDoGlobalReinit = new Setting<>("alwaysDoGlobalReinit", false, Boolean.class, new Feature[]{ANDROID, RADIO});
    /**
     * Served by enableLocalReinit and, through it, isReinitEnabled.
     */
    private Setting<Boolean> localReinitEnabled = new Setting<>("localReinitEnabled", true, Boolean.class, new Feature[]{ANDROID, RADIO});
    private Setting<Boolean> floorReinitEnabled = new Setting<>("floorReinitEnabled", true, Boolean.class, new Feature[]{ANDROID, RADIO});
    /**
     * enableGlobalReinit returns it, and isFailureLimitEnabled forwards to enableGlobalReinit.
     */
    private Setting<Boolean> globalReinitEnabled = new Setting<>("globalReinitEnabled", true, Boolean.class, new Feature[]{ANDROID, RADIO});
    private Setting<Boolean> preventReinitInWeakRegions = new Setting<>("preventReinitInWeakRegions", false, Boolean.class, new Feature[]{ANDROID, RADIO});

    /** Selects which measurement model should be used */
    private Setting<RadioLikelihoodModelsType> radioLikelihoodModelsType = new Setting<>("radioLikelihoodModelsType", RadioLikelihoodModelsType.GAUSS, RadioLikelihoodModelsType.class,
            new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});
    /**
     * Backs getUseDetectedRadios and isTrackingEnabled. The iOS field useDetectedRadiosIos, JSON
     * name useDetectedRadios_ios, is a separate setting.
     */
    private Setting<Boolean> useDetectedRadios = new Setting<>("useDetectedRadios", true, Boolean.class, new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});
    /**
     * Backs getUseNonDetectedRadios and isLoggingEnabled. setUseNonDetectedRadios writes it.
     */
    private Setting<Boolean> useNonDetectedRadios = new Setting<>("useNonDetectedRadios", false, Boolean.class, new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});
    /**
     * 5_000_000_000 ns is 5 s, the same span as the iOS setting
     * recentlySeenBeaconTimeInSeconds_ios = 5.0.
     */
    private Setting<Long> recentlySeenBeaconTimeInNanos = new Setting<>("recentlySeenBeaconTimeInNanos", 5_000_000_000L, Long.class, new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});
    /**
     * Served by getNumNeverSeenBeaconsIgnoredForNegInfo and getRetryCount. It defaults to 0 and is
     * written by its own setter.
     */
    private Setting<Integer> numNeverSeenBeaconsIgnoredForNegInfo = new Setting<>("numNeverSeenBeaconsIgnoredForNegInfo", 0, Integer.class, new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});
    /**
     * Read and written directly by getImpactFactorForNegativeInfo and
     * setImpactFactorForNegativeInfo.
     */
    private Setting<Double> impactFactorForNegativeInfo = new Setting<>("impactFactorForNegativeInfo", 1.0, Double.class, new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});

    /**
     * Backs getUseInformativeScanCheck and isRunningEnabled. setUseInformativeScanCheck writes it.
     */
    private Setting<Boolean> useInformativeScanCheck = new Setting<>("useInformativeScanCheck", false, Boolean.class, new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});
    /**
     * getScanBufferSize returns this count.
     */
    private Setting<Integer> nonInformativeScansThreshold = new Setting<>("nonInformativeScansThreshold", 10, Integer.class, new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});
    private Setting<Double> scanMeasureGridFactor = new Setting<>("scanMeasureGridFactor", 1.1, Double.class, new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});
    private Setting<Double> scanMeasureRelativeGridWildcardThreshold = new Setting<>("scanMeasureRelativeGridWildcardThreshold", 0.5, Double.class, new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});
    private Setting<Double> scanMeasureInformativeThreshold = new Setting<>("scanMeasureInformativeThreshold", 0.4, Double.class, new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});
    /**
     * getAdaptiveRate returns this level, -90.0 by default.
     */
    private Setting<Double> scanMeasureInformativeLevel = new Setting<>("scanMeasureInformativeLevel", -90.0, Double.class, new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});

    /**
     * These deprecated settings are still read, written and served through their getters. Only the
     * annotation marks them.
     */
    @Deprecated
    private Setting<Double> radioLikelihoodModelsNegativeInfoBleMeasVariance = new Setting<>("radioLikelihoodModelsNegativeInfo_bleMeasVariance", 15.0, Double.class, new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});
    /**
     * getLegacyThresholdQ returns this value unchanged.
     */
    @Deprecated
    private Setting<Double> radioLikelihoodModelsNegativeInfoRadioReinitThresh = new Setting<>("radioLikelihoodModelsNegativeInfo_radioReinitThresh", -1.35, Double.class, new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});
    /**
     * -1.4175000000000002 is the floating-point result of -1.35 × 1.05, the negative-info reinit
     * threshold times the default radioReinitThreshFactor.
     */
    @Deprecated
    private Setting<Double> radioLikelihoodModelsNegativeInfoRadioReinitFloorThresh = new Setting<>("radioLikelihoodModelsNegativeInfo_radioReinitFloorThresh", -1.4175000000000002, Double.class, new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});
    /**
     * getLegacyThresholdR returns the floor threshold above, and getLegacyThresholdS returns this
     * global one. Both default to -1.4175000000000002.
     */
    @Deprecated
    private Setting<Double> radioLikelihoodModelsNegativeInfoRadioReinitGlobalThresh = new Setting<>("radioLikelihoodModelsNegativeInfo_radioReinitGlobalThresh", -1.4175000000000002, Double.class, new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});
    /**
     * getLegacyCount returns this count.
     */
    @Deprecated
    private Setting<Integer> radioLikelihoodModelsNegativeInfoMinNrRadio = new Setting<>("radioLikelihoodModelsNegativeInfo_minNrRadio", 3, Integer.class, new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});
    /**
     * getLegacyThresholdU returns the square root of this variance, sqrt(40.0) ≈ 6.325.
     */
    @Deprecated
    private Setting<Double> radioLikelihoodModelsNegativeInfoRadioMissingVariance = new Setting<>("radioLikelihoodModelsNegativeInfo_radioMissingVariance", 40.0, Double.class, new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});
    /**
     * The JSON name, reinitMeasureMinMse_normalizeWithNumParticles, contains an underscore that
     * the field name drops. isAdaptive returns this flag.
     */
    private Setting<Boolean> reinitMeasureMinMseNormalizeWithNumParticles = new Setting<>("reinitMeasureMinMse_normalizeWithNumParticles",
                                                                                           true, Boolean.class, new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});
    /**
     * The iOS counterpart minRadioMissingLevel_ios has the same -85.0 default but is stored
     * separately.
     */
    private Setting<Double> minRadioMissingLevel = new Setting<>("minRadioMissingLevel", -85.0, Double.class, new Feature[]{ANDROID, RADIO, DETECT_OUTSIDE_MAP});
    /**
     * Backs getUseRadioConversion and isCalibrated. The iOS flag useRadioConversionIos is
     * separate.
     */
    private Setting<Boolean> useRadioConversion = new Setting<>("useRadioConversion", true, Boolean.class, new Feature[]{ANDROID, RADIO});

    /**
     * getFloorChangeProbability returns this threshold.
     */
    private Setting<Double> floorNrProbabilityThreshold = new Setting<>("floorNrProbabilityThreshold", 0.9, Double.class, new Feature[]{ANDROID, STATE_MACHINE});
    /**
     * Backs getPosStdDevThreshold, getMaxDistance and getScanRadius, so all three return 20.0 by
     * default.
     */
    private Setting<Double> posStdDevThreshold = new Setting<>("posStdDevThreshold", 20.0, Double.class, new Feature[]{ANDROID, STATE_MACHINE});
    /**
     * getNoUpdateLimit returns this count. The iOS field nbrOfLocationNotAvailableThresholdIos,
     * default 40, is separate.
     */
    private Setting<Integer> nbrOfLocationNotAvailableThreshold = new Setting<>("nbrOfLocationNotAvailableThreshold", 10, Integer.class, new Feature[]{ANDROID, STATE_MACHINE});

    /**
     * Serialized with FilterMode.getCode and parsed with FilterMode.fromString.
     */
    private Setting<FilterMode> navFilterModule = new Setting<>("navFilterModule", FilterMode.ORIGINAL, FilterMode.class, new Feature[]{ANDROID, FREQUENT});
    /**
     * getLocationOutputMode maps this flag: true gives ALWAYS and false gives WHEN_AVAILABLE.
     */
    private Setting<Boolean> alwaysNotifySdkDelegatesWithLocation = new Setting<>("alwaysNotifySdkDelegatesWithLocation", false, Boolean.class, new Feature[]{ANDROID, NAVFILTER_OUTPUT, DEBUGGING});
    /**
     * getTimeLimit returns this threshold. getRiseLimit and getFallLimit return the two diff
     * thresholds below, +30.0 and -30.0.
     */
    private Setting<Double> outlierRejectionMaxThreshold = new Setting<>("outlierRejectionMaxThreshold", -10.0, Double.class, new Feature[]{ANDROID, OUTLIER_REJECTION});
    private Setting<Double> outlierRejectionMaxPosDiffThreshold = new Setting<>("outlierRejectionMaxPosDiffThreshold", 30.0, Double.class, new Feature[]{ANDROID, OUTLIER_REJECTION});
    private Setting<Double> outlierRejectionMaxNegDiffThreshold = new Setting<>("outlierRejectionMaxNegDiffThreshold", -30.0, Double.class, new Feature[]{ANDROID, OUTLIER_REJECTION});
    private Setting<Integer> posSmootherMaxUnfilterUpdates = new Setting<>("posSmootherMaxUnfilterUpdates", 3, Integer.class, new Feature[]{ANDROID, NAVFILTER_OUTPUT, IOS});
    private Setting<Double> posSmootherLambdaStanding = new Setting<>("posSmootherLambdaStanding", 0.25, Double.class, new Feature[]{ANDROID, NAVFILTER_OUTPUT, IOS});
    private Setting<Double> posSmootherLambdaWalking = new Setting<>("posSmootherLambdaWalking", 0.75, Double.class, new Feature[]{ANDROID, NAVFILTER_OUTPUT, IOS});
    private Setting<Double> posSmootherDistanceThreshold = new Setting<>("posSmootherDistanceThreshold", 10.0, Double.class, new Feature[]{ANDROID, NAVFILTER_OUTPUT, IOS});
    /**
     * With the default LAMBDA_FILTER, getPostProcessingMode returns SMOOTHING. getMapConfig
     * returns the enum as is.
     */
    private Setting<PosSmootherMethod> posSmootherMethod = new Setting<>("posSmootherMethod", PosSmootherMethod.LAMBDA_FILTER, PosSmootherMethod.class, new Feature[]{ANDROID, NAVFILTER_OUTPUT});
    /**
     * Read by getJumpProbability and isJumpEnabled. The default 0.25 is above 0, so isJumpEnabled
     * stays true unless this is set to 0 or below.
     */
    private Setting<Double> simulatorTestJumpFactor = new Setting<>("simulatorTestJumpFactor", 0.25, Double.class, new Feature[]{ANDROID});
    /**
     * isSmoothingEnabled returns this flag.
     */
    private Setting<Boolean> simulatorTestJumpHeadingDependant = new Setting<>("simulatorTestJumpHeadingDependant", false, Boolean.class, new Feature[]{ANDROID, RADIO});
    /**
     * Read by isDeadEndEnabled, which is true only while the value is above 0, and by
     * getJumpThreshold.
     */
    private Setting<Double> deadEndDistanceThreshold = new Setting<>("deadEndDistanceThreshold", 0.5, Double.class, new Feature[]{ANDROID, IOS});
    /**
     * getDeadEndPenalty returns this factor.
     */
    private Setting<Double> softDeadEndFactor = new Setting<>("softDeadEndFactor", 0.75, Double.class, new Feature[]{ANDROID, IOS});
    /**
     * Alias mapping for the four frequency thresholds: getWalkingThreshold returns this 1.0,
     * getStandingThreshold returns 0.5, getRunningThreshold returns 2.5 and
     * getKeepRunningThreshold returns 2.0.
     */
    private Setting<Double> standingToWalkingStepFreqThreshold = new Setting<>("standingToWalkingStepFreqThreshold", 1.0, Double.class, new Feature[]{ANDROID, IOS});
    private Setting<Double> walkingToStandingStepFreqThreshold = new Setting<>("walkingToStandingStepFreqThreshold", 0.5, Double.class, new Feature[]{ANDROID, IOS});
    private Setting<Double> walkingToRunningStepFreqThreshold = new Setting<>("walkingToRunningStepFreqThreshold", 2.5, Double.class, new Feature[]{ANDROID});
    private Setting<Double> runningToWalkingStepFreqThreshold = new Setting<>("runningToWalkingStepFreqThreshold", 2.0, Double.class, new Feature[]{ANDROID});
    /**
     * getSmoothingFactor returns this lambda. getSmoothingFactor2 and getDecayFactor both return
     * lambdaNoStep.
     */
    private Setting<Double> lambdaStepDetected = new Setting<>("lambdaStepDetected", 0.75, Double.class, new Feature[]{ANDROID, IOS});
    private Setting<Double> lambdaNoStep = new Setting<>("lambdaNoStep", 0.99, Double.class, new Feature[]{ANDROID, IOS});
    /**
     * getReliabilityFlag and isZeroed both return this flag; the first autoboxes it to Boolean.
     */
    private Setting<Boolean> interpolateWithLevelFloor = new Setting<>("interpolateWithLevelFloor", false, Boolean.class, new Feature[]{ANDROID});
    private Setting<Boolean> useAdaptiveStepLength = new Setting<>("useAdaptiveStepLength", true, Boolean.class, new Feature[]{ANDROID});

    /**
     * Read by getBarometerIntervalSeconds and getPositionNoise and written by setPositionNoise, so
     * setting a position noise also changes the barometer interval.
     */
    private Setting<Double> pressureUpdateIntervalTimeInSec = new Setting<>("pressureUpdateIntervalTimeInSec", 1.0, Double.class, new Feature[]{ANDROID, RADIO});
    /**
     * getVelocityNoise returns this standard deviation.
     */
    private Setting<Double> horizontalTimeUpdateStdDev = new Setting<>("horizontalTimeUpdateStdDev", 0.3, Double.class, new Feature[]{ANDROID, RADIO});
    /**
     * getBaroNoise returns this standard deviation.
     */
    private Setting<Double> verticalTimeUpdateStdDev = new Setting<>("verticalTimeUpdateStdDev", 0.1, Double.class, new Feature[]{ANDROID, RADIO});
    private Setting<Double> escalatorSpeed = new Setting<>("escalatorSpeed", 0.75, Double.class, new Feature[]{ANDROID, RADIO});
    private Setting<Boolean> useQboostingForPressureFilter = new Setting<>("useQboostingForPressureFilter", true, Boolean.class, new Feature[]{ANDROID, RADIO});
    /**
     * isElevatorEnabled returns this flag.
     */
    private Setting<Boolean> lowerRadioWeightsAtElevator = new Setting<>("lowerRadioWeightsAtElevator", true, Boolean.class, new Feature[]{ANDROID, RADIO});
    /**
     * getAngularDiffLimit returns the negation of this flag, so the default false reads as true
     * there.
     */
    private Setting<Boolean> allowLoopBackOnCurrentLink = new Setting<>("allowLoopBackOnCurrentLink", false, Boolean.class, new Feature[]{ANDROID, RADIO});
    
    /**
     * getJumpDistance and getTurnThreshold both return this value.
     */
    private Setting<Double> minNodeDistThreshold = new Setting<>("minNodeDistThreshold", 1.0, Double.class, new Feature[]{ANDROID, IOS});
    /**
     * Backs getStepLength, getStepLengthFactor and getTimeStep. setStepLengthFactor writes it.
     */
    private Setting<Double> stepLength = new Setting<>("stepLength", 0.7, Double.class, new Feature[]{ANDROID, STEP_DETECT});
    private Setting<Double> stepThreshold = new Setting<>("stepThreshold", 0.12, Double.class, new Feature[]{ANDROID, FREQUENT, STEP_DETECT, IOS});
    /**
     * getHeadingReportIntervalSeconds returns this value. getHeadingReportThreshold returns
     * minHeadingDiffForHeadingReport.
     */
    private Setting<Double> minTimeDiffForHeadingReport = new Setting<>("minTimeDiffForHeadingReport", 0.1, Double.class, new Feature[]{ANDROID, HEADING, STEP_DETECT, NAVFILTER_OUTPUT});
    private Setting<Double> minHeadingDiffForHeadingReport = new Setting<>("minHeadingDiffForHeadingReport", 0.05, Double.class, new Feature[]{ANDROID, HEADING, STEP_DETECT, NAVFILTER_OUTPUT});
    /**
     * getMotionIntervalSeconds returns this value in seconds. getStepDurationNanos multiplies it
     * by 1e9, so 0.32 gives 3.2e8.
     */
    private Setting<Double> minStepIntervalInSec = new Setting<>("minStepIntervalInSec", 0.32, Double.class, new Feature[]{ANDROID, STEP_DETECT});

    /**
     * Serialized with HeadingMethod.getCode and parsed with HeadingMethod.fromString.
     * headingEstimationMethodIos uses a different enum type.
     */
    private Setting<HeadingMethod> headingEstimationMethod = new Setting<>("headingEstimationMethod", HeadingMethod.DEFAULT, HeadingMethod.class, new Feature[]{ANDROID, HEADING});
    /**
     * useGyro() and isGyroEnabled return this flag.
     */
    private Setting<Boolean> useGyro = new Setting<>("useGyro", true, Boolean.class, new Feature[]{ANDROID, HEADING, IOS});
    /**
     * useSLHeading(), isCompassEnabled and isMagneticEnabled all return this flag.
     */
    private Setting<Boolean> useSLHeading = new Setting<>("useSLHeading", true, Boolean.class, new Feature[]{ANDROID, HEADING, IOS});
    /**
     * getThresholdK returns this factor.
     */
    private Setting<Double> thresholdFactor = new Setting<>("thresholdFactor", 2.5, Double.class, new Feature[]{ANDROID, HEADING});
    /**
     * isGyroCorrectionEnabled returns this flag.
     */
    private Setting<Boolean> useGyroBias = new Setting<>("useGyroBias", false, Boolean.class, new Feature[]{ANDROID, HEADING, IOS});
    /**
     * Compound setting handled by name ("gyroBias") in writeField and parseSetting. The default
     * carries a LogRecordTime of (-1, -1) and zero bias components.
     */
    private Setting<GyroBiasEstimate> gyroBias = new Setting<>("gyroBias", new GyroBiasEstimate(new LogRecordTime(-1L, -1L), 0.0, 0.0, 0.0), GyroBiasEstimate.class, new Feature[]{ANDROID, HEADING});
    /**
     * Backs getMaxBufferTimeInSec and three aliases: getDistanceWindowSeconds, getFilterWindow and
     * getTickIntervalSeconds. Its JSON name lacks the InSec suffix.
     */
    private Setting<Double> maxBufferTime = new Setting<>("maxBufferTime", 1.0, Double.class, new Feature[]{ANDROID});
    
    /**
     * getGpsIntervalSeconds returns this interval.
     */
    private Setting<Double> timeBetweenBackgroundChecksInSec = new Setting<>("timeBetweenBackgroundChecksInSec", 10.0, Double.class, new Feature[]{ANDROID, BACKGROUND});

    /**
     * getHighWifiIntervalSeconds returns this interval. The High intervals default to 0.0 s, while
     * Low and Sleep default to 30 s and 300 s.
     */
    private Setting<Double> scanIntervalInBackgroundHighForWifiInSec = new Setting<>("scanIntervalInBackgroundHighForWifiInSec", 0.0, Double.class, new Feature[]{ANDROID, BACKGROUND});
    /**
     * getHighWifiCount returns this count.
     */
    private Setting<Integer> repetitionsInBackgroundHighForWifi = new Setting<>("repetitionsInBackgroundHighForWifi", 3, Integer.class, new Feature[]{ANDROID, BACKGROUND});
    private Setting<Double> scanIntervalInBackgroundHighForBTInSec = new Setting<>("scanIntervalInBackgroundHighForBTInSec", 0.0, Double.class, new Feature[]{ANDROID, BACKGROUND});
    /**
     * Both getForegroundBeaconCount and getHighBeaconCount return this count, so they cannot
     * differ.
     */
    private Setting<Integer> repetitionsInBackgroundHighForBT = new Setting<>("repetitionsInBackgroundHighForBT", 3, Integer.class, new Feature[]{ANDROID, BACKGROUND});
    private Setting<Double> scanIntervalInBackgroundLowForWifiInSec = new Setting<>("scanIntervalInBackgroundLowForWifiInSec", 30.0, Double.class, new Feature[]{ANDROID, BACKGROUND});
    /**
     * getLowWifiCount returns this count. getLowBeaconCount returns the Bluetooth Low count, also
     * 2.
     */
    private Setting<Integer> repetitionsInBackgroundLowForWifi = new Setting<>("repetitionsInBackgroundLowForWifi", 2, Integer.class, new Feature[]{ANDROID, BACKGROUND});
    private Setting<Double> scanIntervalInBackgroundLowForBTInSec = new Setting<>("scanIntervalInBackgroundLowForBTInSec", 30.0, Double.class, new Feature[]{ANDROID, BACKGROUND});
    private Setting<Integer> repetitionsInBackgroundLowForBT = new Setting<>("repetitionsInBackgroundLowForBT", 2, Integer.class, new Feature[]{ANDROID, BACKGROUND});
    /**
     * 300 s is 5 minutes. The "Sleep" interval is ten times the "Low" interval of 30 s.
     */
    private Setting<Double> scanIntervalInBackgroundSleepForWifiInSec = new Setting<>("scanIntervalInBackgroundSleepForWifiInSec", 300.0, Double.class, new Feature[]{ANDROID, BACKGROUND});
    /**
     * getSleepWifiCount returns this count. getSleepBeaconCount returns the Bluetooth Sleep count
     * below.
     */
    private Setting<Integer> repetitionsInBackgroundSleepForWifi = new Setting<>("repetitionsInBackgroundSleepForWifi", 1, Integer.class, new Feature[]{ANDROID, BACKGROUND});
    private Setting<Double> scanIntervalInBackgroundSleepForBTInSec = new Setting<>("scanIntervalInBackgroundSleepForBTInSec", 300.0, Double.class, new Feature[]{ANDROID, BACKGROUND});
    private Setting<Integer> repetitionsInBackgroundSleepForBT = new Setting<>("repetitionsInBackgroundSleepForBT", 1, Integer.class, new Feature[]{ANDROID, BACKGROUND});
    /**
     * getHighStateDuration1 returns this limit. getHighStateDuration2 returns
     * highMaxBackgroundLimitInSec.
     */
    private Setting<Double> highMaxNetworkLimitInSec = new Setting<>("highMaxNetworkLimitInSec", 60.0, Double.class, new Feature[]{ANDROID, BACKGROUND});
    /**
     * 3600 s is 1 hour.
     */
    private Setting<Double> highMaxBackgroundLimitInSec = new Setting<>("highMaxBackgroundLimitInSec", 3600.0, Double.class, new Feature[]{ANDROID, BACKGROUND});
    /**
     * getLowStateDuration1 returns this 300 s limit. getLowStateDuration2 returns the 43200 s
     * background limit.
     */
    private Setting<Double> lowMaxNetworkLimitInSec = new Setting<>("lowMaxNetworkLimitInSec", 300.0, Double.class, new Feature[]{ANDROID, BACKGROUND});
    /**
     * 43200 s is 12 hours.
     */
    private Setting<Double> lowMaxBackgroundLimitInSec = new Setting<>("lowMaxBackgroundLimitInSec", 43200.0, Double.class, new Feature[]{ANDROID, BACKGROUND});

    /**
     * Compound setting handled by name. It is serialized as a JSON array of BeaconRegion objects,
     * not as a nested object.
     */
    private Setting<MonitoredRegions> monitoredRegions = new Setting<>("monitoredRegions", new MonitoredRegions(), MonitoredRegions.class, new Feature[]{IOS, RADIO, BACKGROUND});
    /**
     * Same handling as monitoredRegions, under the name "rangedRegions".
     */
    private Setting<RangedRegions> rangedRegions = new Setting<>("rangedRegions", new RangedRegions(), RangedRegions.class, new Feature[]{IOS, RADIO, FREQUENT});
    private Setting<Integer> p2 = new Setting<>("p2", 400, Integer.class, new Feature[]{IOS});
    private Setting<Double> minInitPositionStd = new Setting<>("minInitPositionStd", 5.0, Double.class, new Feature[]{IOS});
    private Setting<Double> p6 = new Setting<>("p6", 0.9, Double.class, new Feature[]{IOS});
    private Setting<Double> stepLengthStdDevBTSim = new Setting<>("stepLengthStdDevBTSim", 1.5, Double.class, new Feature[]{IOS});
    private Setting<Double> radioReinitThresh = new Setting<>("radioReinitThresh", -1.58, Double.class, new Feature[]{IOS, RADIO});
    private Setting<Integer> reinitThreshold = new Setting<>("reinitThreshold", 3, Integer.class, new Feature[]{IOS, RADIO});
    private Setting<Integer> nrRadioForReinit = new Setting<>("nrRadioForReinit", 2, Integer.class, new Feature[]{IOS, RADIO});
    private Setting<Double> maxPosStdDevForReinit = new Setting<>("maxPosStdDevForReinit", 30.0, Double.class, new Feature[]{IOS, RADIO});
    private Setting<Double> maxRssiThreshold = new Setting<>("maxRssiThreshold", -30.0, Double.class, new Feature[]{IOS, RADIO});
    private Setting<Double> maxDiffRssiThreshold = new Setting<>("maxDiffRssiThreshold", 20.0, Double.class, new Feature[]{IOS, RADIO});
    private Setting<Integer> maxMissedDetectionForUseInReinit = new Setting<>("maxMissedDetectionForUseInReinit", 2, Integer.class, new Feature[]{IOS, RADIO});
    private Setting<Boolean> useLambdaFilter = new Setting<>("useLambdaFilter", true, Boolean.class, new Feature[]{IOS, NAVFILTER_OUTPUT});
    private Setting<Boolean> turnHeadingEstimateTowardsLink = new Setting<>("turnHeadingEstimateTowardsLink", false, Boolean.class, new Feature[]{IOS});
    private Setting<Integer> btMeasToUnconfirmed = new Setting<>("btMeasToUnconfirmed", 4, Integer.class, new Feature[]{IOS, NAVFILTER_OUTPUT});
    private Setting<Double> stdDevMaxUnconfirmed = new Setting<>("stdDevMaxUnconfirmed", 20.0, Double.class, new Feature[]{IOS, NAVFILTER_OUTPUT});
    private Setting<Double> disturbanceIndicatorThreshold = new Setting<>("disturbanceIndicatorThreshold", 10.0, Double.class, new Feature[]{IOS, NAVFILTER_OUTPUT});
    private Setting<Boolean> useRelativeRadio = new Setting<>("useRelativeRadio", true, Boolean.class, new Feature[]{IOS, FREQUENT, RADIO});
    private Setting<Double> floorNrPropabilityThresholdForPosObtained = new Setting<>("floorNrPropabilityThresholdForPosObtained", 0.8, Double.class, new Feature[]{IOS, NAVFILTER_OUTPUT});
    private Setting<Double> floorNrPropabilityThresholdForConfirmed = new Setting<>("floorNrPropabilityThresholdForConfirmed", 0.8, Double.class, new Feature[]{IOS, NAVFILTER_OUTPUT});
    private Setting<Double> floorNrPropabilityThresholdForUpdateDelegate = new Setting<>("floorNrPropabilityThresholdForUpdateDelegate", 0.55, Double.class, new Feature[]{IOS, NAVFILTER_OUTPUT});
    private Setting<Integer> nbrOfLocationNotAvailableThresholdIos = new Setting<>("nbrOfLocationNotAvailableThreshold_ios", 40, Integer.class, new Feature[]{IOS, STATE_MACHINE});
    private Setting<Boolean> useFiltRssiInPFUpdate = new Setting<>("useFiltRssiInPFUpdate", false, Boolean.class, new Feature[]{IOS, RADIO});
    private Setting<Boolean> useFiltRssiForReinit = new Setting<>("useFiltRssiForReinit", true, Boolean.class, new Feature[]{IOS, RADIO});
    private Setting<Double> radioReinitThreshFactor = new Setting<>("radioReinitThreshFactor", 1.05, Double.class, new Feature[]{IOS, RADIO});
    private Setting<Double> reinitMeasPfGridDiffForReinit = new Setting<>("reinitMeasPfGridDiffForReinit", 0.3, Double.class, new Feature[]{IOS, RADIO});
    private Setting<Integer> nMaxMissedDisturbanceIndicatorCalc = new Setting<>("nMaxMissedDisturbanceIndicatorCalc", 6, Integer.class, new Feature[]{IOS, NAVFILTER_OUTPUT});
    private Setting<Boolean> useHeadingInTimeUpdate = new Setting<>("useHeadingInTimeUpdate", true, Boolean.class, new Feature[]{IOS, HEADING});
    private Setting<Boolean> useHeadingInMeasUpdate = new Setting<>("useHeadingInMeasUpdate", true, Boolean.class, new Feature[]{IOS, HEADING});
    private Setting<Double> maxLocationUncertaintyRadius = new Setting<>("maxLocationUncertaintyRadius", 20.0, Double.class, new Feature[]{IOS, NAVFILTER_OUTPUT});
    private Setting<Double> minLocationUncertaintyRadius = new Setting<>("minLocationUncertaintyRadius", 1.0, Double.class, new Feature[]{IOS, NAVFILTER_OUTPUT});

    private Setting<Double> initPosStdDevForSubpath = new Setting<>("initPosStdDevForSubpath", 0.5, Double.class, new Feature[]{IOS});

    private Setting<Double> radioMeasurementVariance = new Setting<>("radioMeasurementVariance", 125.0, Double.class, new Feature[]{IOS, RADIO});
    private Setting<Double> minRadioExpectedLevel = new Setting<>("minRadioExpectedLevel", -100.0, Double.class, new Feature[]{IOS, RADIO});
    private Setting<Double> minRadioLikelihood = new Setting<>("minRadioLikelihood", 0.0, Double.class, new Feature[]{IOS, RADIO});
    private Setting<Double> defaultLevelFloor = new Setting<>("defaultLevelFloor", -150.0, Double.class, new Feature[]{IOS, RADIO});
    private Setting<Double> btUpdateInterval = new Setting<>("btUpdateInterval", 1.3, Double.class, new Feature[]{IOS, RADIO});
    private Setting<Integer> minNbrOfUsedRadioForConfirmed = new Setting<>("minNbrOfUsedRadioForConfirmed", 2, Integer.class, new Feature[]{IOS, RADIO, NAVFILTER_OUTPUT});
    private Setting<Boolean> useGenericBleChannel = new Setting<>("useGenericBleChannel", true, Boolean.class, new Feature[]{IOS, RADIO, DEBUGGING});
    private Setting<Boolean> useIbeaconsChannel = new Setting<>("useIbeaconsChannel", true, Boolean.class, new Feature[]{IOS, RADIO, DEBUGGING});
    private Setting<Boolean> usePosSmoother = new Setting<>("usePosSmoother", true, Boolean.class, new Feature[]{IOS, NAVFILTER_OUTPUT});
    private Setting<Boolean> stickToNodeIfSameLink = new Setting<>("stickToNodeIfSameLink", false, Boolean.class, new Feature[]{IOS});
    /**
     * Serialized with HeadingEstimationMethod.getCode and parsed with
     * HeadingEstimationMethod.fromString.
     */
    private Setting<HeadingEstimationMethod> headingEstimationMethodIos = new Setting<>("headingEstimationMethodIos", HeadingEstimationMethod.SLHeadingEstimationMethodDefault, HeadingEstimationMethod.class, new Feature[]{IOS, HEADING});
    private Setting<Boolean> useDetectedRadiosIos = new Setting<>("useDetectedRadios_ios", true, Boolean.class, new Feature[]{IOS, RADIO, DETECT_OUTSIDE_MAP});
    private Setting<Boolean> useNonDetectedRadiosIos = new Setting<>("useNonDetectedRadios_ios", false, Boolean.class, new Feature[]{IOS, RADIO, DETECT_OUTSIDE_MAP});
    private Setting<Boolean> ignoreNeverSeenRadiosIos = new Setting<>("ignoreNeverSeenRadios_ios", false, Boolean.class, new Feature[]{IOS, RADIO, DETECT_OUTSIDE_MAP});
    private Setting<Double> recentlySeenBeaconTimeInSecondsIos = new Setting<>("recentlySeenBeaconTimeInSeconds_ios", 5.0, Double.class, new Feature[]{IOS, RADIO, DETECT_OUTSIDE_MAP});
    private Setting<Double> radioLikelihoodModelsNegativeInfoBleMeasVarianceIos = new Setting<>("radioLikelihoodModelsNegativeInfo_bleMeasVariance_ios", 15.0, Double.class, new Feature[]{IOS, RADIO, DETECT_OUTSIDE_MAP});
    private Setting<Double> radioLikelihoodModelsNegativeInfoRadioReinitThreshIos = new Setting<>("radioLikelihoodModelsNegativeInfo_radioReinitThresh_ios", -1.35, Double.class, new Feature[]{IOS, RADIO, DETECT_OUTSIDE_MAP});
    private Setting<Integer> radioLikelihoodModelsNegativeInfoMinNrRadioIos = new Setting<>("radioLikelihoodModelsNegativeInfo_minNrRadio_ios", 3, Integer.class, new Feature[]{IOS, RADIO, DETECT_OUTSIDE_MAP});
    private Setting<Double> radioLikelihoodModelsNegativeInfoRadioMissingVarianceIos = new Setting<>("radioLikelihoodModelsNegativeInfo_radioMissingVariance_ios", 40.0, Double.class, new Feature[]{IOS, RADIO, DETECT_OUTSIDE_MAP});
    private Setting<Double> minRadioMissingLevelIos = new Setting<>("minRadioMissingLevel_ios", -85.0, Double.class, new Feature[]{IOS, RADIO, DETECT_OUTSIDE_MAP});
    private Setting<Boolean> alwaysReportNavFilterPositionIos = new Setting<>("alwaysReportNavFilterPositionIos", false, Boolean.class, new Feature[]{IOS, DEBUGGING});
    private Setting<Boolean> alwaysNotifySdkDelegatesWithLocationIos = new Setting<>("alwaysNotifySdkDelegatesWithLocationIos", false, Boolean.class, new Feature[]{IOS, DEBUGGING});
    private Setting<Boolean> useRadioConversionIos = new Setting<>("useRadioConversionIos", true, Boolean.class, new Feature[]{IOS, RADIO});
    private Setting<Boolean> logCoreNavFilterState = new Setting<>("logCoreNavFilterState", false, Boolean.class, new Feature[]{IOS, DEBUGGING});

    /**
     * Round-trips through NavFilterModuleIos.getParsingName on write and
     * NavFilterModuleIos.fromParsingName on read.
     */
    private Setting<NavFilterModuleIos> navFilterModuleIos = new Setting<>("navFilterModuleIos", NavFilterModuleIos.DETECT_OUTSIDE_MAP, NavFilterModuleIos.class, new Feature[]{IOS});
    private Setting<RadioLikelihoodModelsTypeIos> radioLikelihoodModelsTypeIos = new Setting<>("radioLikelihoodModelsType_ios", RadioLikelihoodModelsTypeIos.ORIGINAL, RadioLikelihoodModelsTypeIos.class,
            new Feature[]{IOS, DETECT_OUTSIDE_MAP});
    /**
     * Read, written, copied and compared like every other setting, but it does not appear in
     * toString.
     */
    private Setting<Integer> seed = new Setting<>("seed", 0, Integer.class, new Feature[]{IOS});

    /**
     * Searches the declared Setting fields for one whose JSON name equals name. Returns null when
     * nothing matches, including for the "objectId" and "objectVersion" header fields. Only fields
     * declared with the exact raw type Setting are searched.
     */
    private Setting findSetting(String name) throws IllegalAccessException
    {
        // The fields are listed again on every call, so read costs one full field scan per JSON
        // name. A private field is readable here without setAccessible because the calling class
        // is Settings itself.
        for (Field f : Settings.class.getDeclaredFields())
        {
            // The exact-type test also leaves out the static version field and the plain boolean
            // foregroundActive.
            if (f.getType().equals(Setting.class))
            {
                // f.get(this) returns the Setting object itself, not its value, so the caller
                // changes this instance's setting in place.
                Setting s = (Setting) f.get(this);
                // Every Setting field is assigned at its declaration, so s is non-null once
                // construction has finished.
                if (s.getName().equals(name))
                {
                    return s;
                }
            }
        }

        // This branch has no effect. Every unknown name falls through to the null return.
        if (!name.equals("objectId") && !name.equals("objectVersion"))
        {
            // unknown names are ignored; the caller skips their value
        }
        return null;
    }

    /**
     * Maps an enum value to the text written to JSON. Each enum uses its own accessor, and each
     * must round-trip through the matching parser in readEnumSetting. An enum type not listed here
     * makes writing fail with IllegalAccessException.
     */
    private String getParsingName(Setting s) throws IllegalAccessException
    {
        // Each branch compares the exact class from s.getType(), so every cast below matches the
        // value stored in that setting.
        String code;
        if (s.getType().equals(HeadingUpdateMode.class))
        {
            // For each enum, the writer's accessor and the reader's parser form a pair: getLabel
            // with fromLabel, getParsingName with fromParsingName, getValue with fromValue, and
            // getCode with fromString.
            code = ((HeadingUpdateMode) s.getValue()).getLabel();
        }
        else if (s.getType().equals(StepSimulatorMethod.class))
        {
            code = ((StepSimulatorMethod) s.getValue()).getParsingName();
        }
        else if (s.getType().equals(RadioModelType.class))
        {
            // RadioModelType writes through getValue. readEnumSetting reads it back with
            // RadioModelType.fromValue.
            code = ((RadioModelType) s.getValue()).getValue();
        }
        else if (s.getType().equals(UpdateType.class))
        {
            // UpdateType writes through getCode. readEnumSetting reads it back with
            // UpdateType.fromString.
            code = ((UpdateType) s.getValue()).getCode();
        }
        else if (s.getType().equals(HeadingMethod.class))
        {
            code = ((HeadingMethod) s.getValue()).getCode();
        }
        else if (s.getType().equals(FilterMode.class))
        {
            code = ((FilterMode) s.getValue()).getCode();
        }
        else if (s.getType().equals(PosSmootherMethod.class))
        {
            code = ((PosSmootherMethod) s.getValue()).getParsingName();
        }
        else if (s.getType().equals(RadioLikelihoodModelsType.class))
        {
            code = ((RadioLikelihoodModelsType) s.getValue()).getParsingName();
        }
        else if (s.getType().equals(HeadingEstimationMethod.class))
        {
            // HeadingEstimationMethod writes through getCode. readEnumSetting reads it back with
            // HeadingEstimationMethod.fromString.
            code = ((HeadingEstimationMethod) s.getValue()).getCode();
        }
        else if (s.getType().equals(RadioLikelihoodModelsTypeIos.class))
        {
            code = ((RadioLikelihoodModelsTypeIos) s.getValue()).getParsingName();
        }
        else if (s.getType().equals(NavFilterModuleIos.class))
        {
            code = ((NavFilterModuleIos) s.getValue()).getParsingName();
        }
        else
        {
            // Reached only when a new enum-typed setting was added without a branch here.
            throw new IllegalAccessException("Could not get parsingName for Enum value: " + s.getValue());
        }
        return code;
    }

    /**
     * Writes one setting as a JSON field. Unmodified settings are skipped unless defaultIncluded
     * is true, so plain output carries only the overrides. Boxed scalars are checked before
     * isEnum, and compound values are matched by setting name.
     */
    private void writeField(JsonWriter writer, boolean defaultIncluded, Field field) throws IllegalAccessException, IOException, NoSuchMethodException, InvocationTargetException, InstantiationException
    {
        // Read through the Field so that one method serves every setting. The same Field also
        // reads from other Settings instances in the copy methods.
        Setting s = (Setting) field.get(this);

        // When defaultIncluded is false, a setting that is not modified writes nothing at all, not
        // even the separating newline.
        if (s.isModified() || defaultIncluded)
        {
            // Places each field on its own line. The header fields in write are written the same
            // way.
            writer.writeRaw("\n");
            // The checks use equals on the declared value class, so an Integer setting never falls
            // into the Long branch or the reverse.
            if (s.getType().equals(Boolean.class))
            {
                writer.writeBooleanField(s.getName(), (Boolean) s.getValue());
            }
            else if (s.getType().equals(Integer.class))
            {
                writer.writeIntField(s.getName(), (Integer) s.getValue());
            }
            else if (s.getType().equals(Double.class))
            {
                writer.writeDoubleField(s.getName(), (Double) s.getValue());
            }
            else if (s.getType().equals(Long.class))
            {
                // The only Long setting declared here, recentlySeenBeaconTimeInNanos, defaults to
                // 5_000_000_000. That exceeds the int maximum of 2147483647, so it needs the long
                // writer.
                writer.writeLongField(s.getName(), (Long) s.getValue());
            }
            else if (s.getType().isEnum())
            {
                // Enums are written as strings via getParsingName, never by Java constant name, so
                // the text stays stable if a constant is renamed.
                writer.writeStringField(s.getName(), getParsingName(s));
            }
            else if (s.getName().equals("monitoredRegions"))
            {
                // The regions are copied into a fresh ArrayList before serializing.
                new BeaconRegion.JsonSerializer().writeArray(writer, new ArrayList<>(monitoredRegions.getValue().getBeaconRegions()), "monitoredRegions");
            }
            else if (s.getName().equals("rangedRegions"))
            {
                // Written from getBeaconIds. parseSetting reads it back by passing readArray's
                // result to the RangedRegions constructor.
                new BeaconRegion.JsonSerializer().writeArray(writer, new ArrayList<>(rangedRegions.getValue().getBeaconIds()), "rangedRegions");
            }
            else if (s.getName().equals("gyroBias"))
            {
                // The field name and braces are written here, and the adapter fills only the inner
                // members. The start and end calls must stay paired around it.
                writer.writeObjectFieldStart("gyroBias");
                new GyroBiasEstimate.GyroBiasEstimateJsonAdapter().write(writer, getGyroBias());
                writer.writeEndObject();
            }
            else if (s.getName().equals("radioEnableState"))
            {
                // writeTo fills the object body. parseSetting reads it back with readFrom into a
                // fresh RadioEnableState.
                writer.writeObjectFieldStart("radioEnableState");
                radioEnableState.getValue().writeTo(writer);
                writer.writeEndObject();
            }
            else
            {
                // A new compound setting needs its own name branch here and in parseSetting.
                // Otherwise writing fails at this point.
                throw new RuntimeException("Unhandled setting type = " + s.getType());
            }
        }
    }

    /**
     * Inverse of getParsingName: it reads the current token's text and parses it with each enum's
     * own parser. For an enum type with no branch, nothing is set and the setting keeps its value,
     * although parseSetting still reports the name as consumed.
     */
    private void readEnumSetting(JsonReader reader, Setting s) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, IOException
    {
        // getText reads the current token, so the caller must already have moved from the field
        // name to its value, as read does.
        if (s.getType().equals(HeadingUpdateMode.class))
        {
            // fromLabel mirrors the getLabel call used when writing.
            s.setValue(HeadingUpdateMode.fromLabel(reader.getText()));
        }
        else if (s.getType().equals(StepSimulatorMethod.class))
        {
            s.setValue(StepSimulatorMethod.fromParsingName(reader.getText()));
        }
        else if (s.getType().equals(RadioModelType.class))
        {
            // fromValue mirrors the getValue call used when writing.
            s.setValue(RadioModelType.fromValue(reader.getText()));
        }
        else if (s.getType().equals(UpdateType.class))
        {
            // fromString mirrors the getCode call used when writing.
            s.setValue(UpdateType.fromString(reader.getText()));
        }
        else if (s.getType().equals(HeadingMethod.class))
        {
            s.setValue(HeadingMethod.fromString(reader.getText()));
        }
        else if (s.getType().equals(FilterMode.class))
        {
            s.setValue(FilterMode.fromString(reader.getText()));
        }
        else if (s.getType().equals(PosSmootherMethod.class))
        {
            s.setValue(PosSmootherMethod.fromParsingName(reader.getText()));
        }
        else if (s.getType().equals(RadioLikelihoodModelsType.class))
        {
            s.setValue(RadioLikelihoodModelsType.fromParsingName(reader.getText()));
        }
        else if (s.getType().equals(HeadingEstimationMethod.class))
        {
            s.setValue(HeadingEstimationMethod.fromString(reader.getText()));
        }
        else if (s.getType().equals(RadioLikelihoodModelsTypeIos.class))
        {
            s.setValue(RadioLikelihoodModelsTypeIos.fromParsingName(reader.getText()));
        }
        else if (s.getType().equals(NavFilterModuleIos.class))
        {
            s.setValue(NavFilterModuleIos.fromParsingName(reader.getText()));
        }
    }

    /**
     * Expects the reader on the value token for name. Returns true when the value was consumed
     * into a setting. Returns false when the caller must skip the value.
     */
    private boolean parseSetting(JsonReader reader, String name) throws NoSuchFieldException, IllegalAccessException, IOException, SLIndoorLocationException, SLIncompatibleVersionException, NoSuchMethodException, InstantiationException, InvocationTargetException
    {
        // Names with no matching setting fall through to the legacy names below.
        Setting s = findSetting(name);
        // A current setting always takes priority. Legacy names are consulted only when no
        // declared setting carries the name.
        if (s != null)
        {
            // The order matters. Boxed scalars come first, then any enum, then compound values by
            // name, mirroring writeField.
            if (s.getType().equals(Boolean.class))
            {
                // The Setting is used raw, so setValue accepts the boxed value without a
                // compile-time type check. The branch above guarantees the type matches.
                Boolean bool = reader.getBooleanValue();
                s.setValue(bool);
            }
            else if (s.getType().equals(Integer.class))
            {
                // getIntValue yields an int, which is boxed into Integer before setValue.
                Integer i = reader.getIntValue();
                s.setValue(i);
            }
            else if (s.getType().equals(Double.class))
            {
                Double d = reader.getDoubleValue();
                s.setValue(d);
            }
            else if (s.getType().equals(Long.class))
            {
                // The long accessor keeps values above the int range intact, such as the
                // 5_000_000_000 default of recentlySeenBeaconTimeInNanos.
                Long l = reader.getLongValue();
                s.setValue(l);
            }
            else if (s.getType().isEnum())
            {
                readEnumSetting(reader, s);
            }
            else if (s.getName().equals("monitoredRegions"))
            {
                // readArray consumes the whole array, so this branch reports the value as consumed
                // and read does not skip it.
                MonitoredRegions regions = new MonitoredRegions(new BeaconRegion.JsonSerializer().readArray(reader));
                // The region lists are replaced only when the parsed set differs, so equal input
                // leaves the stored object in place.
                if (!regions.equals(getMonitoredRegions()))
                {
                    setMonitoredRegions(regions);
                }
            }
            else if (s.getName().equals("rangedRegions"))
            {
                RangedRegions regions = new RangedRegions(new BeaconRegion.JsonSerializer().readArray(reader));
                // Uses the same equality guard as monitoredRegions: an equal parsed set leaves the
                // current object in place.
                if (!regions.equals(getRangedRegions()))
                {
                    setRangedRegions(regions);
                }
            }
            else if (s.getName().equals("gyroBias"))
            {
                // The adapter's result is cast and replaces the whole estimate. Nothing is merged
                // with the stored one.
                GyroBiasEstimate gbe = (GyroBiasEstimate) new GyroBiasEstimate.GyroBiasEstimateJsonAdapter().read(reader);
                setGyroBias(gbe);
            }
            else if (s.getName().equals("radioEnableState"))
            {
                // The state is built fresh, so the stored RadioEnableState is never the starting
                // point that readFrom fills in.
                RadioEnableState ret = new RadioEnableState();
                ret.readFrom(reader);
                setRadioEnableState(ret);
            }
            else
            {
                // A known setting whose type is not handled reports false, so read skips its
                // value.
                return false;
            }
            // Reached after any handled branch. true tells read that the value token has been
            // consumed.
            return true;
        }
        else
        {
            // Check and update deprecated settings
            return readLegacySetting(reader, name);
        }
    }

    /**
     * Maps setting names no longer declared to their current settings. Returns false for any other
     * name, so its value gets skipped.
     */
    private boolean readLegacySetting(JsonReader reader, String name) throws IOException
    {
        // Each legacy name writes through a current setter, so any later write emits the value
        // under the current JSON name, never the legacy one.
        if ("useRelativeWifi".equals(name))
        {
            // The boolean flag maps onto the residual method: true selects RELATIVE, false selects
            // STANDARD.
            if (reader.getBooleanValue())
            {
                setRadioResidualMethod(RadioModelType.RELATIVE);
            }
            else
            {
                setRadioResidualMethod(RadioModelType.STANDARD);
            }
        }
        else if ("wifiReinitThresh".equals(name))
        {
            // Old wifi thresholds are converted with a fixed 80. before storing into the android
            // reinit threshold fields.
            setRadioReinitThresh(ThresholdLimiter.convertThreshold(reader.getDoubleValue(), 80.));
        }
        else if ("wifiReinitFloorThresh".equals(name))
        {
            // Uses the same conversion as the reinit threshold, stored into
            // radioReinitFloorThreshAndroid through setRadioReinitFloorThresh.
            setRadioReinitFloorThresh(ThresholdLimiter.convertThreshold(reader.getDoubleValue(), 80.));
        }
        else if ("wifiReinitGlobalThresh".equals(name))
        {
            setRadioReinitGlobalThresh(ThresholdLimiter.convertThreshold(reader.getDoubleValue(), 80.));
        }
        else
        {
            // Names outside both the declared settings and this table land here, and read then
            // skips their value. Unknown keys therefore do not stop parsing.
            return false;
        }
        return true;
    }

    /**
     * The (boolean) cast unboxes the Boolean held by the setting. The primitive getters below all
     * work the same way.
     */
    @Override
    public boolean enableFloorReinit() { return (boolean) floorReinitEnabled.getValue(); }

    @Override
    public boolean enableGlobalReinit() { return (boolean) globalReinitEnabled.getValue(); }

    @Override
    public boolean preventReinitInWeakRegions() { return (boolean) preventReinitInWeakRegions.getValue(); }

    /**
     * Returns the enum without unboxing, so a null stored value reaches the caller as null.
     */
    @Override
    public StepSimulatorMethod getStepSimulatorMethod() {
        return stepSimulatorMethod.getValue();
    }

    @Override
    public double getMinNodeDistThreshold() {
        // The primitive cast unboxes the stored value, so a null value set here throws
        // NullPointerException in this getter. The same holds for the other primitive getters.
        return (double) minNodeDistThreshold.getValue();
    }

    /**
     * getUpdateMethod forwards here.
     */
    @Override
    public HeadingUpdateMode getStepUpdaterMethod() {
        return stepUpdaterMethod.getValue();
    }

    /**
     * getMaxSamples forwards here.
     */
    @Override
    public int getMinNrRadioForReinit() {
        return (int) minNrRadioForReinit.getValue();
    }

    /**
     * getFailureLimit and getMinStepCount both forward here.
     */
    @Override
    public int getWifiReinitCounterThreshold() {
        return (int) wifiReinitCounterThreshold.getValue();
    }

    @Override
    public double getWifiReinitTimeThreshold() {
        return (double) wifiReinitTimeThreshold.getValue();
    }

    @Override
    public boolean useAdaptiveStepLength() {
        return (boolean) useAdaptiveStepLength.getValue();
    }

    @Override
    public boolean useQboostingForPressureFilter()
    {
        return (boolean) useQboostingForPressureFilter.getValue();
    }

    @Override
    public boolean getLowerRadioWeightsAtElevator() {
        return (boolean) lowerRadioWeightsAtElevator.getValue();
    }

    @Override
    public boolean getAllowLoopBackOnCurrentLink() {
        return (boolean) allowLoopBackOnCurrentLink.getValue();
    }

    /**
     * isBarometerEnabled unboxes this result, so a null stored value throws there rather than
     * here.
     */
    @Override
    public Boolean getPressureEnabledMap() {
        return pressureEnabledMap.getValue();
    }

    /**
     * getLinkFilter, isEnabled2, isFloorChangeEnabled, isStairsEnabled and isStrictLinkMode all
     * forward here.
     */
    @Override
    public boolean getAllowNetworkMapBasedFloorTransitions() {
        return (boolean) allowNetworkMapBasedFloorTransitions.getValue();
    }

    /**
     * getInitStepCount and getStepBufferSize forward here.
     */
    @Override
    public int getStepsToUnconfirmed() {
        return (int) stepsToUnconfirmed.getValue();
    }

    /**
     * getFallbackStepCount forwards here.
     */
    @Override
    public int getStepsToNoLocationAvailable() {
        return (int) stepsToNoLocationAvailable.getValue();
    }

    /**
     * getFloorChangeProbability forwards here.
     */
    @Override
    public double getFloorNrProbabilityThreshold() { return (double) floorNrProbabilityThreshold.getValue(); }

    /**
     * getMaxDistance and getScanRadius forward here.
     */
    @Override
    public double getPosStdDevThreshold() { return (double) posStdDevThreshold.getValue(); }

    /**
     * getNoUpdateLimit forwards here.
     */
    @Override
    public int getNbrOfLocationNotAvailableThreshold() { return (int) nbrOfLocationNotAvailableThreshold.getValue(); }

    /**
     * getScanBufferSize forwards here.
     */
    @Override
    public int getNonInformativeScansThreshold() {
        return (int) nonInformativeScansThreshold.getValue();
    }

    /**
     * isRunningEnabled forwards here.
     */
    @Override
    public boolean getUseInformativeScanCheck() {
        return (boolean) useInformativeScanCheck.getValue();
    }

    /**
     * getTimeLimit forwards here and returns -10.0 by default.
     */
    @Override
    public double getOutlierRejectionMaxThreshold() {
        return (double) outlierRejectionMaxThreshold.getValue();
    }

    /**
     * getRiseLimit forwards here.
     */
    @Override
    public double getOutlierRejectionMaxPosDiffThreshold() {
        return (double) outlierRejectionMaxPosDiffThreshold.getValue();
    }

    /**
     * getFallLimit forwards here and returns -30.0 by default.
     */
    @Override
    public double getOutlierRejectionMaxNegDiffThreshold() {
        return (double) outlierRejectionMaxNegDiffThreshold.getValue();
    }

    /**
     * isGyroEnabled forwards here.
     */
    @Override
    public boolean useGyro() {
        return (boolean) useGyro.getValue();
    }

    @Override
    public void setRadioReinitThresh(double value) {
        // Writes the android-suffixed field. Legacy "wifiReinitThresh" input is routed here after
        // conversion.
        radioReinitThreshAndroid.setValue(value);
    }

    /**
     * The int argument is boxed into Integer. getRetryCount reads the same setting back.
     */
    @Override
    public void setNumNeverSeenBeaconsIgnoredForNegInfo(int numNeverSeenBeaconsIgnoredForNegInfo) {
        this.numNeverSeenBeaconsIgnoredForNegInfo.setValue(numNeverSeenBeaconsIgnoredForNegInfo);
    }

    /**
     * Writes only modified settings.
     */
    public void write(JsonWriter writer) throws IOException
    {
        // Because defaults are left out, a reader reproduces this object only if it starts from a
        // default Settings instance.
        write(writer, false);
    }

    /**
     * The header fields always come first. The settings follow in getDeclaredFields order, which
     * the JVM does not guarantee to be declaration order. Any failure in writing a setting is
     * wrapped in JsonWriteException.
     */
    public void write(JsonWriter writer, boolean defaultIncluded) throws IOException
    {
        // The newline comes first so that objectId starts on its own line, the same way writeField
        // puts each setting on its own line.
        writer.writeRaw("\n");
        // read gives these two header names no special handling either. findSetting and
        // readLegacySetting both report no match, so their values are skipped on input.
        writer.writeStringField("objectId", "8a9377f9-ce8d-4ae1-b617-3cd0878ac7a1");
        writer.writeRaw("\n");
        // version.toString() supplies the text. read never compares it against anything, because
        // the header name is skipped on input.
        writer.writeStringField("objectVersion", version.toString());
        // Settings are written in getDeclaredFields order, which need not match the hand-written
        // order in toString.
        for (Field f : Settings.class.getDeclaredFields()) {
            if (f.getType().equals(Setting.class)) {
                try {
                    // The catch also takes RuntimeException, such as the one for an unhandled
                    // setting type. A failure stops writing at that field, and the header and
                    // earlier fields are already in the writer.
                    writeField(writer, defaultIncluded, f);
                } catch (Exception e) {
                    throw new JsonWriteException("Error", e);
                }
            }
        }
    }

    /**
     * Consumes name/value pairs until END_OBJECT. The reader must already be positioned inside the
     * object. Unknown or unhandled names have their value skipped.
     */
    public void read(JsonReader reader) throws IOException, SLIncompatibleVersionException, SLIndoorLocationException
    {
        // Counts the fields handled so far.
        int iterations = 0;
        // A nested object's END_OBJECT cannot end this loop, because each compound value is either
        // consumed by its reader or skipped with skipChildren first.
        while (reader.nextToken() != JsonToken.END_OBJECT)
        {
            // next is computed before the guard but stored only after the field has been handled.
            int next = iterations + 1;
            // Caps the loop at 10,000,000 fields, so a stream that never yields END_OBJECT ends in
            // an exception rather than an endless loop.
            if (iterations >= 10000000)
            {
                // After 10,000,000 handled fields, iterations equals 10,000,000, so the guard
                // throws before the 10,000,001st field is processed.
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            // The name is taken while the reader still sits on the field-name token, before it
            // advances.
            String name = reader.getCurrentName();
            // Advances from the field name to its value, which is where readSetting and
            // skipChildren expect the reader to be.
            reader.nextToken();

            // true means the value was consumed. false means nothing was read and the value is
            // still pending.
            if (!readSetting(reader, name))
            {
                // skipChildren skips a whole object or array value. For a scalar value it does
                // nothing, and the next loop step moves past it.
                reader.skipChildren();
            }
            iterations = next;
        }
    }

    /**
     * Also called by readLegacySetting for useRelativeWifi. getMeasure reads back the same
     * setting.
     */
    public void setRadioResidualMethod(RadioModelType radioModelType)
    {
        radioResidualMethod.setValue(radioModelType);
    }

    /**
     * setFilterMode forwards here, and getUnitSystem reads the same setting.
     */
    @Override
    public void setRadioLikelihoodModelsType(RadioLikelihoodModelsType radioLikelihoodModelsType) {
        this.radioLikelihoodModelsType.setValue(radioLikelihoodModelsType);
    }

    /**
     * parseSetting passes a freshly read state here.
     */
    public void setRadioEnableState(RadioEnableState rState) {
        radioEnableState.setValue(rState);
    }

    /**
     * parseSetting calls this with the estimate it has read. getGyroBias and getGyroCorrection
     * read it back.
     */
    public void setGyroBias(GyroBiasEstimate gyroBiasEstimate) {
        gyroBias.setValue(gyroBiasEstimate);
    }

    /**
     * this. is needed because the parameter shadows the field of the same name. The same applies
     * to setRangedRegions.
     */
    public void setMonitoredRegions(MonitoredRegions monitoredRegions) {
        this.monitoredRegions.setValue(monitoredRegions);
    }

    public void setRangedRegions(RangedRegions rangedRegions) {
        this.rangedRegions.setValue(rangedRegions);
    }

    /** Takes over the values of all settings that are modified in the other object */
    public void mergeModifiedFrom(Settings other) throws SLIndoorLocationException
    {
        // Walks the same fields as copyAllFrom, but a setting that other has not modified keeps
        // this object's value. other must not be null, because Field.get on null throws
        // NullPointerException for an instance field.
        for (Field f : Settings.class.getDeclaredFields())
        {
            if (f.getType().equals(Setting.class))
            {
                Setting own;
                Setting theirs;
                try
                {
                    // Both objects are Settings, so the same Field reads the matching setting from
                    // each.
                    own = (Setting) f.get(this);
                    theirs = (Setting) f.get(other);
                }
                catch (IllegalAccessException e)
                {
                    throw new SLIndoorLocationException("Could not find Setting", e);
                }
                if (theirs.isModified())
                {
                    // Example: if other changed only navFilterSize to 500, this object's
                    // navFilterSize becomes 500 and every other setting stays as it was.
                    own.setValue(theirs.getValue());
                }
            }
        }
    }

    /**
     * isLoggingEnabled reads the same setting.
     */
    @Override
    public void setUseNonDetectedRadios(boolean useNonDetectedRadios) {
        this.useNonDetectedRadios.setValue(useNonDetectedRadios);
    }

    /**
     * check() forwards here.
     */
    @Override
    public boolean getForceDBUploads() {
        return (boolean) forceDBUploads.getValue();
    }

    /**
     * Public entry for a single field. Reflection failures are rethrown as
     * SLJsonProcessingException, and an unknown name returns false instead of failing.
     */
    public boolean readSetting(JsonReader reader, String name) throws SLIndoorLocationException, IOException, SLIncompatibleVersionException
    {
        try
        {
            // The five reflection exceptions become SLJsonProcessingException with the cause
            // attached. IOException and the two SL exceptions from parseSetting pass through
            // unchanged.
            return parseSetting(reader, name);
        }
        catch (NoSuchFieldException e)
        {
            throw new SLJsonProcessingException("Error in json parsing", e);
        }
        catch (IllegalAccessException e)
        {
            throw new SLJsonProcessingException("Error in json parsing", e);
        }
        catch (NoSuchMethodException e)
        {
            throw new SLJsonProcessingException("Error in json parsing", e);
        }
        catch (InstantiationException e)
        {
            throw new SLJsonProcessingException("Error in json parsing", e);
        }
        catch (InvocationTargetException e)
        {
            throw new SLJsonProcessingException("Error in json parsing", e);
        }
    }

    @Override
    public double getRadioReinitThresh() {
        // Returns the android-suffixed setting. The iOS "radioReinitThresh" field is separate,
        // with default -1.58.
        return (double) radioReinitThreshAndroid.getValue();
    }

    /**
     * getThresholdM forwards here. Legacy wifiReinitFloorThresh input is converted into the same
     * setting.
     */
    @Override
    public double getRadioReinitFloorThresh() {
        return (double) radioReinitFloorThreshAndroid.getValue();
    }

    /**
     * getThresholdN forwards here.
     */
    @Override
    public double getRadioReinitGlobalThresh() {
        return (double) radioReinitGlobalThreshAndroid.getValue();
    }

    /**
     * getMaxStepCount forwards here, and setMaxStepCount writes the same minNrWifi setting.
     */
    @Override
    public int getMinNrRadio() {
        // Returns minNrWifi, default 2.
        return (int) minNrWifi.getValue();
    }

    /**
     * isCalibrated forwards here.
     */
    @Override
    public boolean getUseRadioConversion() {
        return (boolean) useRadioConversion.getValue();
    }

    /**
     * getUnitSystem forwards here.
     */
    @Override
    public RadioLikelihoodModelsType getRadioLikelihoodModelsType() {
        return radioLikelihoodModelsType.getValue();
    }

    /**
     * isTrackingEnabled forwards here.
     */
    @Override
    public boolean getUseDetectedRadios() {
        return (boolean) useDetectedRadios.getValue();
    }

    /**
     * isLoggingEnabled forwards here.
     */
    @Override
    public boolean getUseNonDetectedRadios() {
        return (boolean) useNonDetectedRadios.getValue();
    }

    /**
     * getLastSeenWindow and getTimeout both forward here, so both return 5_000_000_000 by default.
     */
    @Override
    public long getRecentlySeenBeaconTimeInNanos() {
        return (long) recentlySeenBeaconTimeInNanos.getValue();
    }

    /**
     * getRetryCount forwards here.
     */
    @Override
    public int getNumNeverSeenBeaconsIgnoredForNegInfo() {
        return (int) numNeverSeenBeaconsIgnoredForNegInfo.getValue();
    }

    @Override
    public double getImpactFactorForNegativeInfo() {
        return (double) impactFactorForNegativeInfo.getValue();
    }

    @Override
    public double getScanMeasureGridFactor() {
        return (double) scanMeasureGridFactor.getValue();
    }

    @Override
    public double getScanMeasureRelativeGridWildcardThreshold() {
        return (double) scanMeasureRelativeGridWildcardThreshold.getValue();
    }

    @Override
    public double getScanMeasureInformativeThreshold() {
        return (double) scanMeasureInformativeThreshold.getValue();
    }

    /**
     * getAdaptiveRate forwards here.
     */
    @Override
    public double getScanMeasureInformativeLevel() {
        return (double) scanMeasureInformativeLevel.getValue();
    }

    /**
     * getLegacyThresholdP returns the square root of this variance, sqrt(15.0) ≈ 3.873.
     */
    @Override
    public double getRadioLikelihoodModelsNegativeInfoBleMeasVariance() {
        return (double) radioLikelihoodModelsNegativeInfoBleMeasVariance.getValue();
    }

    /**
     * getLegacyThresholdQ forwards here.
     */
    @Override
    public double getRadioLikelihoodModelsNegativeInfoRadioReinitThresh() {
        return (double) radioLikelihoodModelsNegativeInfoRadioReinitThresh.getValue();
    }

    @Override
    public double getRadioLikelihoodModelsNegativeInfoRadioReinitFloorThresh() {
        return (double) radioLikelihoodModelsNegativeInfoRadioReinitFloorThresh.getValue();
    }

    @Override
    public double getRadioLikelihoodModelsNegativeInfoRadioReinitGlobalThresh() {
        return (double) radioLikelihoodModelsNegativeInfoRadioReinitGlobalThresh.getValue();
    }

    /**
     * getLegacyCount forwards here.
     */
    @Override
    public int getRadioLikelihoodModelsNegativeInfoMinNrRadio() {
        return (int) radioLikelihoodModelsNegativeInfoMinNrRadio.getValue();
    }

    /**
     * getLegacyThresholdU returns the square root of this variance, sqrt(40.0) ≈ 6.325.
     */
    @Override
    public double getRadioLikelihoodModelsNegativeInfoRadioMissingVariance() {
        return (double) radioLikelihoodModelsNegativeInfoRadioMissingVariance.getValue();
    }

    /**
     * isAdaptive forwards here.
     */
    @Override
    public boolean getReinitMeasureMinMseNormalizeWithNumParticles() {
        return (boolean) reinitMeasureMinMseNormalizeWithNumParticles.getValue();
    }

    @Override
    public double getMinRadioMissingLevel() {
        return (double) minRadioMissingLevel.getValue();
    }

    /**
     * getLevelOffset forwards here.
     */
    @Override
    public int getWifiLevelOffset() { return (int) wifiLevelOffset.getValue(); }

    /**
     * isWifiScanEnabled forwards here. setWifiEnabled writes the same setting.
     */
    @Override
    public boolean isWifiEnabled()
    {
        return (boolean) enableWifi.getValue();
    }

    /**
     * isBeaconScanEnabled forwards here.
     */
    @Override
    public boolean isBluetoothEnabled()
    {
        return (boolean) enableBluetooth.getValue();
    }

    /**
     * isCompassEnabled and isMagneticEnabled both forward here.
     */
    @Override
    public boolean useSLHeading() {
        return (boolean) useSLHeading.getValue();
    }

    /**
     * getThresholdK forwards here.
     */
    @Override
    public double getThresholdFactor() {
        return (double) thresholdFactor.getValue();
    }

    /**
     * isGyroCorrectionEnabled forwards here.
     */
    @Override
    public boolean useGyroBias() {
        return (boolean) useGyroBias.getValue();
    }

    /**
     * getGyroCorrection forwards here, and writeField serializes this same value.
     */
    @Override
    public GyroBiasEstimate getGyroBias() {
        return gyroBias.getValue();
    }

    /**
     * getDistanceWindowSeconds, getFilterWindow and getTickIntervalSeconds all forward here.
     */
    @Override
    public double getMaxBufferTimeInSec() {
        return (double) maxBufferTime.getValue();
    }

    /**
     * getHeadingReportIntervalSeconds forwards here.
     */
    @Override
    public double getMinTimeDiffForHeadingReport() {
        return (double) minTimeDiffForHeadingReport.getValue();
    }

    /**
     * getHeadingReportThreshold forwards here.
     */
    @Override
    public double getMinHeadingDiffForHeadingReport() {
        return (double) minHeadingDiffForHeadingReport.getValue();
    }

    @Override
    public HeadingMethod getHeadingEstimationMethod() {
        return headingEstimationMethod.getValue();
    }

    @Override
    public double getStepThreshold() {
        return (double) stepThreshold.getValue();
    }

    /**
     * getMotionIntervalSeconds returns this value directly. getStepDurationNanos scales it by 1e9.
     */
    @Override
    public double getMinStepIntervalInSec() {
        return (double) minStepIntervalInSec.getValue();
    }

    /**
     * isEnabled, isStepUpdateEnabled and isWalkingEnabled all forward here.
     */
    @Override
    public boolean useStepDetect()
    {
        return (boolean) useStepDetect.getValue();
    }

    /**
     * getWalkingThreshold forwards here.
     */
    @Override
    public double getStandingToWalkingStepFreqThreshold() {
        return (double) standingToWalkingStepFreqThreshold.getValue();
    }

    /**
     * getStandingThreshold forwards here.
     */
    @Override
    public double getWalkingToStandingStepFreqThreshold() {
        return (double) walkingToStandingStepFreqThreshold.getValue();
    }

    /**
     * getRunningThreshold forwards here.
     */
    @Override
    public double getWalkingToRunningStepFreqThreshold() {
        return (double) walkingToRunningStepFreqThreshold.getValue();
    }

    /**
     * getKeepRunningThreshold forwards here.
     */
    @Override
    public double getRunningToWalkingStepFreqThreshold() {
        return (double) runningToWalkingStepFreqThreshold.getValue();
    }

    /**
     * getSmoothingFactor forwards here.
     */
    @Override
    public double getLambdaStepDetected() {
        return (double) lambdaStepDetected.getValue();
    }

    /**
     * getDecayFactor and getSmoothingFactor2 both forward here.
     */
    @Override
    public double getLambdaNoStep() {
        return (double) lambdaNoStep.getValue();
    }

    /**
     * getX forwards here.
     */
    @Override
    public double getHeadingDiffFactor()
    {
        return (double) headingDiffFactor.getValue();
    }

    /**
     * getY forwards here.
     */
    @Override
    public double getHeadingDiffExpFactor() {
        return (double) headingDiffExpFactor.getValue();
    }

    /**
     * getZ forwards here.
     */
    @Override
    public double getHeadingDiffTerm() {
        return (double) headingDiffTerm.getValue();
    }

    /**
     * getMeasure forwards here.
     */
    @Override
    public RadioModelType getRadioResidualMethod()
    {
        return radioResidualMethod.getValue();
    }

    /**
     * getMinDistance, getMinWeight, getThresholdO and getWeightV all forward here.
     */
    @Override
    public double getMinWifiLikelihood() {
        return (double) minWifiLikelihood.getValue();
    }

    /**
     * getReadingFilterSetting and getWeightW forward here.
     */
    @Override
    public double getMinRadioExpectedLevel() {
        // Returns minWifiExpectedLevel, default -100.0.
        return  ((double) minWifiExpectedLevel.getValue());
    }

    /**
     * getMeasurementNoise returns this value unchanged. getWeightX returns its square root,
     * sqrt(125.0) ≈ 11.18.
     */
    @Override
    public double getRadioMeasurementVariance() {
        // Returns wifiMeasurementVariance, default 125.0.
        return ((double) wifiMeasurementVariance.getValue());
    }

    /**
     * getWeightY returns the square root of this variance, sqrt(80.0) ≈ 8.944.
     */
    @Override
    public double getBluetoothMeasurementVariance() {
        return ((double)  bluetoothMeasurementVariance.getValue());
    }

    /**
     * getReliabilityFlag and isZeroed both forward here.
     */
    @Override
    public boolean getInterpolateWithLevelFloor() {
        return (boolean) interpolateWithLevelFloor.getValue();
    }

    /**
     * getBarometerIntervalSeconds and getPositionNoise both forward here.
     */
    @Override
    public double getPressureUpdateIntervalTimeInSec() {
        return (double) pressureUpdateIntervalTimeInSec.getValue();
    }

    /**
     * Legacy wifiReinitFloorThresh input arrives here after conversion.
     */
    @Override
    public void setRadioReinitFloorThresh(double value) {
        radioReinitFloorThreshAndroid.setValue(value);
    }

    /** Takes over the values of all settings of the other object */
    public void copyAllFrom(Settings other) throws SLIndoorLocationException
    {
        // Unlike mergeModifiedFrom, every value is taken over, so defaults in other overwrite
        // overrides here. other must not be null.
        for (Field f : Settings.class.getDeclaredFields())
        {
            if (f.getType().equals(Setting.class))
            {
                Setting own;
                Setting theirs;
                try
                {
                    own = (Setting) f.get(this);
                    theirs = (Setting) f.get(other);
                }
                catch (IllegalAccessException e)
                {
                    throw new SLIndoorLocationException("Could not find Setting", e);
                }
                // Only the value is moved, through setValue. copy() uses importFrom instead.
                own.setValue(theirs.getValue());
            }
        }
    }

    @Override
    public void setUseInformativeScanCheck(boolean useInformativeScanCheck) {
        this.useInformativeScanCheck.setValue(useInformativeScanCheck);
    }

    /**
     * parseSetting compares freshly read regions with this value before replacing it.
     */
    public MonitoredRegions getMonitoredRegions() {
        return monitoredRegions.getValue();
    }

    public RangedRegions getRangedRegions() {
        return rangedRegions.getValue();
    }

    /**
     * getGpsIntervalSeconds forwards here.
     */
    @Override
    public double getTimeBetweenBackgroundChecksInSec() {
        return (double) timeBetweenBackgroundChecksInSec.getValue();
    }

    /**
     * getBluetoothIntervalSeconds divides this by 1000.0, so the default 1300 gives 1.3.
     */
    @Override
    public int getBluetoothScanInterval() {
        return (int) bluetoothScanInterval.getValue();
    }

    /**
     * getHighWifiIntervalSeconds forwards here.
     */
    @Override
    public double getScanIntervalInBackgroundHighForWifiInSec() {
        return (double) scanIntervalInBackgroundHighForWifiInSec.getValue();
    }

    /**
     * getHighBeaconIntervalSeconds forwards here.
     */
    @Override
    public double getScanIntervalInBackgroundHighForBTInSec() {
        return (double) scanIntervalInBackgroundHighForBTInSec.getValue();
    }

    /**
     * getHighWifiCount forwards here.
     */
    @Override
    public int getRepetitionsInBackgroundHighForWifi() {
        return (int) repetitionsInBackgroundHighForWifi.getValue();
    }

    /**
     * getLowWifiIntervalSeconds forwards here.
     */
    @Override
    public double getScanIntervalInBackgroundLowForWifiInSec() {
        return (double) scanIntervalInBackgroundLowForWifiInSec.getValue();
    }

    /**
     * getLowBeaconIntervalSeconds forwards here.
     */
    @Override
    public double getScanIntervalInBackgroundLowForBTInSec() {
        return (double) scanIntervalInBackgroundLowForBTInSec.getValue();
    }

    /**
     * getForegroundBeaconCount and getHighBeaconCount both forward here.
     */
    @Override
    public int getRepetitionsInBackgroundHighForBT() {
        return (int) repetitionsInBackgroundHighForBT.getValue();
    }

    /**
     * getLowWifiCount forwards here.
     */
    @Override
    public int getRepetitionsInBackgroundLowForWifi() {
        return (int) repetitionsInBackgroundLowForWifi.getValue();
    }

    /**
     * getLowBeaconCount forwards here.
     */
    @Override
    public int getRepetitionsInBackgroundLowForBT() {
        return (int) repetitionsInBackgroundLowForBT.getValue();
    }

    /**
     * getSleepWifiIntervalSeconds forwards here.
     */
    @Override
    public double getScanIntervalInBackgroundSleepForWifiInSec() {
        return (double) scanIntervalInBackgroundSleepForWifiInSec.getValue();
    }

    /**
     * getSleepWifiCount forwards here.
     */
    @Override
    public int getRepetitionsInBackgroundSleepForWifi() {
        return (int) repetitionsInBackgroundSleepForWifi.getValue();
    }

    /**
     * getSleepBeaconIntervalSeconds forwards here.
     */
    @Override
    public double getScanIntervalInBackgroundSleepForBTInSec() {
        return (double) scanIntervalInBackgroundSleepForBTInSec.getValue();
    }

    /**
     * getSleepBeaconCount forwards here.
     */
    @Override
    public int getRepetitionsInBackgroundSleepForBT() {
        return (int) repetitionsInBackgroundSleepForBT.getValue();
    }

    /**
     * getHighStateDuration1 forwards here.
     */
    @Override
    public double getHighMaxNetworkLimitInSec() {
        return (double) highMaxNetworkLimitInSec.getValue();
    }

    /**
     * getHighStateDuration2 forwards here.
     */
    @Override
    public double getHighMaxBackgroundLimitInSec() {
        return (double) highMaxBackgroundLimitInSec.getValue();
    }

    /**
     * getLowStateDuration1 forwards here.
     */
    @Override
    public double getLowMaxNetworkLimitInSec() {
        return (double) lowMaxNetworkLimitInSec.getValue();
    }

    /**
     * getLowStateDuration2 forwards here.
     */
    @Override
    public double getLowMaxBackgroundLimitInSec() {
        return (double) lowMaxBackgroundLimitInSec.getValue();
    }

    /**
     * Builds a new instance and applies Setting.copyFrom per field. Unlike copyAllFrom, this lets
     * Setting carry over whatever state copyFrom copies.
     */
    public Settings copy() throws SLIndoorLocationException
    {
        // The fresh instance starts with all defaults and with foregroundActive true.
        // foregroundActive is not a Setting, so it is not carried over.
        Settings copy = new Settings();
        for (Field f : Settings.class.getDeclaredFields())
        {
            if (f.getType().equals(Setting.class))
            {
                try
                {
                    // f.get(copy) fetches the new instance's own Setting object, and importFrom is
                    // applied to it with the source setting.
                    Setting source = (Setting) f.get(this);
                    ((Setting) f.get(copy)).importFrom(source);
                }
                catch (IllegalAccessException e)
                {
                    throw new SLIndoorLocationException("Could not copy object", e);
                }
            }
        }
        return copy;
    }

    /**
     * True as soon as any setting reports isModified. An object with nothing modified returns
     * false.
     */
    public boolean hasModifiedSettings() throws IllegalAccessException
    {
        // Stops at the first modified setting in getDeclaredFields order.
        for (Field f : Settings.class.getDeclaredFields())
        {
            // The && short-circuit reads and casts a field only after its type test passes, so the
            // static version and foregroundActive are never cast.
            if (f.getType().equals(Setting.class) && ((Setting) f.get(this)).isModified())
            {
                return true;
            }
        }
        return false;
    }

    public boolean getLogToDB() {
        return (boolean) logToDB.getValue();
    }

    public double getStdToUncertaintyRadiusFactor() {
        return (double) stdToUncertaintyRadiusFactor.getValue();
    }

    public double getStdDevMin() {
        return (double) stdDevMin.getValue();
    }

    public double getStdDevMax() {
        return (double) stdDevMax.getValue();
    }

    public FilterMode getNavFilterModule() {
        return navFilterModule.getValue();
    }

    /**
     * getLocationOutputMode maps this flag to ALWAYS or WHEN_AVAILABLE.
     */
    public boolean getAlwaysNotifySdkDelegatesWithLocation() {
        return (boolean) alwaysNotifySdkDelegatesWithLocation.getValue();
    }

    /**
     * getMinStepLength forwards here.
     */
    @Override
    public int getResampleInterval() {
        return (int) resampleInterval.getValue();
    }

    /**
     * Writes the android global threshold. Legacy wifiReinitGlobalThresh input arrives here after
     * conversion.
     */
    @Override
    public void setRadioReinitGlobalThresh(double value) {
        radioReinitGlobalThreshAndroid.setValue(value);
    }

    /**
     * this. is needed because the parameter shadows the field.
     */
    @Override
    public void setUseHeading(boolean useHeading)
    {
        this.useHeading.setValue(useHeading);
    }

    /**
     * getMaxStepLength forwards here, and setMaxStepLength writes the same minEffectiveNumber
     * setting.
     */
    @Override
    public double getResampleThreshold()
    {
        // Returns minEffectiveNumber, default 0.9.
        return (double) minEffectiveNumber.getValue();
    }

    /**
     * getImpactFactorForNegativeInfo reads this setting back.
     */
    @Override
    public void setImpactFactorForNegativeInfo(double impactFactorForNegativeInfo) {
        this.impactFactorForNegativeInfo.setValue(impactFactorForNegativeInfo);
    }

    /**
     * isEnabled, isStepUpdateEnabled and isWalkingEnabled change together with this call.
     */
    @Override
    public void setUseStepDetect(boolean s)
    {
        useStepDetect.setValue(s);
    }

    /**
     * getVelocityNoise forwards here.
     */
    @Override
    public double getHorizontalTimeUpdateStdDev() {
        return (double) horizontalTimeUpdateStdDev.getValue();
    }

    /**
     * Two instances are equal when every Setting field compares equal pairwise. An access failure
     * counts as not equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // instanceof also accepts subclasses. Only the fields declared in Settings are compared,
        // so fields a subclass adds do not affect equality.
        if (!(o instanceof Settings))
        {
            return false;
        }
        Settings other = (Settings) o;
        // foregroundActive is not compared, so two instances that differ only in foreground state
        // are equal.
        for (Field f : Settings.class.getDeclaredFields())
        {
            if (f.getType().equals(Setting.class))
            {
                try
                {
                    // A null Setting on this side would throw NullPointerException. The
                    // declaration initializers keep every Setting non-null.
                    if (!((Setting) f.get(this)).equals((Setting) f.get(other)))
                    {
                        return false;
                    }
                }
                catch (IllegalAccessException e)
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * getBaroNoise forwards here.
     */
    @Override
    public double getVerticalTimeUpdateStdDev() {
        return (double) verticalTimeUpdateStdDev.getValue();
    }

    @Override
    public double getEscalatorSpeed() {
        return (double) escalatorSpeed.getValue();
    }

    /**
     * getAccelNoise and getStepLengthNoise both forward here.
     */
    @Override
    public double getStepLengthStdDev()
    {
        return (double) stepLengthStdDev.getValue();
    }

    /**
     * Combines the per-setting hashes as hash * 31 + h in field order, so it stays consistent with
     * equals as long as both walk the same fields. A null setting contributes 0.
     */
    @Override
    public int hashCode()
    {
        // foregroundActive is left out here just as it is in equals, so equal objects still hash
        // alike.
        Field[] declaredFields = Settings.class.getDeclaredFields();
        int hash = 0;
        for (Field f : declaredFields)
        {
            if (f.getType().equals(Setting.class))
            {
                try
                {
                    // Any overflow in the int arithmetic below wraps silently.
                    Setting s = (Setting) f.get(this);
                    // Example: two settings with hashes 5 and 7 give 0 * 31 + 5 = 5, then 5 * 31 +
                    // 7 = 162.
                    hash = (s != null ? s.hashCode() : 0) + hash * 31;
                }
                catch (IllegalAccessException e)
                {
                    // inaccessible settings do not contribute to the hash
                }
            }
        }
        return hash;
    }

    /**
     * getStepLengthFactor and getTimeStep both forward here.
     */
    @Override
    public double getStepLength() {
        return (double) stepLength.getValue();
    }

    @Override
    public boolean useHeading()
    {
        return (boolean) useHeading.getValue();
    }

    /**
     * getUpdateType forwards here.
     */
    @Override
    public UpdateType getHeadingMethod()
    {
        return headingMethod.getValue();
    }

    /**
     * getGyroNoise and getHeadingNoise both forward here.
     */
    @Override
    public double getHeadingStdDev() {
        return (double) headingStdDev.getValue();
    }

    /**
     * getCount, getMaxParticleCount and getMinParticleCount all forward here.
     */
    @Override
    public int getNavFilterSize() {
        return (int) navFilterSize.getValue();
    }

    @Override
    public RadioEnableState getRadioEnableState() {
        return radioEnableState.getValue();
    }

    /**
     * isAltitudeEnabled forwards here.
     */
    @Override
    public boolean getUsePressure() {
        return (boolean) usePressure.getValue();
    }

    @Override
    public int getPosSmootherMaxUnfilterUpdates() {
        return (int) posSmootherMaxUnfilterUpdates.getValue();
    }

    @Override
    public double getPosSmootherLambdaStanding() {
        return (double) posSmootherLambdaStanding.getValue();
    }

    @Override
    public double getPosSmootherLambdaWalking() {
        return (double) posSmootherLambdaWalking.getValue();
    }

    @Override
    public double getPosSmootherDistanceThreshold() {
        return (double) posSmootherDistanceThreshold.getValue();
    }

    /**
     * getMapConfig and getPostProcessingMode both read this method.
     */
    @Override
    public PosSmootherMethod getPosSmootherMethod() {
        return posSmootherMethod.getValue();
    }

    /**
     * Each Setting object itself is appended, so every entry's text comes from Setting.toString.
     * The list is written by hand, so a new setting must be added here separately from the
     * reflective methods; foregroundActive is not included.
     */
    @Override
    public String toString() {
        // Lists settings by their JSON names, which differ from the field names for the "_android"
        // and "_ios" ones.
        StringBuilder builder = new StringBuilder().append("Settings{enableWifi=").append(enableWifi)
                .append(", enableBluetooth=").append(enableBluetooth).append(", stepUpdaterMethod=").append(stepUpdaterMethod)
                .append(", stepSimulatorMethod=").append(stepSimulatorMethod).append(", radioEnableState=").append(radioEnableState)
                .append(", bluetoothScanInterval=").append(bluetoothScanInterval).append(", useHeading=").append(useHeading)
                .append(", headingMethod=").append(headingMethod).append(", useStepDetect=").append(useStepDetect)
                .append(", radioResidualMethod=").append(radioResidualMethod).append(", logToDB=").append(logToDB).append(", forceDBUploads=")
                .append(forceDBUploads).append(", useWifiModeScanOnly=").append(useWifiModeScanOnly).append(", pressureEnabledMap=").append(pressureEnabledMap)
                .append(", navFilterSize=").append(navFilterSize).append(", headingDiffFactor=").append(headingDiffFactor)
                .append(", headingDiffTerm=").append(headingDiffTerm).append(", headingDiffExpFactor=").append(headingDiffExpFactor)
                .append(", resampleInterval=").append(resampleInterval).append(", stepLengthStdDev=").append(stepLengthStdDev)
                .append(", headingStdDev=").append(headingStdDev).append(", initPositionStdDevForSubpath=").append(initPositionStdDevForSubpath)
                .append(", minInitPositionStdDev=").append(minInitPositionStdDev).append(", minEffectiveNumber=").append(minEffectiveNumber)
                .append(", stdToUncertaintyRadiusFactor=").append(stdToUncertaintyRadiusFactor).append(", radioReinitThresh_android=").append(radioReinitThreshAndroid)
                .append(", radioReinitFloorThresh_android=").append(radioReinitFloorThreshAndroid).append(", radioReinitGlobalThresh_android=")
                .append(radioReinitGlobalThreshAndroid).append(", minWifiLikelihood=").append(minWifiLikelihood).append(", minWifiExpectedLevel=").append(minWifiExpectedLevel)
                .append(", wifiMeasurementVariance=").append(wifiMeasurementVariance).append(", bluetoothMeasurementVariance=").append(bluetoothMeasurementVariance)
                .append(", minNrWifi=").append(minNrWifi).append(", usePressure=").append(usePressure)
                .append(", allowNetworkMapBasedFloorTransitions=").append(allowNetworkMapBasedFloorTransitions).append(", usePartialWifi=").append(usePartialWifi)
                .append(", stdDevMin=").append(stdDevMin).append(", stdDevMax=").append(stdDevMax).append(", stepsToUnconfirmed=")
                .append(stepsToUnconfirmed).append(", stepsToNoLocationAvailable=").append(stepsToNoLocationAvailable).append(", wifiLevelOffset=").append(wifiLevelOffset)
                .append(", minNrRadioForReinit=").append(minNrRadioForReinit).append(", wifiReinitCounterThreshold=").append(wifiReinitCounterThreshold)
                .append(", wifiReinitTimeThreshold=").append(wifiReinitTimeThreshold).append(", wifiReinitCounterThresholdExtraIfPressure=")
                .append(wifiReinitCounterThresholdExtraIfPressure).append(", wifiReinitTimeThresholdExtraIfPressure=").append(wifiReinitTimeThresholdExtraIfPressure)
                .append(", alwaysDoGlobalReinit=").append(alwaysDoGlobalReinit).append(", localReinitEnabled=").append(localReinitEnabled)
                .append(", floorReinitEnabled=").append(floorReinitEnabled).append(", globalReinitEnabled=").append(globalReinitEnabled)
                .append(", preventReinitInWeakRegions=").append(preventReinitInWeakRegions).append(", radioLikelihoodModelsType=").append(radioLikelihoodModelsType)
                .append(", useDetectedRadios=").append(useDetectedRadios).append(", useNonDetectedRadios=").append(useNonDetectedRadios)
                .append(", recentlySeenBeaconTimeInNanos=").append(recentlySeenBeaconTimeInNanos).append(", numNeverSeenBeaconsIgnoredForNegInfo=")
                .append(numNeverSeenBeaconsIgnoredForNegInfo).append(", impactFactorForNegativeInfo=").append(impactFactorForNegativeInfo).append(", useInformativeScanCheck=")
                .append(useInformativeScanCheck).append(", nonInformativeScansThreshold=").append(nonInformativeScansThreshold).append(", scanMeasureGridFactor=")
                .append(scanMeasureGridFactor).append(", scanMeasureRelativeGridWildcardThreshold=").append(scanMeasureRelativeGridWildcardThreshold)
                .append(", scanMeasureInformativeThreshold=").append(scanMeasureInformativeThreshold).append(", scanMeasureInformativeLevel=")
                .append(scanMeasureInformativeLevel).append(", radioLikelihoodModelsNegativeInfo_bleMeasVariance=").append(radioLikelihoodModelsNegativeInfoBleMeasVariance)
                .append(", radioLikelihoodModelsNegativeInfo_radioReinitThresh=").append(radioLikelihoodModelsNegativeInfoRadioReinitThresh)
                .append(", radioLikelihoodModelsNegativeInfo_radioReinitFloorThresh=").append(radioLikelihoodModelsNegativeInfoRadioReinitFloorThresh)
                .append(", radioLikelihoodModelsNegativeInfo_radioReinitGlobalThresh=").append(radioLikelihoodModelsNegativeInfoRadioReinitGlobalThresh)
                .append(", radioLikelihoodModelsNegativeInfo_minNrRadio=").append(radioLikelihoodModelsNegativeInfoMinNrRadio)
                .append(", radioLikelihoodModelsNegativeInfo_radioMissingVariance=").append(radioLikelihoodModelsNegativeInfoRadioMissingVariance)
                .append(", minRadioMissingLevel=").append(minRadioMissingLevel).append(", useRadioConversion=").append(useRadioConversion)
                .append(", floorNrProbabilityThreshold=").append(floorNrProbabilityThreshold).append(", posStdDevThreshold=").append(posStdDevThreshold)
                .append(", nbrOfLocationNotAvailableThreshold=").append(nbrOfLocationNotAvailableThreshold).append(", navFilterModule=").append(navFilterModule)
                .append(", alwaysNotifySdkDelegatesWithLocation=").append(alwaysNotifySdkDelegatesWithLocation).append(", outlierRejectionMaxThreshold=")
                .append(outlierRejectionMaxThreshold).append(", outlierRejectionMaxPosDiffThreshold=").append(outlierRejectionMaxPosDiffThreshold)
                .append(", outlierRejectionMaxNegDiffThreshold=").append(outlierRejectionMaxNegDiffThreshold).append(", posSmootherMaxUnfilterUpdates=")
                .append(posSmootherMaxUnfilterUpdates).append(", posSmootherLambdaStanding=").append(posSmootherLambdaStanding).append(", posSmootherLambdaWalking=")
                .append(posSmootherLambdaWalking).append(", posSmootherDistanceThreshold=").append(posSmootherDistanceThreshold).append(", posSmootherMethod=")
                .append(posSmootherMethod).append(", simulatorTestJumpFactor=").append(simulatorTestJumpFactor)
                .append(", simulatorTestJumpHeadingDependant=").append(simulatorTestJumpHeadingDependant).append(", deadEndDistanceThreshold=")
                .append(deadEndDistanceThreshold).append(", softDeadEndFactor=").append(softDeadEndFactor).append(", standingToWalkingStepFreqThreshold=")
                .append(standingToWalkingStepFreqThreshold).append(", walkingToStandingStepFreqThreshold=").append(walkingToStandingStepFreqThreshold)
                .append(", walkingToRunningStepFreqThreshold=").append(walkingToRunningStepFreqThreshold)
                .append(", runningToWalkingStepFreqThreshold=").append(runningToWalkingStepFreqThreshold).append(", lambdaStepDetected=").append(lambdaStepDetected)
                .append(", lambdaNoStep=").append(lambdaNoStep).append(", interpolateWithLevelFloor=").append(interpolateWithLevelFloor)
                .append(", useAdaptiveStepLength=").append(useAdaptiveStepLength).append(", pressureUpdateIntervalTimeInSec=").append(pressureUpdateIntervalTimeInSec)
                .append(", horizontalTimeUpdateStdDev=").append(horizontalTimeUpdateStdDev).append(", verticalTimeUpdateStdDev=").append(verticalTimeUpdateStdDev)
                .append(", escalatorSpeed=").append(escalatorSpeed).append(", useQboostingForPressureFilter=").append(useQboostingForPressureFilter)
                .append(", lowerRadioWeightsAtElevator=").append(lowerRadioWeightsAtElevator).append(", allowLoopBackOnCurrentLink=").append(allowLoopBackOnCurrentLink)
                .append(", minNodeDistThreshold=").append(minNodeDistThreshold).append(", stepLength=").append(stepLength)
                .append(", stepThreshold=").append(stepThreshold).append(", minTimeDiffForHeadingReport=").append(minTimeDiffForHeadingReport)
                .append(", minHeadingDiffForHeadingReport=").append(minHeadingDiffForHeadingReport).append(", minStepIntervalInSec=").append(minStepIntervalInSec)
                .append(", headingEstimationMethod=").append(headingEstimationMethod).append(", useGyro=").append(useGyro)
                .append(", useSLHeading=").append(useSLHeading).append(", thresholdFactor=").append(thresholdFactor).append(", useGyroBias=")
                .append(useGyroBias).append(", gyroBias=").append(gyroBias).append(", maxBufferTime=").append(maxBufferTime)
                .append(", timeBetweenBackgroundChecksInSec=").append(timeBetweenBackgroundChecksInSec)
                .append(", scanIntervalInBackgroundHighForWifiInSec=").append(scanIntervalInBackgroundHighForWifiInSec)
                .append(", repetitionsInBackgroundHighForWifi=").append(repetitionsInBackgroundHighForWifi)
                .append(", scanIntervalInBackgroundHighForBTInSec=").append(scanIntervalInBackgroundHighForBTInSec)
                .append(", repetitionsInBackgroundHighForBT=").append(repetitionsInBackgroundHighForBT)
                .append(", scanIntervalInBackgroundLowForWifiInSec=").append(scanIntervalInBackgroundLowForWifiInSec)
                .append(", repetitionsInBackgroundLowForWifi=").append(repetitionsInBackgroundLowForWifi)
                .append(", scanIntervalInBackgroundLowForBTInSec=").append(scanIntervalInBackgroundLowForBTInSec)
                .append(", repetitionsInBackgroundLowForBT=").append(repetitionsInBackgroundLowForBT)
                .append(", scanIntervalInBackgroundSleepForWifiInSec=").append(scanIntervalInBackgroundSleepForWifiInSec)
                .append(", repetitionsInBackgroundSleepForWifi=").append(repetitionsInBackgroundSleepForWifi)
                .append(", scanIntervalInBackgroundSleepForBTInSec=").append(scanIntervalInBackgroundSleepForBTInSec)
                .append(", repetitionsInBackgroundSleepForBT=").append(repetitionsInBackgroundSleepForBT).append(", highMaxNetworkLimitInSec=")
                .append(highMaxNetworkLimitInSec).append(", highMaxBackgroundLimitInSec=").append(highMaxBackgroundLimitInSec).append(", lowMaxNetworkLimitInSec=")
                .append(lowMaxNetworkLimitInSec).append(", lowMaxBackgroundLimitInSec=").append(lowMaxBackgroundLimitInSec).append(", monitoredRegions=").append(monitoredRegions)
                .append(", rangedRegions=").append(rangedRegions).append(", p2=").append(p2).append(", minInitPositionStd=")
                .append(minInitPositionStd).append(", p6=").append(p6).append(", stepLengthStdDevBTSim=").append(stepLengthStdDevBTSim)
                .append(", radioReinitThresh=").append(radioReinitThresh).append(", reinitThreshold=").append(reinitThreshold)
                .append(", nrRadioForReinit=").append(nrRadioForReinit).append(", maxPosStdDevForReinit=").append(maxPosStdDevForReinit)
                .append(", maxRssiThreshold=").append(maxRssiThreshold).append(", maxDiffRssiThreshold=").append(maxDiffRssiThreshold)
                .append(", maxMissedDetectionForUseInReinit=").append(maxMissedDetectionForUseInReinit).append(", useLambdaFilter=").append(useLambdaFilter)
                .append(", turnHeadingEstimateTowardsLink=").append(turnHeadingEstimateTowardsLink).append(", btMeasToUnconfirmed=").append(btMeasToUnconfirmed)
                .append(", stdDevMaxUnconfirmed=").append(stdDevMaxUnconfirmed).append(", disturbanceIndicatorThreshold=").append(disturbanceIndicatorThreshold)
                .append(", useRelativeRadio=").append(useRelativeRadio).append(", floorNrPropabilityThresholdForPosObtained=")
                .append(floorNrPropabilityThresholdForPosObtained).append(", floorNrPropabilityThresholdForConfirmed=").append(floorNrPropabilityThresholdForConfirmed)
                .append(", floorNrPropabilityThresholdForUpdateDelegate=").append(floorNrPropabilityThresholdForUpdateDelegate)
                .append(", nbrOfLocationNotAvailableThreshold_ios=").append(nbrOfLocationNotAvailableThresholdIos).append(", useFiltRssiInPFUpdate=")
                .append(useFiltRssiInPFUpdate).append(", useFiltRssiForReinit=").append(useFiltRssiForReinit).append(", radioReinitThreshFactor=").append(radioReinitThreshFactor)
                .append(", reinitMeasPfGridDiffForReinit=").append(reinitMeasPfGridDiffForReinit).append(", nMaxMissedDisturbanceIndicatorCalc=")
                .append(nMaxMissedDisturbanceIndicatorCalc).append(", useHeadingInTimeUpdate=").append(useHeadingInTimeUpdate).append(", useHeadingInMeasUpdate=")
                .append(useHeadingInMeasUpdate).append(", maxLocationUncertaintyRadius=").append(maxLocationUncertaintyRadius)
                .append(", minLocationUncertaintyRadius=").append(minLocationUncertaintyRadius).append(", initPosStdDevForSubpath=").append(initPosStdDevForSubpath)
                .append(", radioMeasurementVariance=").append(radioMeasurementVariance).append(", minRadioExpectedLevel=").append(minRadioExpectedLevel)
                .append(", minRadioLikelihood=").append(minRadioLikelihood).append(", defaultLevelFloor=").append(defaultLevelFloor)
                .append(", btUpdateInterval=").append(btUpdateInterval).append(", minNbrOfUsedRadioForConfirmed=").append(minNbrOfUsedRadioForConfirmed)
                .append(", useGenericBleChannel=").append(useGenericBleChannel).append(", useIbeaconsChannel=").append(useIbeaconsChannel)
                .append(", usePosSmoother=").append(usePosSmoother).append(", stickToNodeIfSameLink=").append(stickToNodeIfSameLink)
                .append(", headingEstimationMethodIos=").append(headingEstimationMethodIos).append(", useDetectedRadios_ios=").append(useDetectedRadiosIos)
                .append(", useNonDetectedRadios_ios=").append(useNonDetectedRadiosIos).append(", ignoreNeverSeenRadios_ios=").append(ignoreNeverSeenRadiosIos)
                .append(", recentlySeenBeaconTimeInSeconds_ios=").append(recentlySeenBeaconTimeInSecondsIos)
                .append(", radioLikelihoodModelsNegativeInfo_bleMeasVariance_ios=").append(radioLikelihoodModelsNegativeInfoBleMeasVarianceIos)
                .append(", radioLikelihoodModelsNegativeInfo_radioReinitThresh_ios=").append(radioLikelihoodModelsNegativeInfoRadioReinitThreshIos)
                .append(", radioLikelihoodModelsNegativeInfo_minNrRadio_ios=").append(radioLikelihoodModelsNegativeInfoMinNrRadioIos)
                .append(", radioLikelihoodModelsNegativeInfo_radioMissingVariance_ios=").append(radioLikelihoodModelsNegativeInfoRadioMissingVarianceIos)
                .append(", minRadioMissingLevel_ios=").append(minRadioMissingLevelIos).append(", alwaysReportNavFilterPositionIos=")
                .append(alwaysReportNavFilterPositionIos).append(", alwaysNotifySdkDelegatesWithLocationIos=").append(alwaysNotifySdkDelegatesWithLocationIos)
                .append(", useRadioConversionIos=").append(useRadioConversionIos).append(", logCoreNavFilterState=").append(logCoreNavFilterState)
                .append(", navFilterModuleIos=").append(navFilterModuleIos).append(", radioLikelihoodModelsType_ios=").append(radioLikelihoodModelsTypeIos);
        return builder.append('}').toString();
    }

    /**
     * getJumpProbability and isJumpEnabled both read this value.
     */
    @Override
    public double getSimulatorTestJumpFactor() {
        return (double) simulatorTestJumpFactor.getValue();
    }

    /**
     * isSmoothingEnabled forwards here.
     */
    @Override
    public boolean getSimulatorTestJumpHeadingDependant() {
        return (boolean) simulatorTestJumpHeadingDependant.getValue();
    }

    /**
     * isDeadEndEnabled and getJumpThreshold both read this value.
     */
    @Override
    public double getDeadEndDistanceThreshold() {
        return (double) deadEndDistanceThreshold.getValue();
    }

    /**
     * getDeadEndPenalty forwards here.
     */
    @Override
    public double getSoftDeadEndFactor() {
        return (double) softDeadEndFactor.getValue();
    }

    /**
     * isSoftDeadEnd forwards here.
     */
    @Override
    public boolean alwaysDoGlobalReinit() {
        return (boolean) alwaysDoGlobalReinit.getValue();
    }

    /**
     * isReinitEnabled forwards here.
     */
    @Override
    public boolean enableLocalReinit() {
        return (boolean) localReinitEnabled.getValue();
    }

    // The settings that the filter's interfaces read under their own names, served from the
    // settings above.

    /** Whether the app is in the foreground; the scan schedule follows it. */
    private boolean foregroundActive = true;

    /**
     * This plain field is set directly. Write, read, the copy methods, equals and hashCode all
     * skip it because it is not a Setting.
     */
    public void setForegroundActive(boolean foregroundActive) {
        this.foregroundActive = foregroundActive;
    }

    /**
     * Autoboxes the primitive result of getInterpolateWithLevelFloor into Boolean, so it is never
     * null.
     */
    @Override
    public Boolean getReliabilityFlag() {
        return getInterpolateWithLevelFloor();
    }

    /**
     * Returns the stored GyroBiasEstimate typed as GyroBias.
     */
    @Override
    public GyroBias getGyroCorrection() {
        return getGyroBias();
    }

    @Override
    public HeadingUpdateMode getUpdateMethod() {
        return getStepUpdaterMethod();
    }

    /**
     * Example: with the default false the result is WHEN_AVAILABLE, and true gives ALWAYS.
     */
    @Override
    public LocationOutputMode getLocationOutputMode() {
        return getAlwaysNotifySdkDelegatesWithLocation() ? LocationOutputMode.ALWAYS : LocationOutputMode.WHEN_AVAILABLE;
    }

    @Override
    public PosSmootherMethod getMapConfig() {
        return getPosSmootherMethod();
    }

    /**
     * Identity comparison on the enum: LAMBDA_FILTER gives SMOOTHING and every other method gives
     * NONE. The default therefore yields SMOOTHING.
     */
    @Override
    public PostProcessingMode getPostProcessingMode() {
        return getPosSmootherMethod() == PosSmootherMethod.LAMBDA_FILTER ? PostProcessingMode.SMOOTHING : PostProcessingMode.NONE;
    }

    @Override
    public RadioLikelihoodModelsType getUnitSystem() {
        return getRadioLikelihoodModelsType();
    }

    @Override
    public RadioModelType getMeasure() {
        return getRadioResidualMethod();
    }

    @Override
    public UpdateType getUpdateType() {
        return getHeadingMethod();
    }

    /**
     * Returns forceDBUploads, false by default.
     */
    @Override
    public boolean check() {
        return getForceDBUploads();
    }

    /**
     * The negation makes the default allowLoopBackOnCurrentLink of false read as true here.
     */
    @Override
    public boolean getAngularDiffLimit() {
        return !getAllowLoopBackOnCurrentLink();
    }

    @Override
    public boolean getLinkFilter() {
        return getAllowNetworkMapBasedFloorTransitions();
    }

    @Override
    public boolean isAdaptive() {
        return getReinitMeasureMinMseNormalizeWithNumParticles();
    }

    @Override
    public boolean isAltitudeEnabled() {
        return getUsePressure();
    }

    /**
     * getPressureEnabledMap returns a Boolean, which is unboxed here, so a null stored value
     * throws NullPointerException.
     */
    @Override
    public boolean isBarometerEnabled() {
        return getPressureEnabledMap();
    }

    @Override
    public boolean isBeaconScanEnabled() {
        return isBluetoothEnabled();
    }

    @Override
    public boolean isCalibrated() {
        return getUseRadioConversion();
    }

    @Override
    public boolean isCompassEnabled() {
        return useSLHeading();
    }

    /**
     * Example: the default 0.5 gives true, while 0.0 or any negative threshold gives false.
     */
    @Override
    public boolean isDeadEndEnabled() {
        return getDeadEndDistanceThreshold() > 0;
    }

    @Override
    public boolean isElevatorEnabled() {
        return getLowerRadioWeightsAtElevator();
    }

    @Override
    public boolean isEnabled() {
        return useStepDetect();
    }

    @Override
    public boolean isEnabled2() {
        return getAllowNetworkMapBasedFloorTransitions();
    }

    @Override
    public boolean isFailureLimitEnabled() {
        return enableGlobalReinit();
    }

    @Override
    public boolean isFloorChangeEnabled() {
        return getAllowNetworkMapBasedFloorTransitions();
    }

    /**
     * Reads the plain field, which is true until setForegroundActive changes it.
     */
    @Override
    public boolean isForegroundActive() {
        return foregroundActive;
    }

    @Override
    public boolean isGyroCorrectionEnabled() {
        return useGyroBias();
    }

    @Override
    public boolean isGyroEnabled() {
        return useGyro();
    }

    /**
     * Example: the default 0.25 gives true, while 0.0 gives false.
     */
    @Override
    public boolean isJumpEnabled() {
        return getSimulatorTestJumpFactor() > 0;
    }

    @Override
    public boolean isLoggingEnabled() {
        return getUseNonDetectedRadios();
    }

    @Override
    public boolean isMagneticEnabled() {
        return useSLHeading();
    }

    /**
     * The Boolean is unboxed by the negation. The default false gives true, and a null value would
     * throw.
     */
    @Override
    public boolean isNetworkSwitchingEnabled() {
        return !useWifiModeScanOnly.getValue();
    }

    @Override
    public boolean isReinitEnabled() {
        return enableLocalReinit();
    }

    @Override
    public boolean isRunningEnabled() {
        return getUseInformativeScanCheck();
    }

    @Override
    public boolean isSmoothingEnabled() {
        return getSimulatorTestJumpHeadingDependant();
    }

    @Override
    public boolean isSoftDeadEnd() {
        return alwaysDoGlobalReinit();
    }

    @Override
    public boolean isStairsEnabled() {
        return getAllowNetworkMapBasedFloorTransitions();
    }

    @Override
    public boolean isStepUpdateEnabled() {
        return useStepDetect();
    }

    @Override
    public boolean isStrictLinkMode() {
        return getAllowNetworkMapBasedFloorTransitions();
    }

    @Override
    public boolean isTrackingEnabled() {
        return getUseDetectedRadios();
    }

    @Override
    public boolean isWalkingEnabled() {
        return useStepDetect();
    }

    @Override
    public boolean isWifiScanEnabled() {
        return isWifiEnabled();
    }

    @Override
    public boolean isZeroed() {
        return getInterpolateWithLevelFloor();
    }

    @Override
    public double getAccelNoise() {
        return getStepLengthStdDev();
    }

    @Override
    public double getAdaptiveRate() {
        return getScanMeasureInformativeLevel();
    }

    @Override
    public double getBaroNoise() {
        return getVerticalTimeUpdateStdDev();
    }

    @Override
    public double getBarometerIntervalSeconds() {
        return getPressureUpdateIntervalTimeInSec();
    }

    /**
     * The 1000.0 literal forces floating division: 1300 gives 1.3, where integer division would
     * give 1.
     */
    @Override
    public double getBluetoothIntervalSeconds() {
        return getBluetoothScanInterval() / 1000.0;
    }

    @Override
    public double getDeadEndPenalty() {
        return getSoftDeadEndFactor();
    }

    @Override
    public double getDecayFactor() {
        return getLambdaNoStep();
    }

    @Override
    public double getDistanceWindowSeconds() {
        return getMaxBufferTimeInSec();
    }

    @Override
    public double getFallLimit() {
        return getOutlierRejectionMaxNegDiffThreshold();
    }

    @Override
    public double getFilterWindow() {
        return getMaxBufferTimeInSec();
    }

    @Override
    public double getFloorChangeProbability() {
        return getFloorNrProbabilityThreshold();
    }

    @Override
    public double getGpsIntervalSeconds() {
        return getTimeBetweenBackgroundChecksInSec();
    }

    @Override
    public double getGyroNoise() {
        return getHeadingStdDev();
    }

    @Override
    public double getHeadingNoise() {
        return getHeadingStdDev();
    }

    @Override
    public double getHeadingReportIntervalSeconds() {
        return getMinTimeDiffForHeadingReport();
    }

    @Override
    public double getHeadingReportThreshold() {
        return getMinHeadingDiffForHeadingReport();
    }

    @Override
    public double getHighBeaconIntervalSeconds() {
        return getScanIntervalInBackgroundHighForBTInSec();
    }

    @Override
    public double getHighWifiIntervalSeconds() {
        return getScanIntervalInBackgroundHighForWifiInSec();
    }

    @Override
    public double getJumpDistance() {
        return getMinNodeDistThreshold();
    }

    @Override
    public double getJumpProbability() {
        return getSimulatorTestJumpFactor();
    }

    @Override
    public double getJumpThreshold() {
        return getDeadEndDistanceThreshold();
    }

    @Override
    public double getKeepRunningThreshold() {
        return getRunningToWalkingStepFreqThreshold();
    }

    /**
     * Converts the stored variance to a standard deviation: sqrt(15.0) ≈ 3.873. A negative
     * variance gives NaN.
     */
    @Override
    public double getLegacyThresholdP() {
        return Math.sqrt(getRadioLikelihoodModelsNegativeInfoBleMeasVariance());
    }

    @Override
    public double getLegacyThresholdQ() {
        return getRadioLikelihoodModelsNegativeInfoRadioReinitThresh();
    }

    @Override
    public double getLegacyThresholdR() {
        return getRadioLikelihoodModelsNegativeInfoRadioReinitFloorThresh();
    }

    @Override
    public double getLegacyThresholdS() {
        return getRadioLikelihoodModelsNegativeInfoRadioReinitGlobalThresh();
    }

    /**
     * sqrt(40.0) ≈ 6.325 for the default. A negative variance gives NaN.
     */
    @Override
    public double getLegacyThresholdU() {
        return Math.sqrt(getRadioLikelihoodModelsNegativeInfoRadioMissingVariance());
    }

    @Override
    public double getLowBeaconIntervalSeconds() {
        return getScanIntervalInBackgroundLowForBTInSec();
    }

    @Override
    public double getLowWifiIntervalSeconds() {
        return getScanIntervalInBackgroundLowForWifiInSec();
    }

    @Override
    public double getMaxDistance() {
        return getPosStdDevThreshold();
    }

    /**
     * Returns minEffectiveNumber through getResampleThreshold, 0.9 by default.
     */
    @Override
    public double getMaxStepLength() {
        return getResampleThreshold();
    }

    @Override
    public double getMeasurementNoise() {
        return getRadioMeasurementVariance();
    }

    @Override
    public double getMinDistance() {
        return getMinWifiLikelihood();
    }

    @Override
    public double getMinWeight() {
        return getMinWifiLikelihood();
    }

    @Override
    public double getMotionIntervalSeconds() {
        return getMinStepIntervalInSec();
    }

    /**
     * Returns pressureUpdateIntervalTimeInSec, 1.0 by default, the same value
     * getBarometerIntervalSeconds returns.
     */
    @Override
    public double getPositionNoise() {
        return getPressureUpdateIntervalTimeInSec();
    }

    @Override
    public double getReadingFilterSetting() {
        return getMinRadioExpectedLevel();
    }

    @Override
    public double getReinitThreshold() {
        return getRadioReinitThresh();
    }

    @Override
    public double getRiseLimit() {
        return getOutlierRejectionMaxPosDiffThreshold();
    }

    @Override
    public double getRunningThreshold() {
        return getWalkingToRunningStepFreqThreshold();
    }

    @Override
    public double getScanRadius() {
        return getPosStdDevThreshold();
    }

    @Override
    public double getSleepBeaconIntervalSeconds() {
        return getScanIntervalInBackgroundSleepForBTInSec();
    }

    @Override
    public double getSleepWifiIntervalSeconds() {
        return getScanIntervalInBackgroundSleepForWifiInSec();
    }

    @Override
    public double getSmoothingFactor() {
        return getLambdaStepDetected();
    }

    @Override
    public double getSmoothingFactor2() {
        return getLambdaNoStep();
    }

    @Override
    public double getStandingThreshold() {
        return getWalkingToStandingStepFreqThreshold();
    }

    /**
     * The result stays a double: 0.32 × 1e9 = 3.2e8.
     */
    @Override
    public double getStepDurationNanos() {
        return getMinStepIntervalInSec() * 1e9;
    }

    @Override
    public double getStepLengthFactor() {
        return getStepLength();
    }

    @Override
    public double getStepLengthNoise() {
        return getStepLengthStdDev();
    }

    @Override
    public double getThresholdK() {
        return getThresholdFactor();
    }

    @Override
    public double getThresholdL() {
        return getRadioReinitThresh();
    }

    @Override
    public double getThresholdM() {
        return getRadioReinitFloorThresh();
    }

    @Override
    public double getThresholdN() {
        return getRadioReinitGlobalThresh();
    }

    @Override
    public double getThresholdO() {
        return getMinWifiLikelihood();
    }

    @Override
    public double getTickIntervalSeconds() {
        return getMaxBufferTimeInSec();
    }

    @Override
    public double getTimeLimit() {
        return getOutlierRejectionMaxThreshold();
    }

    @Override
    public double getTimeStep() {
        return getStepLength();
    }

    @Override
    public double getTurnThreshold() {
        return getMinNodeDistThreshold();
    }

    @Override
    public double getVelocityNoise() {
        return getHorizontalTimeUpdateStdDev();
    }

    @Override
    public double getWalkingThreshold() {
        return getStandingToWalkingStepFreqThreshold();
    }

    @Override
    public double getWeightV() {
        return getMinWifiLikelihood();
    }

    @Override
    public double getWeightW() {
        return getMinRadioExpectedLevel();
    }

    /**
     * sqrt(125.0) ≈ 11.18 for the default wifiMeasurementVariance.
     */
    @Override
    public double getWeightX() {
        return Math.sqrt(getRadioMeasurementVariance());
    }

    /**
     * sqrt(80.0) ≈ 8.944 for the default bluetoothMeasurementVariance.
     */
    @Override
    public double getWeightY() {
        return Math.sqrt(getBluetoothMeasurementVariance());
    }

    @Override
    public double getX() {
        return getHeadingDiffFactor();
    }

    @Override
    public double getY() {
        return getHeadingDiffExpFactor();
    }

    @Override
    public double getZ() {
        return getHeadingDiffTerm();
    }

    @Override
    public int getCount() {
        return getNavFilterSize();
    }

    @Override
    public int getFailureLimit() {
        return getWifiReinitCounterThreshold();
    }

    @Override
    public int getFallbackStepCount() {
        return getStepsToNoLocationAvailable();
    }

    @Override
    public int getForegroundBeaconCount() {
        return getRepetitionsInBackgroundHighForBT();
    }

    @Override
    public int getHighBeaconCount() {
        return getRepetitionsInBackgroundHighForBT();
    }

    @Override
    public int getHighWifiCount() {
        return getRepetitionsInBackgroundHighForWifi();
    }

    @Override
    public int getInitStepCount() {
        return getStepsToUnconfirmed();
    }

    @Override
    public int getLegacyCount() {
        return getRadioLikelihoodModelsNegativeInfoMinNrRadio();
    }

    @Override
    public int getLevelOffset() {
        return getWifiLevelOffset();
    }

    @Override
    public int getLowBeaconCount() {
        return getRepetitionsInBackgroundLowForBT();
    }

    @Override
    public int getLowWifiCount() {
        return getRepetitionsInBackgroundLowForWifi();
    }

    /**
     * Same value as getMinParticleCount and getCount, 200 by default.
     */
    @Override
    public int getMaxParticleCount() {
        return getNavFilterSize();
    }

    @Override
    public int getMaxSamples() {
        return getMinNrRadioForReinit();
    }

    @Override
    public int getMaxStepCount() {
        return getMinNrRadio();
    }

    @Override
    public int getMinParticleCount() {
        return getNavFilterSize();
    }

    @Override
    public int getMinStepCount() {
        return getWifiReinitCounterThreshold();
    }

    /**
     * Returns the integer resampleInterval, 5 by default.
     */
    @Override
    public int getMinStepLength() {
        return getResampleInterval();
    }

    @Override
    public int getNoUpdateLimit() {
        return getNbrOfLocationNotAvailableThreshold();
    }

    @Override
    public int getRetryCount() {
        return getNumNeverSeenBeaconsIgnoredForNegInfo();
    }

    @Override
    public int getScanBufferSize() {
        return getNonInformativeScansThreshold();
    }

    @Override
    public int getSleepBeaconCount() {
        return getRepetitionsInBackgroundSleepForBT();
    }

    @Override
    public int getSleepWifiCount() {
        return getRepetitionsInBackgroundSleepForWifi();
    }

    @Override
    public int getStepBufferSize() {
        return getStepsToUnconfirmed();
    }

    @Override
    public long getLastSeenWindow() {
        return getRecentlySeenBeaconTimeInNanos();
    }

    /**
     * Same value as getLastSeenWindow.
     */
    @Override
    public long getTimeout() {
        return getRecentlySeenBeaconTimeInNanos();
    }

    /**
     * Writes usePressure, which getUsePressure and isAltitudeEnabled read back.
     */
    @Override
    public void setAltitudeEnabled(boolean altitudeEnabled) {
        usePressure.setValue(altitudeEnabled);
    }

    /**
     * Stores the argument, named navFilterType, in pressureEnabledMap, which isBarometerEnabled
     * reads back.
     */
    @Override
    public void setBarometerEnabled(boolean navFilterType) {
        pressureEnabledMap.setValue(navFilterType);
    }

    /**
     * Forwards to setRadioLikelihoodModelsType, so getUnitSystem and getRadioLikelihoodModelsType
     * both see the change.
     */
    @Override
    public void setFilterMode(RadioLikelihoodModelsType basicFilter) {
        setRadioLikelihoodModelsType(basicFilter);
    }

    /**
     * Writes minNrWifi, so getMaxStepCount and getMinNrRadio both return the new count.
     */
    @Override
    public void setMaxStepCount(int maxStepCount) {
        minNrWifi.setValue(maxStepCount);
    }

    /**
     * Writes minEffectiveNumber, so getMaxStepLength and getResampleThreshold both return the new
     * value.
     */
    @Override
    public void setMaxStepLength(double maxStepLength) {
        minEffectiveNumber.setValue(maxStepLength);
    }

    /**
     * Math.round rounds half up before the int cast: 4.5 becomes 5, 4.4 becomes 4 and -0.5 becomes
     * 0. Narrowing the long keeps only its low 32 bits for values outside the int range.
     */
    @Override
    public void setMinStepLength(double minStepLength) {
        resampleInterval.setValue((int) Math.round(minStepLength));
    }

    /**
     * Stores the inverse: passing true stores false in useWifiModeScanOnly, and
     * isNetworkSwitchingEnabled negates it back to true.
     */
    @Override
    public void setNetworkSwitchingEnabled(boolean value) {
        useWifiModeScanOnly.setValue(!value);
    }

    /**
     * Writes pressureUpdateIntervalTimeInSec, so getBarometerIntervalSeconds changes as well.
     */
    @Override
    public void setPositionNoise(double positionNoise) {
        pressureUpdateIntervalTimeInSec.setValue(positionNoise);
    }

    /**
     * Writes stepLength, so getStepLength and getTimeStep return the new value as well.
     */
    @Override
    public void setStepLengthFactor(double stepLengthFactor) {
        stepLength.setValue(stepLengthFactor);
    }

    /**
     * isWifiEnabled and isWifiScanEnabled both read the new value.
     */
    @Override
    public void setWifiEnabled(boolean value) {
        enableWifi.setValue(value);
    }

    /**
     * Returns highMaxNetworkLimitInSec, 60.0 by default.
     */
    @Override
    public double getHighStateDuration1() {
        return getHighMaxNetworkLimitInSec();
    }

    /**
     * Returns highMaxBackgroundLimitInSec, 3600.0 by default.
     */
    @Override
    public double getHighStateDuration2() {
        return getHighMaxBackgroundLimitInSec();
    }

    /**
     * Returns lowMaxNetworkLimitInSec, 300.0 by default.
     */
    @Override
    public double getLowStateDuration1() {
        return getLowMaxNetworkLimitInSec();
    }

    /**
     * Returns lowMaxBackgroundLimitInSec, 43200.0 by default.
     */
    @Override
    public double getLowStateDuration2() {
        return getLowMaxBackgroundLimitInSec();
    }
}
