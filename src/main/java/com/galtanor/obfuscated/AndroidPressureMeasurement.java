/*
 * Wraps a pressure reading as a sensor log record marked with the Android pressure sensor type,
 * and supplies the JSON adapter that reads and writes it. The adapter hands field reading,
 * validation and output to a PressureMeasurementAdapter it owns. Its build then rewraps the base
 * reading as this subclass, so the JSON carries no sensor type of its own.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class AndroidPressureMeasurement extends PressureMeasurement implements
		SensorLogRecord {

	public static final SensorType TYPE = SensorType.ANDROID_PRESSURE;

	/**
	 * Used by the adapter's build to turn the base adapter's PressureMeasurement into this type.
	 */
	public AndroidPressureMeasurement(PressureMeasurement m) {
		super(m);
	}

	public AndroidPressureMeasurement(LogRecordTime logRecordTime, long time,
			double pressure) {
		super(logRecordTime, time, pressure);
	}

	@Override
	public SensorType getSensorType() {
		return TYPE;
	}

	public static class AndroidPressureMeasurementAdapter extends JsonAdapter {

		/**
		 * Parse state for one record; createNew gives each new adapter its own instance.
		 */
		private PressureMeasurementAdapter adapter = new PressureMeasurementAdapter();

		public AndroidPressureMeasurement build()
				throws SLIndoorLocationException
		{
			return new AndroidPressureMeasurement(adapter.build());
		}

		@Override
		public void write(JsonWriter writer, JsonSerializable m)
				throws JsonWriteException, IOException
		{
			// Casts to this record type, so any other JsonSerializable throws ClassCastException.
			write(writer, (AndroidPressureMeasurement) m);
		}

		public void write(JsonWriter writer, AndroidPressureMeasurement m)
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
			// Returns the base adapter's answer unchanged; no extra field names are recognised
			// here.
			return adapter.readField(field, reader);
		}

		@Override
		public void validate() throws SLIndoorLocationException,
				SLIncompatibleVersionException
		{
			adapter.validate();
		}

		@Override
		public JsonAdapter<AndroidPressureMeasurement> createNew() {
			// A fresh adapter has an empty base adapter, so no values leak between records.
			return new AndroidPressureMeasurementAdapter();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException {
			// Same as build, typed for generic callers.
			return build();
		}

	};

}
