/*
 * Lists the application run states, each with a text label equal to its constant name.
 */
package com.galtanor.obfuscated;

public enum ApplicationState {
    FOREGROUND("FOREGROUND"),
    BACKGROUND_HIGH("BACKGROUND_HIGH"),
    BACKGROUND_LOW("BACKGROUND_LOW"),
    BACKGROUND_SLEEP("BACKGROUND_SLEEP"),
    BACKGROUND("BACKGROUND");


    private final String label;


    ApplicationState(String label) {
        this.label = label;
    }

    /**
     * Matches ignoring case, so "background_low" yields BACKGROUND_LOW. A null or unknown label
     * falls through to an IllegalArgumentException.
     */
    public static ApplicationState fromLabel(String label) {
        for (ApplicationState value : values()) {
            if (value.getLabel().equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException();
    }


    public String getLabel() {
        return label;
    }
}
