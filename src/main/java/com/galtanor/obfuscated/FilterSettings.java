/*
 * Single settings interface that combines several narrower settings contracts with filter-specific
 * getters and a few setters. Components receive the whole object. For example, FilterBase reads
 * getStepSimulatorMethod and getUpdateMethod to choose strategies, ExtendedFilterFactory reads
 * isElevatorEnabled and isStairsEnabled, and ParticleSet is sized by getCount.
 */
package com.galtanor.obfuscated;

public interface FilterSettings extends SettingsFlags,
        LocationConfig,
        FilterConfig,
        RadioLikelihoodSettings,
        StepDetectorSettings,
        Position3D,
        LocationSettings
{

    boolean isAltitudeEnabled();

    boolean isBarometerEnabled();

    boolean isCompassEnabled();

    StepSimulatorMethod getStepSimulatorMethod();

    double getStepLengthFactor();

    HeadingUpdateMode getUpdateMethod();

    int getMinParticleCount();

    int getMaxParticleCount();

    double getHeadingNoise();

    boolean isReinitEnabled();

    boolean isStairsEnabled();

    boolean isElevatorEnabled();

    boolean isMagneticEnabled();

    Boolean getReliabilityFlag();

    /**
     * FilterFactory calls the setters below on its one shared instance, so every holder of that
     * object sees the change.
     */
    void setAltitudeEnabled(boolean altitudeEnabled);

    void setStepLengthFactor(double stepLengthFactor);

    void setMaxStepCount(int maxStepCount);

    void setFilterMode(RadioLikelihoodModelsType basicFilter);

    double getPositionNoise();

    void setBarometerEnabled(boolean navFilterType);

    void setPositionNoise(double positionNoise);

    int getStepBufferSize();

    void setMinStepLength(double minStepLength);

    double getAccelNoise();

    void setMaxStepLength(double maxStepLength);

    double getGyroNoise();

    double getVelocityNoise();

    double getBaroNoise();

    double getStepLengthNoise();

    @Override
    double getMeasurementNoise();

    boolean isFloorChangeEnabled();

    UpdateType getUpdateType();

    double getResampleThreshold();

    @Override
    int getCount();

    LocationOutputMode getLocationOutputMode();

    boolean isWalkingEnabled();

    int getScanBufferSize();

    double getReinitThreshold();

    double getJumpProbability();

    double getJumpDistance();

    PosSmootherMethod getMapConfig();

    double getFloorChangeProbability();

    boolean isJumpEnabled();

    double getMinWeight();

    double getDeadEndPenalty();

    boolean isDeadEndEnabled();

    boolean isSoftDeadEnd();
}
