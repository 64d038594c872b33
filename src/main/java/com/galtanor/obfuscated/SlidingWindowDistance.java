/*
 * Keeps a running sum of step lengths whose timestamps lie within the last distanceWindowSeconds.
 * Samples go into fixed arrays between firstIndex and lastIndex. Expired samples are subtracted
 * through removedDistance, and the arrays are shifted left when full.
 */
package com.galtanor.obfuscated;

public class SlidingWindowDistance {

    private HeadingSettings settings;
    private int capacity;
    private double[] sampleLengths;
    private double[] sampleTimes;
    private double removedDistance;
    private double windowDistance;
    private int lastIndex;
    private int firstIndex;
    private final double secondsPerNano = 1e-9;

    public SlidingWindowDistance(HeadingSettings settings) {
        this.settings = settings;
        // Allows 100 slots per window second, truncated; for example, 2.5 s gives 250 slots.
        this.capacity = (int) (settings.getDistanceWindowSeconds() * 100);
        this.sampleLengths = new double[capacity];
        this.sampleTimes = new double[capacity];
        this.removedDistance = 0d;
        this.windowDistance = 0d;
        this.lastIndex = -1;
        this.firstIndex = 0;
    }

    private void updateSum(double dL) {
        // Adds the new length and subtracts whatever dropExpired or compact removed since the last
        // call.
        windowDistance = windowDistance + dL - removedDistance;
        removedDistance = 0d;
    }

    private void dropExpired() {
        double dt = sampleTimes[lastIndex] - sampleTimes[firstIndex];
        // For example, with a 1 s window and samples at 0, 0.5 and 1.2 s, the span of 1.2 drops
        // the first sample. The loop stops at a span of 0.7.
        while(dt > settings.getDistanceWindowSeconds()) {
            removedDistance += sampleLengths[firstIndex];
            firstIndex++;
            dt = sampleTimes[lastIndex] - sampleTimes[firstIndex];
        }
    }

    private void addSample(double dL, double t) {
        lastIndex++;
        sampleLengths[lastIndex] = dL;
        // Times are kept in seconds so they compare directly with the window length.
        sampleTimes[lastIndex] = t * secondsPerNano;
    }

    private void compact() {
        // If nothing has expired, the oldest sample is dropped and its length subtracted so that
        // the shift frees a slot.
        if(firstIndex == 0) {
            removedDistance += sampleLengths[firstIndex];
            firstIndex = 1;
        }
        for(int i=firstIndex; i<capacity; i++) {
            sampleLengths[i - firstIndex] = sampleLengths[i];
            sampleTimes[i - firstIndex] = sampleTimes[i];
        }
        lastIndex -= firstIndex;
        firstIndex = 0;
    }

    public double pushSampleAndGetDistance(double dL, double t) {
        addSample(dL, t);
        dropExpired();
        // Compacts only once the last slot is used, so the next addSample always has room.
        if (lastIndex == capacity - 1) {
            compact();
        }
        updateSum(dL);

        return windowDistance;
    }

    /**
     * Zeroes only the used slots and empties the window.
     */
    public void clear() {
        for(int i=0; i < lastIndex + 1; i++) {
            sampleLengths[i] = 0d;
            sampleTimes[i] = 0d;
        }
        this.lastIndex = -1;
        this.firstIndex = 0;
        this.windowDistance = 0d;
    }
}
