/*
 * Event carrying a Step and a time difference in seconds, reported as STEP. copy and clone give
 * the new event a new Step built from the current one.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.NavFilterEventType;

/**
 * A clean step.
 */
public class StepEvent implements SpecificRadioEvent{

    private Step step;

    private double timeDiffInSec;

    public StepEvent(Step step, double timeDiffInSec) {
        this.step = step;
        this.timeDiffInSec = timeDiffInSec;
    }

    public Step getStep() {
        return step;
    }

    @Override
    public NavFilterEventType getType() {
        return NavFilterEventType.STEP;
    }

    public double getTimeDiffInSec() {
        return timeDiffInSec;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public RadioEvent copy() {
        // Unlike StepAndVerticalDistanceEvent, the copy does not hold the same Step reference,
        // because a new Step is constructed from this one.
        return new StepEvent(new Step(this.step), this.timeDiffInSec);
    }

    @Override
    public String toString() {
        return "StepEvent{" +
                "step=" + step +
                ", timeDiffInSec=" + timeDiffInSec +
                '}';
    }
}
