package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLLocationStatus;

/** The `LocationState` is extended on states that provide access to its current nested `AbnormalHandler`. */
public interface LocationState {

    /**
     * Returns the handler that currently processes updates.
     */
    AbnormalHandler getState();

    void update(DetectionSet detectionSet, RadioTimeDiff motion);

    SLLocationStatus getStatus();

    boolean isReliable();

    void reset();

    /**
     * Ends tracking; the state machine moves to the location-not-available state.
     */
    void release();
}
