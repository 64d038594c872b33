/*
 * Event holding a single radio measurement value, reported as WIFI. copy and clone return a new
 * event with the same value.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.NavFilterEventType;

/**
 * Wi-Fi radio measurement.
 */
public class WifiRadioEvent implements RadioEvent {

    public static final NavFilterEventType type = NavFilterEventType.WIFI;

    private double radioMeasurement;

    public WifiRadioEvent(double radioMeasurement) {
        this.radioMeasurement = radioMeasurement;
    }

    /**
     * Returns a copy of this object.
     */
    public RadioEvent copy() {
        return new WifiRadioEvent(this.radioMeasurement);
    }

    @Override
    public NavFilterEventType getType() {
        return type;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    @Override
    public String toString() {
        // The output contains no field values, so two events with different measurements print the
        // same text.
        return "WifiRadioEvent{" +
                '}';
    }

}
