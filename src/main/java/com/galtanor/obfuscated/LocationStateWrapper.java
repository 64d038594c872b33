/*
 * Single-handler LocationState in which every call is forwarded to the held handler. The
 * constructor sets that handler to a ConfirmedLocationState, so status is CONFIRMED, reliability
 * is true and updates change nothing unless state is replaced.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLLocationStatus;

/** The `LocationStateWrapper` delegates to a single `AbnormalHandler`, initially a `ConfirmedLocationState`. */
public class LocationStateWrapper implements LocationState {

    private final FilterSettings settings;
    protected AbnormalHandler state;

    public LocationStateWrapper(FilterSettings settings) {
        this.settings = settings;

        state = new ConfirmedLocationState();
    }

    @Override
    public AbnormalHandler getState() {
        return state;
    }

    @Override
    public void update(DetectionSet detectionSet, RadioTimeDiff motion) {
        // The UpdateResult is discarded; no counters or transitions follow, unlike
        // LocationStateMachine.update.
        state.handleAbnormal(detectionSet, motion);
    }

    @Override
    public SLLocationStatus getStatus() {
        return state.getStatus();
    }

    @Override
    public boolean isReliable() {
        return state.isReliable();
    }

    @Override
    public void reset() {
        state.reset();
    }

    @Override
    public void release() {
    }
}
