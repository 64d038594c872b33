/*
 * Labels an accelerometer measurement as a sensor log record of type ANDROID_ACCELEROMETER,
 * keeping the inherited data and JSON layout unchanged.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class AccelerometerRecord extends AccelerometerMeasurement2 implements SensorLogRecord {

	public static final SensorType SENSOR_TYPE = SensorType.ANDROID_ACCELEROMETER;

	public AccelerometerRecord(AccelerometerMeasurement2 result) {
		super(result);
	}

	public AccelerometerRecord(LogRecordTime logRecord, long eventTime, double x, double y, double z) {
		super(logRecord, eventTime, x, y, z);
	}

	@Override
	public SensorType getSensorType() {
		return SENSOR_TYPE;
	}

	/**
	 * Adapter that delegates reading, validation and writing to an AccelerometerMeasurementJson it
	 * owns, so the record's JSON has exactly the measurement's fields and no type field.
	 */
	public static class Builder extends JsonAdapter<AccelerometerRecord> {

		private AccelerometerMeasurementJson measurementBuilder = new AccelerometerMeasurementJson();

		/**
		 * Builds the plain measurement first and then wraps it through the copy constructor; as
		 * with the inner adapter, validate must run before this.
		 */
		public AccelerometerRecord build() throws SLIndoorLocationException {
			return new AccelerometerRecord(measurementBuilder.build());
		}

		@Override
		public void write(JsonWriter jw, JsonSerializable record) throws JsonWriteException, IOException {

			writeFields(jw, (AccelerometerRecord) record);

		}

		public void writeFields(JsonWriter jw, AccelerometerRecord record) throws JsonWriteException, IOException {

			measurementBuilder.writeFields(jw, record);
		}

		@Override
		public boolean readField(String name, JsonReader jr) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {

			return measurementBuilder.readField(name, jr);
		}

		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {

			measurementBuilder.validate();

		}

		/**
		 * Returns a new Builder with its own inner adapter, so parsed field values are not shared
		 * between records.
		 */
		@Override
		public JsonAdapter<AccelerometerRecord> createNew() {
			return new Builder();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException {
			return build();
		}
	}
}
