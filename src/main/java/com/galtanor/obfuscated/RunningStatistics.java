/*
 * Accumulates weighted samples for a weighted mean and a variance whose n/(n-1) factor uses the
 * sample count, not the weight sum.
 */
package com.galtanor.obfuscated;

public class RunningStatistics {
    private double sum_xw = 0.0;
    private double sum_xw2 = 0.0;
    private double sum_w = 0.0;
    private int n = 0;

    public void reset() {
        sum_xw = 0.0;
        sum_xw2 = 0.0;
        sum_w = 0.0;
        n = 0;
    }

    public void add(double x, double w) {
        sum_xw +=  x * w;
        // Accumulates x²·w.
        sum_xw2 +=  x * x * w;
        sum_w += w;
        n++;
    }

    public double mean() {
        return sum_xw / sum_w;
    }

    /**
     * Example: x 1 and 3 with weight 1 give mean 2 and 5 - 4 = 1, times 2/1, so variance 2. With
     * one sample the division is by zero and yields NaN or an infinity.
     */
    public double variance() {
        double mean = mean();
        return (sum_xw2 / sum_w - mean * mean) * n / (n-1);
    }

    public double stdDev() {
        return Math.sqrt(variance());
    }

    public Snapshot snapshot() {
        return new Snapshot(mean(), stdDev());
    }

    public boolean hasData() {
        return n > 0;
    }
}
