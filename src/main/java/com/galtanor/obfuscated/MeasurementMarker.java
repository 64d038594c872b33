/*
 * A marker interface that adds no members to Detection.
 */
package com.galtanor.obfuscated;

public interface MeasurementMarker extends Detection {
}
