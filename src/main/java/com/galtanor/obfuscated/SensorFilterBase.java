package com.galtanor.obfuscated;

/**
 * Filter factory that also provides a pressure update strategy.
 */

public abstract class SensorFilterBase extends FilterBase {
    /**
     * Set by the subclass constructor. It stays null if the subclass never assigns it.
     */
    protected PressureUpdateStrategy sensorState;

    public PressureUpdateStrategy getSensorState() {
        return this.sensorState;
    }

}
