/*
 * Immutable pair of the kind of update performed and a flag telling whether state changed, both
 * set once in the constructor.
 */
package com.galtanor.obfuscated;

public class UpdateResult {

    private final UpdateType2 updateType;
    private final boolean stateChanged;

    public UpdateResult(UpdateType2 updateType, boolean stateChanged) {
        this.updateType = updateType;
        this.stateChanged = stateChanged;
    }

    public UpdateType2 getUpdateType() {
        return updateType;
    }

    public boolean isStateChanged() {
        return stateChanged;
    }
}
