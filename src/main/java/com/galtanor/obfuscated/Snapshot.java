package com.galtanor.obfuscated;

/**
 * Running statistics at one moment: mean and standard deviation.
 */
public class Snapshot {

    /**
     * Public and mutable, so every holder of a Snapshot sees later changes to it.
     */
    public double mean;
    public double stdDev;

    public Snapshot(double mean, double stdDev) {
        this.mean = mean;
        this.stdDev = stdDev;
    }
}
