package com.galtanor.obfuscated;

/**
 * Which navigation filter the iOS SDK runs (kept for settings files shared with it). Each value is written and read by its parsing name.
 */
public enum NavFilterModuleIos {
    /**
     * The parsing names are the stored form; changing one breaks files already written with it.
     */
    ORIGINAL("original"),
    DETECT_OUTSIDE_MAP("detectOutsideMap");

    private final String parsingName;

    NavFilterModuleIos(String parsingName) {
        this.parsingName = parsingName;
    }

    public String getParsingName() {
        return parsingName;
    }

    /**
     * The value of the parsing name, ignoring case.
     *
     * @throws IllegalArgumentException for an unknown name
     */
    public static NavFilterModuleIos fromParsingName(String parsingName) {
        for (NavFilterModuleIos value : values()) {
            // Case-insensitive; null matches no value and ends in IllegalArgumentException.
            if (value.parsingName.equalsIgnoreCase(parsingName)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown NavFilterModuleIos: " + parsingName);
    }
}
