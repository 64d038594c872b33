/*
 * Radio event of type MANUAL that holds one numeric value.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.InputType;

public class ManualRadioEvent implements RadioEvent {

    public static final InputType TYPE = InputType.MANUAL;
    private double value;

    public ManualRadioEvent(double value) {
        this.value = value;
    }

    /**
     * Builds a new event with the same value.
     */
    public RadioEvent copy() {
        return new ManualRadioEvent(value);
    }

    @Override
    public InputType getType() {
        return TYPE;
    }

    /**
     * Delegates to copy(), so CloneNotSupportedException is never thrown here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
