/*
 * A marker interface that adds no members to MeasurementMarker.
 */
package com.galtanor.obfuscated;

public interface SenionMeasurementMarker extends MeasurementMarker {
}
