/*
 * Handler entered after a reinit. It runs the evaluator's location update with the motion and
 * itself and moves to normal after a standard update with movement inside the distance bounds. It
 * drops to the no-location handler when there is no radio or the scan is not informative. It
 * reports NO_LOCATION_AVAILABLE.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLLocationStatus;

/** The `ReinitPerformedState` is reached after a reinit update */
public class ReinitPerformedState implements AbnormalHandler {

    private LocationStateMachine stateMachine;

    public ReinitPerformedState(LocationStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public UpdateResult handleAbnormal(DetectionSet detectionSet, RadioTimeDiff motion) {

        UpdateResult result = stateMachine.getEvaluator().updateWithLocation(detectionSet, motion, this);
        switch (result.getUpdateType()) {
            case STANDARD_UPDATE:
                // The step count restarts on each standard update, even if movement then fails the
                // bounds and the machine stays here.
                stateMachine.resetStepCount();
                if (stateMachine.isNavMovementValid()) {
                    stateMachine.switchToNormal();
                }
                break;


            case NO_UPDATE_NO_RADIO:
                stateMachine.switchToLocationNotAvailable();
                break;


            case SCAN_NOT_INFORMATIVE_RELATIVE_GRID:
                stateMachine.switchToLocationNotAvailable();
                break;

            default:
                break;
        }

        // Runs after the switch, so an exceeded bad-update limit wins over any move made above.
        // The count read here comes from previous updates.
        if (stateMachine.isBadUpdateLimitExceeded()) {
            stateMachine.switchToInitNotAvailable();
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
        return SLLocationStatus.NO_LOCATION_AVAILABLE;
    }

    @Override
    public void reset() {
    }

    @Override
    public String toString() {
        return "ReinitPerformedState{" +
                " status=" + getStatus() +
                ", isNavFilterReliable=" + isReliable() +
                '}';
    }
}
