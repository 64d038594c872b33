package com.galtanor.slutilities.type;

/**
 * A sampled spread of particle positions: its lower and upper value (metres).
 */
public class DistributionStats {

    private final double lowerValue;
    private final double upperValue;

    /**
     * No check is made that the lower value is at most the upper.
     */
    public DistributionStats(double lowerValue, double upperValue) {
        this.lowerValue = lowerValue;
        this.upperValue = upperValue;
    }

    public double getLowerValue() {
        return lowerValue;
    }

    public double getUpperValue() {
        return upperValue;
    }
}
