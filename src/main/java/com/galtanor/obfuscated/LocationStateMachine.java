/*
 * Shared engine for a location status state machine. update hands each detection set and motion to
 * the current handler, which may switch the machine through the package-private switchTo methods,
 * and then updates two counters. badUpdateCount grows on each update that ends without a location
 * and feeds isBadUpdateLimitExceeded, which handlers read. failedUpdateCount grows on each update
 * whose result reports no state change; when the failure limit is enabled and exceeded, it forces
 * the init-not-available handler. stepCount grows on each reset and is cleared through
 * resetStepCount. Subclasses must fill the handler fields and currentState before update is
 * called.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.DistributionStats;
import com.galtanor.slutilities.type.SLLocationStatus;

public abstract class LocationStateMachine implements LocationState {

    // states
    protected AbnormalHandler normalState;
    protected AbnormalHandler fallbackState;
    protected AbnormalHandler reinitPerformedState;
    protected AbnormalHandler locationNotAvailableState;
    protected AbnormalHandler initNotAvailableState;
    /**
     * Every update, status, reliability and reset call delegates to currentState, so it must be
     * set before any of them.
     */
    protected AbnormalHandler currentState;

    private final LocationConfig config;

    private final ScanUpdater evaluator;

    private int stepCount;

    private int badUpdateCount = 0;
    private int failedUpdateCount = 0;
    private final DistributionSampler locationSampler;


    public LocationStateMachine(LocationConfig settings, ScanUpdater evaluator, DistributionSampler locationSampler) {
        this.config = settings;
        this.evaluator = evaluator;
        this.locationSampler = locationSampler;
        // Starting at the init step count means isStepCountReached is already true until
        // resetStepCount first clears it.
        this.stepCount = settings.getInitStepCount();
        this.badUpdateCount = 0;
    }

    private void setCurrentState(AbnormalHandler newState) {
        currentState = newState;
        // Entering a handler that reports a location clears the bad-update count, so the count
        // measures the current run of updates without one.
        if (hasLocation()) {
            badUpdateCount = 0;
        }
    }

    /**
     * Check for long failure recovery
     */
    private void updateFailureCount(UpdateResult result) {
        if (result.isStateChanged()) {
            failedUpdateCount = 0;
        } else {
            switch (result.getUpdateType()) {
                // Updates rejected because the radio type is missing from the map neither count as
                // failures nor reset the count.
                case NO_UPDATE_RADIO_TYPE_NOT_IN_MAP:
                    break;
                default:
                    ++failedUpdateCount;
                    break;
            }
        }
    }

    private boolean exceedsUpperBound(DistributionStats stats) {
        return stats.getUpperValue() > config.getMaxDistance();
    }

    private boolean isBelowLowerBound(DistributionStats stats) {
        return stats.getLowerValue() < config.getMinDistance();
    }

    private void updateBadCount() {
        if (hasLocation()) {
            badUpdateCount = 0;
        } else {
            ++badUpdateCount;
        }
    }

    private boolean isRecoveryNeeded() {
        // With a failure limit of 3, the fourth consecutive update without a state change triggers
        // recovery.
        return config.isFailureLimitEnabled() && failedUpdateCount > config.getFailureLimit();
    }

    private DistributionStats sampleDistribution() {
        // This is the sampler's only call, made with 0.0; the returned stats supply the lower and
        // upper values checked against the distance bounds.
        return locationSampler.sample(0.0);
    }

    @Override
    public AbnormalHandler getState() {
        return currentState;
    }

    /**
     * Package-private hook called by the handlers after their transitions; it does nothing here.
     */
    void onStateChanged(UpdateType2 updateType, DetectionSet detectionSet) {
    }

    @Override
    public void update(DetectionSet detectionSet, RadioTimeDiff movement) {
        UpdateResult result = currentState.handleAbnormal(detectionSet, movement);
        // The counters update after the handler so they reflect its switch. Recovery then runs
        // last and overrides any switch the handler made.
        updateBadCount();
        updateFailureCount(result);

        if (isRecoveryNeeded()) {
            switchToInitNotAvailable();
        }
    }

    @Override
    public SLLocationStatus getStatus() {
        return currentState.getStatus();
    }

    @Override
    public boolean isReliable() {
        return currentState.isReliable();
    }

    @Override
    public void reset() {
        // The count is raised before the handler's reset so NormalState sees the new value. With
        // an init step count of 5, the fifth reset after a switch to normal moves to fallback.
        ++stepCount;
        currentState.reset();
    }

    @Override
    public void release() {
        switchToLocationNotAvailable();
    }

    // region State initializations
    void switchToFallback() {
        setCurrentState(fallbackState);
    }

    void switchToLocationNotAvailable() {
        setCurrentState(locationNotAvailableState);
    }

    void switchToReinit() {
        setCurrentState(reinitPerformedState);
    }

    void switchToInitNotAvailable() {
        setCurrentState(initNotAvailableState);
        // Cleared after setCurrentState, because this handler reports no location and
        // setCurrentState would leave the count untouched.
        badUpdateCount = 0;
    }

    void switchToNormal() {
        setCurrentState(normalState);
        resetStepCount();
    }

    // endregion

    public void resetStepCount() {
        stepCount = 0;
    }

    public boolean isStepCountReached() {
        return stepCount >= config.getInitStepCount();
    }

    public boolean isFallbackStepReached() {
        return stepCount >= config.getFallbackStepCount();
    }

    public ScanUpdater getEvaluator() {
        return evaluator;
    }

    /**
     * Both stats must lie inside [minDistance, maxDistance]. With bounds 1 and 5, a sample with
     * lower value 0.5 and upper value 3 fails on its lower value.
     */
    public boolean isNavMovementValid() {
        DistributionStats stats = sampleDistribution();
        return !exceedsUpperBound(stats) && !isBelowLowerBound(stats);
    }

    public boolean isBadUpdateLimitExceeded() {
        return badUpdateCount > config.getNoUpdateLimit();
    }

    public boolean hasLocation() {
        // Only NO_LOCATION_AVAILABLE counts as no location; every other status, including
        // CONFIRMED, counts as having one.
        return !currentState.getStatus().equals(SLLocationStatus.NO_LOCATION_AVAILABLE);
    }
}
