package com.galtanor.obfuscated;

/**
 * How a particle moves on past a node. Each value is written and read by its parsing name.
 */
public enum StepSimulatorMethod {
    HEADING_DEPENDENT_SIM("headingDependentSim"),
    HEADING_AND_JUMP_DEPENDENT_SIM("headingAndJumpDependentSim"),
    HEADING_AND_JUMP_DEPENDENT_SIM_STICK_TO_DEAD_ENDS("headingAndJumpDependentSimStickToDeadEnds");

    /**
     * Stored settings refer to values by this name, so renaming one stops them from parsing.
     */
    private final String parsingName;

    StepSimulatorMethod(String parsingName) {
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
    public static StepSimulatorMethod fromParsingName(String parsingName) {
        for (StepSimulatorMethod value : values()) {
            // Case is ignored, so an upper-case spelling of a parsing name also resolves.
            if (value.parsingName.equalsIgnoreCase(parsingName)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown StepSimulatorMethod: " + parsingName);
    }
}
