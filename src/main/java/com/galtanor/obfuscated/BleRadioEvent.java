/*
 * Radio event of type BLE that holds one numeric value.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.InputType;

public class BleRadioEvent implements RadioEvent {

    public static final InputType TYPE = InputType.BLE;
    private double value;

    public BleRadioEvent(double value) {
        this.value = value;
    }

    /**
     * Builds a new event with the same value.
     */
    public RadioEvent copy() {
        return new BleRadioEvent(value);
    }

    @Override
    public InputType getType() {
        return TYPE;
    }

    /**
     * Returns copy() instead of calling Object.clone, so CloneNotSupportedException is never
     * thrown here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public String toString() {
        return "BleRadioEvent{" +
                "}";
    }
}
