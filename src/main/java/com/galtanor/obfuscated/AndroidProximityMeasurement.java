/*
 * Holds one proximity reading with its log timing and event time, and converts it to and from
 * JSON. serialize writes through a new adapter. For reading, a caller passes each field to
 * readField, calls validate and then build. That order matters because build unboxes values that
 * validate checks for null. equals, hashCode and toString cover all three fields.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class AndroidProximityMeasurement implements SensorLogRecord {

	public static final SensorType TYPE = SensorType.ANDROID_PROXIMITY;

	protected final LogRecordTime logRecordTime;
	public final double proximity;
	public final long time;

	/**
	 * The diff argument is stored as the proximity value.
	 */
	public AndroidProximityMeasurement(LogRecordTime logRecordTime, long time, double diff) {
		this.logRecordTime = logRecordTime;
		this.proximity = diff;
		this.time = time;
	}

	@Override
	public SensorType getSensorType() {
		return TYPE;
	}

	@Override
	public void serialize(JsonWriter writer) throws JsonWriteException,
			IOException
	{
		// A fresh adapter is used only for its write method, so none of its parse state is
		// involved.
		new AndroidProximityMeasurementAdapter().write(writer, this);
	}

	public static class AndroidProximityMeasurementAdapter extends JsonAdapter {

		/**
		 * Boxed types let null stand for a field not yet read, which validate relies on.
		 */
		private Long time = null;
		private Double proximity = null;
		private LogRecordTime logRecordTime = null;

		public AndroidProximityMeasurement build()
				throws SLIndoorLocationException
		{
			// time and proximity are unboxed here, so validate must have passed first or a
			// NullPointerException results.
			return new AndroidProximityMeasurement(logRecordTime, time, proximity);
		}

		@Override
		public void write(JsonWriter writer, JsonSerializable m)
				throws JsonWriteException, IOException
		{
			write(writer, (AndroidProximityMeasurement) m);
		}

		public void write(JsonWriter writer, AndroidProximityMeasurement m)
				throws JsonWriteException, IOException
		{
			// logRecordTime is written as a nested JSON object delegated to LogRecordTime's
			// adapter, and readField reads it back the same way.
			writer.writeObjectFieldStart("logRecordTime");
			new LogRecordTime.LogRecordTimeAdapter().writeRecord(writer, m.logRecordTime);
			writer.writeEndObject();
			// The JSON key is eventTime, not time; readField and write must agree on it.
			writer.writeField("eventTime", m.time);
			writer.writeField("proximity", m.proximity);
		}

		@Override
		public boolean readField(String field, JsonReader reader)
				throws JsonParseException, IOException,
				SLIndoorLocationException,
				SLIncompatibleVersionException
		{
			if ("logRecordTime".equals(field)) {
				logRecordTime = (LogRecordTime) new LogRecordTime.LogRecordTimeAdapter()
						.read(reader);
			} else if ("eventTime".equals(field)) {
				time = reader.getLongValue();
			} else if ("proximity".equals(field)) {
				proximity = reader.getDoubleValue();
			} else {
				// Unrecognised names return false without consuming a value, leaving the caller to
				// decide what to do with them.
				return false;
			}
			return true;
		}

		@Override
		public void validate() throws SLIndoorLocationException,
				SLIncompatibleVersionException
		{
			// Checks run time, proximity, then logRecordTime, and only the first missing field is
			// reported.
			if (time == null) {
				throw new SLMissingJsonFieldException(
						"time field is missing");
			} else if (proximity == null) {
				throw new SLMissingJsonFieldException(
						"proximity field is missing");
			}
			if (logRecordTime == null) {
				throw new SLMissingJsonFieldException(
						"logRecordTime field is missing");
			}
		}

		@Override
		public JsonAdapter<AndroidProximityMeasurement> createNew() {
			return new AndroidProximityMeasurementAdapter();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException {
			return build();
		}

	};

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AndroidProximityMeasurement other = (AndroidProximityMeasurement) obj;
		if (logRecordTime == null) {
			if (other.logRecordTime != null) {
				return false;
			}
		} else if (!logRecordTime.equals(other.logRecordTime)) {
			return false;
		}
		// Comparing bit patterns makes NaN equal to NaN and 0.0 differ from -0.0, which keeps
		// equals consistent with hashCode.
		if (Double.doubleToLongBits(proximity) != Double.doubleToLongBits(other.proximity)) {
			return false;
		}
		if (time != other.time) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime
				.hashCode());
		long temp;
		temp = Double.doubleToLongBits(proximity);
		// XORing the high 32 bits into the low ones folds the 64-bit value into an int, so both
		// halves affect the hash.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + (int) (time ^ (time >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return "AndroidProximityMeasurement [logRecordTime=" + logRecordTime
				+ ", time=" + time + ", proximity=" + proximity + "]";
	}
}
