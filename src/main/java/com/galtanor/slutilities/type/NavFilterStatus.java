package com.galtanor.slutilities.type;

/**
 * The state of the navigation filter, logged by its code.
 */
public enum NavFilterStatus {
    RUNNING("running"), INITIALIZING("initializing"), STOPPED("stopped");

    private final String code;

    NavFilterStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * The value with the given code.
     *
     * @throws IllegalArgumentException for an unknown code
     */
    public static NavFilterStatus fromCode(String code) {
        for (NavFilterStatus value : values()) {
            // Codes are matched exactly and case-sensitively.
            if (value.code.equals(code)) {
                return value;
            }
        }
        // A null code also ends here.
        throw new IllegalArgumentException("Unknown navigation filter status: " + code);
    }
}
