package com.galtanor.obfuscated;

/**
 * Where the pressure change detection of {@link PressureFilterWithKalman} stands.
 */
public enum ChangeDetectionPhase {
    TRANSIENT_PHASE,
    UNCHANGED,
    UP_CHANGE_IN_PROGRESS,
    DOWN_CHANGE_IN_PROGRESS,
    UP_CHANGE_DETECTED,
    DOWN_CHANGE_DETECTED
}
