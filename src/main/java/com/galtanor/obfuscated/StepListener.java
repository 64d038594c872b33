/*
 * Receives step timestamps in nanoseconds and walking-state changes with an accompanying value.
 */
package com.galtanor.obfuscated;

public interface StepListener {
    void onStepTimestamp(long stepEventTimestamp);
    void onWalkingState(WalkingStateDetector.WalkingState newState, double stepFrequency);
}
