/*
 * Fixed handler that ignores every detection set and motion. handleAbnormal always returns a
 * NO_UPDATE result without touching any state machine, while the status stays CONFIRMED,
 * reliability stays true and reset does nothing.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLLocationStatus;

/** The `ConfirmedLocationState` always reports `SLLocationStatus.CONFIRMED` and never performs an update. */
public class ConfirmedLocationState implements AbnormalHandler {

    public ConfirmedLocationState() {
    }

    @Override
    public UpdateResult handleAbnormal(DetectionSet detectionSet, RadioTimeDiff motion) {
        return new UpdateResult(UpdateType2.NO_UPDATE, false);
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
    public void reset() {}
}
