package com.galtanor.obfuscated;

/**
 * Whether a beacon sends its name message.
 */
public enum NameMessageStatus {
    UNKNOWN, ENABLED, DISABLED;

    /**
     * The value of the name, ignoring case.
     *
     * @throws IllegalArgumentException for an unknown name
     */
    public static NameMessageStatus fromString(String text) {
        for (NameMessageStatus value : values()) {
            // Case is ignored, so "enabled" and "Enabled" both give ENABLED; a null text matches
            // nothing and throws.
            if (value.name().equalsIgnoreCase(text)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown NameMessageStatus: " + text);
    }
}
