package com.galtanor.slutilities.type;

/**
 * The kind of event that a navigation filter last processed.
 */
public enum NavFilterEventType implements LocationDetails {
    /**
     * Implements LocationDetails so an event type can stand as the cause of an update.
     */
    UNDEFINED, STEP, PRESSURE, STEP_AND_PRESSURE, WIFI;
}
