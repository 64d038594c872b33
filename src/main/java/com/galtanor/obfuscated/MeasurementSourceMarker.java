package com.galtanor.obfuscated;

/** TODO */
public interface MeasurementSourceMarker {
}
