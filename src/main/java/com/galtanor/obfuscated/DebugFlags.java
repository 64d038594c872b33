package com.galtanor.obfuscated;

/**
 * Whether the SDK's debug output is on: the system property galtanor.debug.
 */
public final class DebugFlags {

    private DebugFlags() {
    }

    public static boolean isEnabled() {
        // Boolean.getBoolean is true only when the property is "true", in any case.
        return Boolean.getBoolean("galtanor.debug");
    }
}
