package com.galtanor.obfuscated;

/** TODO */
public enum SpeedState {
    ELEVATOR_SPEED, ESCALATOR_SPEED, NONE;
}
