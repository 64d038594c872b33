package com.galtanor.obfuscated;

/**
 * Whether a beacon sends the iOS wake-up (iBeacon) message.
 */
public enum IbeaconMessageStatus {
    IWM_UNKNOWN, IWM_ENABLED, IWM_DISABLED;

    /**
     * The value of the name, ignoring case.
     *
     * @throws IllegalArgumentException for an unknown name
     */
    public static IbeaconMessageStatus fromString(String text) {
        // A null text matches no value and throws.
        for (IbeaconMessageStatus value : values()) {
            if (value.name().equalsIgnoreCase(text)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown IbeaconMessageStatus: " + text);
    }
}
