/*
 * Event pairing a Step with a vertical distance measurement and a time difference in seconds,
 * reported as STEP_AND_PRESSURE. It has no setters. copy and clone return a new event holding the
 * same Step reference, while equals and hashCode cover all three fields.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.NavFilterEventType;

/**
 * A step together with a vertical distance measurement.
 */
public class StepAndVerticalDistanceEvent implements SpecificRadioEvent {

    /**
     * Public constant returned by getType for every instance.
     */
    public static final NavFilterEventType type = NavFilterEventType.STEP_AND_PRESSURE;

    private Step step;

    private double verticalDistanceMeasurement;

    // time difference in seconds
    private double timeDiffInSec;


    public StepAndVerticalDistanceEvent(Step step, double verticalDistanceMeasurement, double timeDiffInSec) {
        this.step = step;
        this.verticalDistanceMeasurement = verticalDistanceMeasurement;
        this.timeDiffInSec = timeDiffInSec;
    }

    /**
     * Returns a copy of this object.
     * Caution: This is not a deep copy.
     * If the Step object is modified in the copy, the instance in this class is also affected!
     */
    public RadioEvent copy() {
        return new StepAndVerticalDistanceEvent(this.step, this.verticalDistanceMeasurement, this.timeDiffInSec);
    }

    @Override
    public NavFilterEventType getType() {
        return type;
    }


    public Step getStep() {
        return step;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, which throws nothing, so the declared CloneNotSupportedException
        // never comes from this body.
        return this.copy();
    }

    public double getVerticalDistanceMeasurement() {
        return verticalDistanceMeasurement;
    }

    public double getTimeDiffInSec() {
        return timeDiffInSec;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StepAndVerticalDistanceEvent that = (StepAndVerticalDistanceEvent) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. That matches
        // the doubleToLongBits hash below.
        if (Double.compare(that.verticalDistanceMeasurement, verticalDistanceMeasurement) != 0) return false;
        if (Double.compare(that.timeDiffInSec, timeDiffInSec) != 0) return false;
        // Step is compared last and must be non-null here, as it must in hashCode.
        return step.equals(that.step);
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Starts from the step hash, then folds each double's 64-bit pattern into an int by XOR of
        // its high and low halves, multiplying by 31 between parts.
        result = step.hashCode();
        temp = Double.doubleToLongBits(verticalDistanceMeasurement);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(timeDiffInSec);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "StepAndVerticalDistanceEvent{" +
                "step=" + step +
                ", verticalDistanceMeasurement=" + verticalDistanceMeasurement +
                ", timeDiffInSec=" + timeDiffInSec +
                '}';
    }
}
