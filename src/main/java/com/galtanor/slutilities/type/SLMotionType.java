package com.galtanor.slutilities.type;

/**
 * How the user moves, as the motion detection sees it.
 */
public enum SLMotionType {
    /**
     * Constants are sent between processes by name, so renaming one breaks reading.
     */
    UNKNOWN, STANDING, WALKING, RUNNING, STAIR, ESCALATOR, ELEVATOR;
}
