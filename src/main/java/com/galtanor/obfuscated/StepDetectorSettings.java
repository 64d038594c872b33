/*
 * Extends WalkingSettings with a step threshold and a step duration in nanoseconds.
 */
package com.galtanor.obfuscated;

public interface StepDetectorSettings extends WalkingSettings {
    double getStepThreshold();
    double getStepDurationNanos();
    @Override
    boolean isEnabled();
    @Override
    double getStepLength();
}
