package com.galtanor.obfuscated;

/**
 * Marks a measurement that is also a source of detections.
 */
public interface MeasurementSourceMarker extends MeasurementMarker {
}
