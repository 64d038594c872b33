/*
 * Names the heading update strategies. Each label equals its constant name, so fromLabel can turn
 * a string into a mode.
 */
package com.galtanor.obfuscated;

public enum HeadingUpdateMode {
    HEADING_AND_DISTANCE_DEPENDENT_UPDATE("HEADING_AND_DISTANCE_DEPENDENT_UPDATE"),
    HEADING_DEPENDENT_UPDATE("HEADING_DEPENDENT_UPDATE"),
    HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END("HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END"),
    HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END_LINK_TYPE("HEADING_DEPENDENT_UPDATE_SOFT_DEAD_END_LINK_TYPE"),
    IGNORE_HEADING_UPDATE("IGNORE_HEADING_UPDATE");

    // The string the enum values refer to.
    private final String label;

    // The constructor of the enum value, labeling the given labels.
    HeadingUpdateMode(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Case-insensitive search over values(); "heading_dependent_update", for example, gives
     * HEADING_DEPENDENT_UPDATE. A null or unmatched label throws IllegalArgumentException with no
     * message.
     */
    public static HeadingUpdateMode fromLabel(String label) {
        for (HeadingUpdateMode status : HeadingUpdateMode.values()) {
            if (status.getLabel().equalsIgnoreCase(label)) {
                return status;
            }
        }
        throw new IllegalArgumentException();
    }

}
