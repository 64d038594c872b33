package com.galtanor.slutilities.type;

/**
 * What moved the last location: a step, a radio scan or the user.
 */
public enum LocationSource {
    /**
     * The source of the last location, not the cause of a filter update.
     */
    STEP, RADIO, MANUAL;
}
