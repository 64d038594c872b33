package com.galtanor.obfuscated;

/**
 * Marker interface for sensor log records.
 */
public interface SensorLogRecord extends SensorRecord {

}
