/*
 * Supplies the step-count thresholds, distance bounds, and no-update and failure limits that
 * LocationStateMachine compares its counters and samples against.
 */
package com.galtanor.obfuscated;

public interface LocationConfig {
    int getInitStepCount();

    int getFallbackStepCount();

    double getMinDistance();

    double getMaxDistance();

    int getNoUpdateLimit();

    int getFailureLimit();

    boolean isFailureLimitEnabled();
}
