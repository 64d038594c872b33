/*
 * Handler for a confirmed location. It runs the evaluator's location update with the motion and
 * itself and stays in place on a standard update; otherwise it picks the next handler from the
 * update type. It also leaves for the fallback handler from reset once enough steps pass without a
 * standard update.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLLocationStatus;

/** The `NormalState` is reached after a standard update with valid movement. */
public class NormalState implements AbnormalHandler {

    private LocationStateMachine stateMachine;

    public NormalState(LocationStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public UpdateResult handleAbnormal(DetectionSet detectionSet, RadioTimeDiff motion) {

        UpdateResult result = stateMachine.getEvaluator().updateWithLocation(detectionSet, motion, this);
        switch (result.getUpdateType()) {
            case STANDARD_UPDATE:
                // A standard update restarts the step count, which delays the fallback driven by
                // reset.
                stateMachine.resetStepCount();
                break;

            case FLOOR_REINIT:
            case LOCAL_REINIT:
            case GLOBAL_REINIT:
                stateMachine.switchToReinit();
                break;

            // These no-update outcomes and the uninformative scan below go to fallback, while
            // NO_UPDATE_NO_RADIO alone drops to the no-location handler.
            case NO_UPDATE:
            case NO_UPDATE_HEALTHSTATE:
            case NO_UPDATE_FEW_RADIO_REINIT:
            case NO_UPDATE_FEW_RADIO:

                stateMachine.switchToFallback();
                break;


            case SCAN_NOT_INFORMATIVE_RELATIVE_GRID:
                stateMachine.switchToFallback();
                break;

            case NO_UPDATE_NO_RADIO:
                stateMachine.switchToLocationNotAvailable();
                break;

            // Other types, such as NO_UPDATE_RADIO_TYPE_NOT_IN_MAP, leave this handler in place.
            default:
                break;
        }

        stateMachine.onStateChanged(result.getUpdateType(), detectionSet);

        return result;
    }

    @Override
    public boolean isReliable() {
        return true;
    }

    @Override
    public SLLocationStatus getStatus() {
        return SLLocationStatus.CONFIRMED;
    }

    @Override
    public void reset() {
        // Called from LocationStateMachine.reset after the step count was raised.
        if (stateMachine.isStepCountReached()) {
            stateMachine.switchToFallback();
        }
    }

    @Override
    public String toString() {
        return "NormalState{" +
                " status=" + getStatus() +
                ", isNavFilterReliable=" + isReliable() +
                " }";
    }
}
