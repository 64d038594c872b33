/*
 * Holds one step's length and heading as public mutable fields. The copy constructor duplicates
 * both values, so later edits to either Step leave the other unchanged.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.InputType;

/**
 * Describes a step (length, heading) made by the user.
 */
public class Step {
    public static final InputType TYPE = InputType.STEP;
    public double length;
    public double heading;

    public Step(double length, double heading) {
        this.length = length;
        this.heading = heading;
    }

    public Step(Step step) {
        this.length = step.length;
        this.heading = step.heading;
    }

    @Override
    public String toString() {
        return "Step; " + "length = " + length + ", heading = " + heading + "\n";
    }
}
