/*
 * Holds one filter output: the sample time in seconds, the filtered pressure, its rate of change
 * and the raw measured pressure. equals compares all four values with Double.compare, so NaN
 * equals NaN and 0.0 differs from -0.0. hashCode hashes the same four bit patterns, so equal
 * states always share a hash.
 */
package com.galtanor.obfuscated;

/**
 * Represents a state of the pressure filter in a given time.
 */
public class PressureFilterState {
    private double pressureEstimate, pressureVelocityEstimate, pressureMeasurement, timeInSec;

    public PressureFilterState(
            double timeInSec,
            double pressureEstimate,
            double pressureVelocityEstimate,
            double pressureMeasurement
    ) {
        this.timeInSec = timeInSec;
        this.pressureEstimate = pressureEstimate;
        this.pressureVelocityEstimate = pressureVelocityEstimate;
        this.pressureMeasurement = pressureMeasurement;
    }

    public double getTimeInSec() {
        return timeInSec;
    }

    /**
     * Returns the filtered pressure estimate.
     */
    public double getPressureEstimate() {
        return pressureEstimate;
    }

    public double getPressureVelocityEstimate() {
        return pressureVelocityEstimate;
    }


    @Override
    public boolean equals(Object o) {
        boolean res;
        if (this == o) {
            res = true;
        } else if (o == null || getClass() != o.getClass()) {
            res = false;
        } else {
            PressureFilterState that = (PressureFilterState) o;
            res = (Double.compare(that.pressureEstimate, pressureEstimate) == 0)
                    && (Double.compare(that.pressureVelocityEstimate, pressureVelocityEstimate) == 0)
                    && (Double.compare(that.pressureMeasurement, pressureMeasurement) == 0)
                    && (Double.compare(that.timeInSec, timeInSec) == 0);
        }

        return res;
    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(pressureEstimate);
        // Folds the 64-bit pattern into 32 bits by XOR of its upper and lower halves, as
        // Double.hashCode does.
        int result = (int) (temp ^ (temp >>> 32));

        temp = Double.doubleToLongBits(pressureVelocityEstimate);
        // Each further field is combined with the multiply-by-31 step, so the hash depends on
        // field order.
        result = 31 * result + (int) (temp ^ (temp >>> 32));

        temp = Double.doubleToLongBits(pressureMeasurement);
        result = 31 * result + (int) (temp ^ (temp >>> 32));

        temp = Double.doubleToLongBits(timeInSec);
        result = 31 * result + (int) (temp ^ (temp >>> 32));

        return result;
    }

    @Override
    public String toString() {
        return "PressureFilterState{" +
                "pressureEstimate=" + pressureEstimate +
                ", pressureVelocityEstimate=" + pressureVelocityEstimate +
                ", pressureMeasurement=" + pressureMeasurement +
                ", timeInSec=" + timeInSec +
                '}';
    }
}
