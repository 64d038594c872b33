/*
 * Marker interface that adds nothing to SensorRecord; the log record classes implement it.
 */
package com.galtanor.obfuscated;

public interface LogRecordPayload extends SensorRecord {

}
