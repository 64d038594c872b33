package com.galtanor.obfuscated;

import java.io.IOException;

/**
 * Placeholder for log records of an unknown type.
 */
public class UnknownLogRecord implements SensorRecord {

	@Override
	public SensorType getSensorType() {
		// Always reports UNKNOWN, which keeps the wrapper's type check passing for skipped
		// records.
		return SensorType.UNKNOWN;
	}

	@Override
	public void serialize(JsonWriter w) throws JsonWriteException, IOException {
		// nothing to write
	}
}
