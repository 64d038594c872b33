/*
 * Handler for the state with no location yet. It runs the evaluator's plain update on the
 * detection set, ignoring the motion, and moves the machine to the reinit handler on any of the
 * three reinit update types; other results leave it in place. It reports NO_LOCATION_AVAILABLE and
 * is not reliable.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLLocationStatus;

/** The `InitLocationNotAvailableState` state is reached on initialization or after too many updates without a location */
public class InitLocationNotAvailableState implements AbnormalHandler {

    private LocationStateMachine stateMachine;

    public InitLocationNotAvailableState(LocationStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public UpdateResult handleAbnormal(DetectionSet detectionSet, RadioTimeDiff motion) {

        UpdateResult result = stateMachine.getEvaluator().update(detectionSet);
        switch (result.getUpdateType()) {

            case FLOOR_REINIT:
            case LOCAL_REINIT:
            case GLOBAL_REINIT:
                stateMachine.switchToReinit();
                break;
            default:
                break;
        }

        // The hook runs after any switch, so it receives the update type once the machine already
        // points at its next handler.
        stateMachine.onStateChanged(result.getUpdateType(), detectionSet);

        return result;
    }

    @Override
    public boolean isReliable() {
        return false;
    }

    @Override
    public SLLocationStatus getStatus() {
        return SLLocationStatus.NO_LOCATION_AVAILABLE;
    }

    @Override
    public void reset() {
    }

    @Override
    public String toString() {
        return "InitLocationNotAvailableState{" +
                " status=" + getStatus() +
                ", isNavFilterReliable=" + isReliable() +
                '}';
    }
}
