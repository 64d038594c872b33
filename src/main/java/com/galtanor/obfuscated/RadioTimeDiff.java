/*
 * Wraps a time difference measured in nanoseconds.
 */
package com.galtanor.obfuscated;

public class RadioTimeDiff {
    private long nanos;

    public RadioTimeDiff(long timeDiffInNanos) {
        this.nanos = timeDiffInNanos;
    }

    public long getNanos() {
        return this.nanos;
    }

    /**
     * Multiplies by 1e-9; for example, 1,500,000,000 ns gives 1.5 s.
     */
    public double toSeconds() {
        return this.nanos * 1.0E-9D;
    }

    @Override
    public String toString() {
        return "RadioTimeDiff{timeDiffInNanos=" + this.nanos + '}';
    }
}
