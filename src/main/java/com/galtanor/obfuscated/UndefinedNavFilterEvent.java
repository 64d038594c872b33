/*
 * Data-free event reported as UNDEFINED. copy and clone return a fresh instance, and since equals
 * is not overridden, two distinct instances are never equal.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.NavFilterEventType;

public class UndefinedNavFilterEvent implements RadioEvent {

    public static final NavFilterEventType type = NavFilterEventType.UNDEFINED;

    /**
     * Returns a copy of this object.
     */
    public RadioEvent copy() {
        return new UndefinedNavFilterEvent();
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
        return "UndefinedNavFilterEvent{}";
    }

}
