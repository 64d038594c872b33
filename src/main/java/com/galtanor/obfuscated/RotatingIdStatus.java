package com.galtanor.obfuscated;

/**
 * Whether a beacon rotates its id.
 */
public enum RotatingIdStatus {
    UNKNOWN, ENABLED, DISABLED;

    /**
     * The value of the name, ignoring case.
     *
     * @throws IllegalArgumentException for an unknown name
     */
    public static RotatingIdStatus fromString(String text) {
        for (RotatingIdStatus value : values()) {
            // This compares with the constant's name, ignoring case, so "enabled" gives ENABLED. A
            // null text matches none and throws.
            if (value.name().equalsIgnoreCase(text)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown RotatingIdStatus: " + text);
    }
}
