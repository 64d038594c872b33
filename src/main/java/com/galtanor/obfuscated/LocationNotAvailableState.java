/*
 * Handler for a lost location. It runs the evaluator's location update with the motion and itself.
 * It returns to the normal handler after a standard update whose sampled movement lies within the
 * configured distance bounds, and moves to the reinit handler on a reinit update. It reports
 * NO_LOCATION_AVAILABLE while counting as reliable.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLLocationStatus;

/** The `LocationNotAvailableState` is reached
 * <p> if no radio update was available in `NormalState` or `ReinitPerformedState`, or on release */
public class LocationNotAvailableState implements AbnormalHandler {

    private LocationStateMachine stateMachine;

    public LocationNotAvailableState(LocationStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public UpdateResult handleAbnormal(DetectionSet detectionSet, RadioTimeDiff motion) {

        UpdateResult result = stateMachine.getEvaluator().updateWithLocation(detectionSet, motion, this);
        switch (result.getUpdateType()) {

            case STANDARD_UPDATE:
                // The step count is reset on every standard update, even when the movement check
                // then keeps the machine here.
                stateMachine.resetStepCount();
                if (stateMachine.isNavMovementValid()) {
                    stateMachine.switchToNormal();
                }
                break;

            case FLOOR_REINIT:
            case LOCAL_REINIT:
            case GLOBAL_REINIT:
                stateMachine.switchToReinit();
                break;
            default:
                break;
        }

        // Checked after the switch, so exceeding the bad-update limit overrides a move to normal
        // or reinit. The count read here was last changed by the previous
        // LocationStateMachine.update call, because this handler runs before updateBadCount.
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
        return "LocationNotAvailableState{" +
                " status=" + getStatus() +
                ", isNavFilterReliable=" + isReliable() +
                '}';
    }
}
