/*
 * Kinds of filter update. TIME_AND_MEASUREMENT_UPDATE counts as both a time update and a
 * measurement update in the two query methods. The filters check includesMeasurementUpdate before
 * applying a step.
 */
package com.galtanor.obfuscated;

public enum UpdateType {
    TIME_UPDATE_ONLY("TIME_UPDATE_ONLY"),
    MEASUREMENT_UPDATE_ONLY("MEASUREMENT_UPDATE_ONLY"),
    TIME_AND_MEASUREMENT_UPDATE("TIME_AND_MEASUREMENT_UPDATE");

    private final String code;

    UpdateType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Throws IllegalArgumentException when no code matches, ignoring case; null also throws.
     */
    public static UpdateType fromString(String label) {
        UpdateType[] types = values();
        int count = types.length;

        for(int i = 0; i < count; ++i) {
            UpdateType updateType = types[i];
            if(updateType.getCode().equalsIgnoreCase(label)) {
                return updateType;
            }
        }

        throw new IllegalArgumentException();
    }

    public boolean includesTimeUpdate() {
        return this.equals(TIME_AND_MEASUREMENT_UPDATE) || this.equals(TIME_UPDATE_ONLY);
    }

    public boolean includesMeasurementUpdate() {
        return this.equals(TIME_AND_MEASUREMENT_UPDATE) || this.equals(MEASUREMENT_UPDATE_ONLY);
    }
}
