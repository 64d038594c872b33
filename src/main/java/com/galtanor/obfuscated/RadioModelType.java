/*
 * Names the bias-model measures, each with a string form that fromValue maps back to a constant.
 */
package com.galtanor.obfuscated;

/**
 * Selection model type
 */
public enum RadioModelType {
    STANDARD("STANDARD"),
    RELATIVE("RELATIVE"),
    RECURSIVE_RELATIVE("RECURSIVE_RELATIVE"),
    UNDEFINED("UNDEFINED");

    private final String value;

    RadioModelType(String value) {
        this.value = value;
    }

    /**
     * Case-insensitive match on the stored string, so relative gives RELATIVE; null or unmatched
     * text gives UNDEFINED.
     */
    public static RadioModelType fromValue(String type) {
        for (RadioModelType radioModelType : RadioModelType.values()) {
            if (radioModelType.getValue().equalsIgnoreCase(type)) {
                return radioModelType;
            }
        }
        return UNDEFINED;
    }

    public String getValue() {
        return value;
    }
}
