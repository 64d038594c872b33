package com.galtanor.obfuscated;

/**
 * The transmit power a beacon is set to.
 */
public enum BeaconTxPower {
    UNDEFINED, MINUS_30_DBM, MINUS_20_DBM, MINUS_16_DBM, MINUS_12_DBM, MINUS_8_DBM, MINUS_4_DBM, ZERO_DBM, PLUS_4_DBM;

    /**
     * The value of the name, ignoring case.
     *
     * @throws IllegalArgumentException for an unknown name
     */
    public static BeaconTxPower fromString(String text) {
        // The match ignores case; null throws. UNDEFINED parses like any other name.
        for (BeaconTxPower value : values()) {
            if (value.name().equalsIgnoreCase(text)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown BeaconTxPower: " + text);
    }
}
