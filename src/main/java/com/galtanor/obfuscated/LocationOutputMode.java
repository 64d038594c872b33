package com.galtanor.obfuscated;

/**
 * When locations are handed to the SDK's listeners: always, or only while one is available.
 */
public enum LocationOutputMode {
    /**
     * Hands a location to the listeners on every output, available or not.
     */
    ALWAYS,
    WHEN_AVAILABLE
}
