/*
 * Keeps a counter clamped between minus the configured minimum step count and zero. It reports the
 * state as stale once the counter reaches that floor or the last time difference exceeds the
 * reinit threshold. increment moves it toward zero, decrement toward the floor, and reset returns
 * it to zero.
 */
package com.galtanor.obfuscated;

public class HealthState {

    private final int upperBound;
    private final int lowerBound;
    private int counter;
    private double timeDiff;
    private FilterSettings config;

    HealthState(FilterSettings config) {
        this.config = config;
        upperBound = 0;
        lowerBound = -config.getMinStepCount();
        reset();
        setTimeDiff(1);
    }

    public void reset() {
        counter = 0;
    }

    public void setTimeDiff(double timeDiff) {
        this.timeDiff = timeDiff;
        // Clamping here keeps the counter in range even when only the time changed.
        counter = Math.min(upperBound, counter);
        counter = Math.max(lowerBound, counter);
    }

    public void increment() {
        counter = Math.min(upperBound, ++counter);
    }

    public void decrement() {
        counter = Math.max(lowerBound, --counter);
    }

    public boolean isStale() {
        // With a minimum step count of 3 the range is -3 to 0, so three decrements after a reset
        // make the state stale.
        return counter <= lowerBound || timeDiff > config.getWifiReinitTimeThreshold();
    }

    @Override
    public String toString() {
        return "HealthState [counter=" + counter + ", lowerBound=" + lowerBound + ", upperBound="
                + upperBound + ", timeDiff=" + timeDiff + "]";
    }

}
