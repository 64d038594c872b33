package com.galtanor.slutilities.type;

/**
 * Whether the SDK has a location to give; sent between processes by its parsing name.
 */
public enum LocationAvailability {
    AVAILABLE("available"), NOT_AVAILABLE("notAvailable");

    private final String parsingName;

    LocationAvailability(String parsingName) {
        this.parsingName = parsingName;
    }

    public String parsingName() {
        return parsingName;
    }

    /**
     * The value with the given parsing name; NOT_AVAILABLE for any other text.
     */
    public static LocationAvailability parse(String name) {
        // Matching is exact and case-sensitive.
        for (LocationAvailability value : values()) {
            if (value.parsingName.equals(name)) {
                return value;
            }
        }
        // Null text also ends here, since equals(null) is false.
        return NOT_AVAILABLE;
    }
}
