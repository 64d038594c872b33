package com.galtanor.obfuscated;

/**
 * Marks the constructor that a class's own code calls (always with null).
 */
public final class DefaultConstructorMarker {

    /**
     * Private, so no instance exists and the marker argument is always null.
     */
    private DefaultConstructorMarker() {
    }
}
