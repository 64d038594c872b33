/*
 * Handles scans while the location state machine is in its abnormal state. Each scan goes to the
 * state machine's evaluator, and the update type that comes back decides which state is entered
 * next.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLLocationStatus;

public class DefaultAbnormalHandler implements AbnormalHandler {
	private LocationStateMachine state;

	public DefaultAbnormalHandler(LocationStateMachine state) {
		this.state = state;
	}

	@Override
	public UpdateResult handleAbnormal(DetectionSet scan, RadioTimeDiff timeDiff) {
		UpdateResult updateResult = this.state.getEvaluator().updateWithLocation(scan, timeDiff, this);
		switch(updateResult.getUpdateType()) {
			case STANDARD_UPDATE:
				// The step count is reset before switching back to normal.
				this.state.resetStepCount();
				this.state.switchToNormal();
				break;
			case NO_UPDATE_NO_RADIO:
			case SCAN_NOT_INFORMATIVE_RELATIVE_GRID:
				this.state.switchToLocationNotAvailable();
				break;
			case FLOOR_REINIT:
			case GLOBAL_REINIT:
			case LOCAL_REINIT:
				this.state.switchToReinit();
				break;
			// Any other update type leaves the state unchanged.
			default:
				break;
		}

		// Runs for every result, after whichever switch happened above.
		this.state.onStateChanged(updateResult.getUpdateType(), scan);
		return updateResult;
	}

	@Override
	public boolean isReliable() {
		return true;
	}

	@Override
	public SLLocationStatus getStatus() {
		return SLLocationStatus.UNCONFIRMED;
	}

	@Override
	public void reset() {
		// Leaves the state alone until the state machine reports that the fallback step has been
		// reached.
		if(this.state.isFallbackStepReached()) {
			this.state.switchToLocationNotAvailable();
		}
	}

	@Override
	public String toString() {
		return "AbnormalState{ status=" + this.getStatus() + ", isNavFilterReliable=" + this.isReliable() + " }";
	}
}
