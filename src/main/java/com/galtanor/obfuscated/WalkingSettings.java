/*
 * Thresholds and factors for walking-state detection: state thresholds, smoothing and decay
 * factors, step length, and an enable flag.
 */
package com.galtanor.obfuscated;

public interface WalkingSettings {
    boolean isEnabled();
    double getWalkingThreshold();
    double getStandingThreshold();
    double getKeepRunningThreshold();
    double getRunningThreshold();
    double getSmoothingFactor();
    double getDecayFactor();
    double getStepLength();
}
