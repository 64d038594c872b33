package com.galtanor.obfuscated;

/**
 * Marker interface for init location records.
 */
public interface InitLocationRecord extends SensorRecord {
}
