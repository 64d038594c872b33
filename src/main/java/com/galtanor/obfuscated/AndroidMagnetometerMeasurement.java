/*
 * Wraps a magnetometer reading as a sensor log record marked with the Android magnetometer sensor
 * type, and supplies the JSON adapter that reads and writes it. The adapter owns a
 * MagnetometerMeasurementAdapter and hands it every field, the validation and the output. Its
 * build then wraps the base reading in this subclass, so the sensor type comes only from the class
 * and never from the JSON.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class AndroidMagnetometerMeasurement extends MagnetometerMeasurement2 implements
		SensorLogRecord {

	public static final SensorType TYPE = SensorType.ANDROID_MAGNETOMETER;

	/**
	 * Takes an already built base reading; the adapter's build uses this to turn the base
	 * adapter's result into this type.
	 */
	public AndroidMagnetometerMeasurement(MagnetometerMeasurement2 m) {
		super(m);
	}

	public AndroidMagnetometerMeasurement(LogRecordTime logRecordTime, long time,
			double x, double y, double z) {
		super(logRecordTime, time, x, y, z);
	}

	@Override
	public SensorType getSensorType() {
		return TYPE;
	}

	public static class AndroidMagnetometerMeasurementAdapter extends JsonAdapter {

		/**
		 * Holds the parse state for one record; createNew returns a fresh adapter, so this state
		 * is not shared between adapters.
		 */
		private MagnetometerMeasurementAdapter adapter = new MagnetometerMeasurementAdapter();

		public AndroidMagnetometerMeasurementAdapter() {
			super();
		}

		public AndroidMagnetometerMeasurement build()
				throws SLIndoorLocationException
		{
			return new AndroidMagnetometerMeasurement(adapter.build());
		}

		@Override
		public void write(JsonWriter writer, JsonSerializable m)
				throws JsonWriteException, IOException
		{
			// Casts to this record type, so passing any other JsonSerializable throws
			// ClassCastException.
			write(writer, (AndroidMagnetometerMeasurement) m);
		}

		public void write(JsonWriter writer, AndroidMagnetometerMeasurement m)
				throws JsonWriteException, IOException
		{
			adapter.serialize(writer, m);
		}

		@Override
		public boolean readField(String field, JsonReader reader)
				throws JsonParseException, IOException,
				SLIndoorLocationException,
				SLIncompatibleVersionException
		{
			// Returns whatever the base adapter reports for this field name; this adapter
			// recognises no fields of its own.
			return adapter.readField(field, reader);
		}

		@Override
		public void validate() throws SLIndoorLocationException,
				SLIncompatibleVersionException
		{
			adapter.validate();
		}

		@Override
		public JsonAdapter<AndroidMagnetometerMeasurement> createNew() {
			// A new adapter brings its own empty base adapter, so values parsed for one record do
			// not carry into the next.
			return new AndroidMagnetometerMeasurementAdapter();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException {
			// Same result as build, typed as JsonSerializable for callers that handle adapters
			// generically.
			return build();
		}

	};
}
