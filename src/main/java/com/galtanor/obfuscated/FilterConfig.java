/*
 * Supplies the value cap and the rise and fall limits that TimedMeasurementFilter checks each
 * detection against.
 */
package com.galtanor.obfuscated;

public interface FilterConfig {
    double getTimeLimit();

    double getRiseLimit();

    double getFallLimit();
}
