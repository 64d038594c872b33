/*
 * Marker interface extending MeasurementSourceMarker; declares no members of its own.
 */
package com.galtanor.obfuscated;

public interface MeasurementSource extends MeasurementSourceMarker {
}
