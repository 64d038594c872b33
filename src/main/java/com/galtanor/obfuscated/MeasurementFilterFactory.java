/*
 * Builds the measurement filter in use, a TimedMeasurementFilter over the given config.
 */
package com.galtanor.obfuscated;

public class MeasurementFilterFactory {
    public static MeasurementFilter create(FilterConfig config) {
        return new TimedMeasurementFilter(config);
    }
}
