/*
 * Placeholder ScanUpdater: each of its four methods throws a RuntimeException, so any call fails.
 */
package com.galtanor.obfuscated;

public class StubLocationUpdater implements ScanUpdater {
    @Override
    public UpdateResult update(DetectionSet scan) {
        throw new RuntimeException("Stub!");
    }

    @Override
    public UpdateResult updateWithLocation(DetectionSet scan, RadioTimeDiff timeDiff, AbnormalHandler ah) {
        throw new RuntimeException("Stub!");
    }

    @Override
    public void reset(AbnormalHandler ah) {
        throw new RuntimeException("Stub!");
    }

    @Override
    public boolean isReady() {
        throw new RuntimeException("Stub!");
    }
}
