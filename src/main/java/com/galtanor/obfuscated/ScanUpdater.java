/*
 * Contract for updating from radio scans, with a variant taking a time difference and an abnormal
 * handler, plus readiness checks and reset.
 */
package com.galtanor.obfuscated;

/**
 * Updates the filter from radio scans.
 */
public interface ScanUpdater {
    public UpdateResult update(DetectionSet measurement);

    public UpdateResult updateWithLocation(DetectionSet scan, RadioTimeDiff timeDiff,
                                           AbnormalHandler abnormalHandler);

    public boolean isReady();

    public void reset(AbnormalHandler abnormalHandler);
}
