package com.galtanor.obfuscated;

/**
 * Which radio likelihood models the iOS filter uses (kept for settings files shared with it). Each value is written and read by its parsing name.
 */
public enum RadioLikelihoodModelsTypeIos {
    ORIGINAL("original"),
    /**
     * NEGATIVE_INFO has the same parsing name as RadioLikelihoodModelsType.NEGATIVE_INFO, so one
     * settings text parses in both enums.
     */
    NEGATIVE_INFO("negativeInfo");

    private final String parsingName;

    RadioLikelihoodModelsTypeIos(String parsingName) {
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
    public static RadioLikelihoodModelsTypeIos fromParsingName(String parsingName) {
        for (RadioLikelihoodModelsTypeIos value : values()) {
            // Matching ignores case. A null name matches nothing and ends in the exception.
            if (value.parsingName.equalsIgnoreCase(parsingName)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown RadioLikelihoodModelsTypeIos: " + parsingName);
    }
}
