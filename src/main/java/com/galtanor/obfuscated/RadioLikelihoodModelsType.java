package com.galtanor.obfuscated;

/**
 * Which radio likelihood models score the scans. Each value is written and read by its parsing name.
 */
public enum RadioLikelihoodModelsType {
    GAUSS("gauss"),
    NEGATIVE_INFO("negativeInfo"),
    DEV("dev");

    /**
     * The name used in settings text, which differs from the constant name, e.g. negativeInfo for
     * NEGATIVE_INFO.
     */
    private final String parsingName;

    RadioLikelihoodModelsType(String parsingName) {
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
    public static RadioLikelihoodModelsType fromParsingName(String parsingName) {
        for (RadioLikelihoodModelsType value : values()) {
            // Matching ignores case, so "Gauss" and "GAUSS" both give GAUSS. A null name matches
            // nothing and ends in the exception.
            if (value.parsingName.equalsIgnoreCase(parsingName)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown RadioLikelihoodModelsType: " + parsingName);
    }
}
