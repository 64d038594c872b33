/*
 * Heading method choices whose codes equal their constant names. fromString matches
 * case-insensitively and throws IllegalArgumentException when nothing matches, including for null.
 */
package com.galtanor.obfuscated;

public enum HeadingMethod {
    DEFAULT("DEFAULT"),
    CLASSIC("CLASSIC"),
    GYRO_ONLY("GYRO_ONLY"),
    GYRO_AND_COMPASS("GYRO_AND_COMPASS");

    private final String code;

    HeadingMethod(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    public static HeadingMethod fromString(String label) {
        HeadingMethod[] methods = values();
        int count = methods.length;

        for(int i = 0; i < count; ++i) {
            HeadingMethod method = methods[i];
            if(method.getCode().equalsIgnoreCase(label)) {
                return method;
            }
        }

        throw new IllegalArgumentException();
    }
}
