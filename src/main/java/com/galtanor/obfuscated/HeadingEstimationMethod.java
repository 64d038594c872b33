/*
 * Heading estimation choices, identified by string codes equal to their constant names.
 */
package com.galtanor.obfuscated;

public enum HeadingEstimationMethod {
    SLHeadingEstimationMethodDefault("SLHeadingEstimationMethodDefault"),
    SLHeadingEstimationMethodClassic("SLHeadingEstimationMethodClassic"),
    SLHeadingEstimationMethodCompass("SLHeadingEstimationMethodCompass"),
    SLHeadingEstimationMethodGyroAndCompass("SLHeadingEstimationMethodGyroAndCompass");

    private final String code;

    HeadingEstimationMethod(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Case-insensitive match on the code. Unlike FilterMode.fromString, a failed match throws
     * IllegalArgumentException. Null also throws, since equalsIgnoreCase(null) is false for every
     * code.
     */
    public static HeadingEstimationMethod fromString(String label) {
        HeadingEstimationMethod[] methods = values();
        int count = methods.length;

        for(int i = 0; i < count; ++i) {
            HeadingEstimationMethod method = methods[i];
            if(method.getCode().equalsIgnoreCase(label)) {
                return method;
            }
        }

        throw new IllegalArgumentException();
    }
}
