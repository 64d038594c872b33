/*
 * Marker interface extending MeasurementMarker; it adds no members of its own.
 */
package com.galtanor.obfuscated;

public interface SensorMeasurement extends MeasurementMarker {
}
