/*
 * Told about each walking-state change along with the detector's speed value.
 */
package com.galtanor.obfuscated;

public interface WalkingStateListener {
    void onWalkingStateChanged(WalkingStateDetector.WalkingState newState, double detectorSpeed);
}
