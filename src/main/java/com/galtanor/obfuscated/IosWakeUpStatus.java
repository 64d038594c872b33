package com.galtanor.obfuscated;

/**
 * Whether a beacon's iOS wake-up message is on.
 */
public enum IosWakeUpStatus {
    UNKNOWN, ENABLED, DISABLED;

    /**
     * The value of the name, ignoring case.
     *
     * @throws IllegalArgumentException for an unknown name
     */
    public static IosWakeUpStatus fromString(String text) {
        // A null text matches no value and throws.
        for (IosWakeUpStatus value : values()) {
            if (value.name().equalsIgnoreCase(text)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown IosWakeUpStatus: " + text);
    }
}
