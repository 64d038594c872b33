package com.galtanor.slutilities.type;

/**
 * The kind of input that caused a filter update.
 */
public enum InputType implements LocationDetails {
    /**
     * Implements LocationDetails so an input type can stand as the cause of an update.
     */
    STEP, BLE, WIFI, MANUAL;
}
