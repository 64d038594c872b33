/*
 * Filter modes, each with a code used for lookup and a human-readable label.
 */
package com.galtanor.obfuscated;

public enum FilterMode {
    ORIGINAL("ORIGINAL", "Original"),
    NEG_INFO_DEV("NEG_INFO_DEV", "NegInfo (dev)"),
    NEG_INFO_GAUSS("NEG_INFO_GAUSS", "NegInfo (Gauss)"),
    PRESSURE_V1("PRESSURE_V1", "Pressure (v1)"),
    PRESSURE_DEV("PRESSURE_DEV", "Pressure (dev)"),
    PRESSURE_FALLBACK_ORIGINAL("PRESSURE_FALLBACK_ORIGINAL", "Pressure (fallback Original)"),
    SOFT_REINIT("SOFT_REINIT", "Soft reinit"),
    DEAD_RECKONING("DEAD_RECKONING", "Dead-reckoning"),
    UNDEFINED("UNDEFINED", "Undefined");

    private final String code;
    private final String label;

    FilterMode(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Matches only the code, ignoring case, and never the label. "pressure_v1" gives PRESSURE_V1,
     * while "Pressure (v1)" or null gives UNDEFINED rather than an exception.
     */
    public static FilterMode fromString(String label) {
        FilterMode[] modes = values();
        int count = modes.length;

        for (int i = 0; i < count; ++i) {
            FilterMode mode = modes[i];
            if (mode.getCode().equalsIgnoreCase(label)) {
                return mode;
            }
        }

        return UNDEFINED;
    }
}
