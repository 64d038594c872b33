package com.galtanor.obfuscated;

/**
 * The vertical speed that the pressure filters see: none, or that of an escalator or an elevator.
 */
public enum SpeedState {
    /**
     * NONE means no vertical speed is seen.
     */
    NONE,
    ESCALATOR_SPEED,
    ELEVATOR_SPEED
}
