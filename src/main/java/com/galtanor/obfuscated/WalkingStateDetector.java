/*
 * Estimates a smoothed step frequency and classifies it as standing, walking or running.
 * processTimestamp blends in the rate of each accepted step, and decayStepFrequency shrinks it
 * between steps. Both re-run the state switch. The thresholds depend on the current state, giving
 * hysteresis, and listeners are told only on a change, with speed as frequency times step length.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

public class WalkingStateDetector {

    private List<WalkingStateListener> listeners;
    private WalkingState walkingState;
    private long lastStepTime;
    private WalkingSettings settings;
    /**
     * Smoothed steps per second; it starts at 0.
     */
    private double stepFrequency;

    public WalkingStateDetector(WalkingSettings settings) {
        this.listeners = new ArrayList<>();
        this.settings = settings;
        this.walkingState = WalkingState.STANDING;
        this.lastStepTime = 0l;
        this.stepFrequency = 0.0;
    }

    public void addListener(WalkingStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(WalkingStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Leaving STANDING requires exceeding walkingThreshold, while WALKING and RUNNING persist down
     * to standingThreshold. RUNNING persists above keepRunningThreshold, and other states enter it
     * only above runningThreshold.
     */
    private void updateWalkingState() {
        WalkingState oldWalkingState = walkingState;
        switch (walkingState) {
            case UNKNOWN:
                if (stepFrequency > settings.getRunningThreshold()) {
                    walkingState = WalkingState.RUNNING;
                } else if (stepFrequency > settings.getWalkingThreshold()) {
                    walkingState = WalkingState.WALKING;
                } else{
                    walkingState = WalkingState.STANDING;
                }
                break;
            case STANDING:
                if (stepFrequency > settings.getRunningThreshold()) {
                    walkingState = WalkingState.RUNNING;
                } else if (stepFrequency > settings.getWalkingThreshold()) {
                    walkingState = WalkingState.WALKING;
                } else {
                    walkingState = WalkingState.STANDING;
                }
                break;
            case WALKING:
                if (stepFrequency > settings.getRunningThreshold()) {
                    walkingState = WalkingState.RUNNING;
                } else if (stepFrequency > settings.getStandingThreshold()) {
                    walkingState = WalkingState.WALKING;
                } else {
                    walkingState = WalkingState.STANDING;
                }
                break;
            case RUNNING:
                if(stepFrequency > settings.getKeepRunningThreshold()) {
                    walkingState = WalkingState.RUNNING;
                } else if (stepFrequency > settings.getStandingThreshold()) {
                    walkingState = WalkingState.WALKING;
                } else {
                    walkingState = WalkingState.STANDING;
                }
                break;
        }
        if(!walkingState.equals(oldWalkingState)) {
            // For example, 1.8 steps/s times a step length of 0.7 gives 1.26.
            double speed = stepFrequency * settings.getStepLength();
            notifyListeners(walkingState, speed);
        }

    }

    public double getStepFrequency() {
        return stepFrequency;
    }

    public void processTimestamp(long timestamp) {
        // lastStepTime starts at 0, so the first step's dt is its full timestamp and adds almost
        // nothing to the frequency.
        double dtSeconds = (timestamp - lastStepTime) * 1e-9;
        double minDtSeconds = 0.25;
        // Steps 0.25 s or less after the last accepted one are ignored and leave lastStepTime
        // unchanged.
        boolean didStep = minDtSeconds < dtSeconds;
        if (didStep) {
            // An exponential blend; for example, smoothing 0.8, frequency 1.5 and dt 0.5 s give
            // 1.2 + 0.4 = 1.6.
            stepFrequency = stepFrequency * settings.getSmoothingFactor() + (1d/dtSeconds) * (1d - settings.getSmoothingFactor());
            updateWalkingState();
            lastStepTime = timestamp;
        }
    }

    public void decayStepFrequency() {
        // For example, decay 0.9 turns 2.0 into 1.8; repeated calls drive the state toward
        // STANDING.
        stepFrequency *= settings.getDecayFactor();
        updateWalkingState();
    }

    /**
     * When called from updateWalkingState, the second argument is speed rather than frequency.
     */
    public void notifyListeners(WalkingState newState, double stepFrequency) {
        for (WalkingStateListener listener : listeners) {
            listener.onWalkingStateChanged(newState, stepFrequency);
        }
    }

    public WalkingState getWalkingState() {
        // Reports UNKNOWN while disabled, but tracking continues underneath.
        return settings.isEnabled() ? this.walkingState : WalkingState.UNKNOWN;
    }

    public enum WalkingState {
        STANDING,
        WALKING,
        RUNNING,
        UNKNOWN
    }
}
