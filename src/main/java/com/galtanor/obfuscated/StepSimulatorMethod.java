package com.galtanor.obfuscated;

/** TODO */
public enum StepSimulatorMethod {
    HEADING_AND_JUMP_DEPENDENT_SIM_STICK_TO_DEAD_ENDS;
}
