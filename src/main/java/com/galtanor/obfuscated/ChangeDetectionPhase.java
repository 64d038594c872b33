package com.galtanor.obfuscated;

/** TODO */
public enum ChangeDetectionPhase {
    DOWN_CHANGE_DETECTED, DOWN_CHANGE_IN_PROGRESS, TRANSIENT_PHASE, UNCHANGED, UP_CHANGE_DETECTED, UP_CHANGE_IN_PROGRESS;
}
