package com.galtanor.obfuscated;

/**
 * How the reported position is smoothed. Each value is written and read by its parsing name.
 */
public enum PosSmootherMethod {
    /**
     * The parsing names are the settings' text; changing one breaks settings files that use the
     * old name.
     */
    NONE("none"),
    LAMBDA_FILTER("lambdaFilter");

    private final String parsingName;

    PosSmootherMethod(String parsingName) {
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
    public static PosSmootherMethod fromParsingName(String parsingName) {
        for (PosSmootherMethod value : values()) {
            // Case is ignored; null or unknown names throw rather than fall back to NONE.
            if (value.parsingName.equalsIgnoreCase(parsingName)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown PosSmootherMethod: " + parsingName);
    }
}
