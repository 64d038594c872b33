/*
 * Event holding one vertical distance measurement and a time difference in seconds, reported as
 * PRESSURE. copy and clone build a new instance with the same two values. equals and hashCode
 * compare them by their bit patterns via Double.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.NavFilterEventType;

/**
 * New vertical distance measurement.
 */
public class VerticalDistanceEvent implements RadioEvent {

    public static final NavFilterEventType type = NavFilterEventType.PRESSURE;

    private double verticalDistanceMeasurement;

    private double timeDiffInSec;

    public VerticalDistanceEvent(double verticalDistanceMeasurement, double timeDiffInSec) {
        this.verticalDistanceMeasurement = verticalDistanceMeasurement;
        this.timeDiffInSec = timeDiffInSec;
    }

    /**
     * Returns a copy of this object.
     */
    public RadioEvent copy() {
        // Both fields are primitives, so the copy shares no state with this event.
        return new VerticalDistanceEvent(this.verticalDistanceMeasurement, this.timeDiffInSec);
    }

    @Override
    public NavFilterEventType getType() {
        return type;
    }

    public double getVerticalDistanceMeasurement() {
        return verticalDistanceMeasurement;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public double getTimeDiffInSec() {
        return timeDiffInSec;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VerticalDistanceEvent that = (VerticalDistanceEvent) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, consistent
        // with the doubleToLongBits hash.
        if (Double.compare(that.verticalDistanceMeasurement, verticalDistanceMeasurement) != 0) return false;
        return Double.compare(that.timeDiffInSec, timeDiffInSec) == 0;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Each double's 64-bit pattern is folded to an int by XOR of its high and low halves, and
        // the second value is mixed in with factor 31.
        temp = Double.doubleToLongBits(verticalDistanceMeasurement);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(timeDiffInSec);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "VerticalDistanceEvent{" +
                "verticalDistanceMeasurement=" + verticalDistanceMeasurement +
                ", timeDiffInSec=" + timeDiffInSec +
                '}';
    }

}
