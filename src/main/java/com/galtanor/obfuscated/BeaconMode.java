package com.galtanor.obfuscated;

/**
 * The mode a beacon runs in, with the code it sends.
 */
public enum BeaconMode {
    NORMAL(0),
    CONFIGURATION(1),
    POWER_SAVE(2),
    UNKNOWN(255);

    private final int code;

    BeaconMode(int code) {
        this.code = code;
    }

    /** Whether the mode is one a beacon reports (not UNKNOWN). */
    public boolean isValid() {
        return this != UNKNOWN;
    }

    public int getCode() {
        return code;
    }

    /** The mode of the code; UNKNOWN for other codes. */
    public static BeaconMode fromCode(int code) {
        // Any code not listed, negative ones included, maps to UNKNOWN.
        for (BeaconMode mode : values()) {
            if (mode.code == code) {
                return mode;
            }
        }
        return UNKNOWN;
    }

    /**
     * @throws IllegalArgumentException for an unknown name
     */
    public static BeaconMode fromString(String text) {
        // Null matches no name and throws. "unknown" parses to UNKNOWN.
        for (BeaconMode mode : values()) {
            if (mode.name().equalsIgnoreCase(text)) {
                return mode;
            }
        }
        throw new IllegalArgumentException("Unknown BeaconMode: " + text);
    }
}
