/*
 * Holds one immutable three-axis accelerometer sample stamped with a LogRecordTime and a long
 * sensor event time, and converts it to and from JSON. Writing goes through the nested
 * AccelerometerMeasurementJson adapter, which emits the log record time as a nested object
 * followed by the four scalar fields. Reading fills the adapter's nullable fields one name at a
 * time through readField. Validate then checks that all five arrived before build creates the
 * measurement.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * The accelerometer measurement which holds three axis.
 */
public class AccelerometerMeasurement2 implements JsonSerializable, Vector3 {

	/**
	 * The log record time.
	 */
	protected final LogRecordTime logRecord;
	
	/**
	 * The time in sensor time.
	 */
	public final long eventTime;
	
	/**
	 * The x-axis. 
	 */
	public final double x;
	
	/**
	 * The y-axis. 
	 */
	public final double y;
	
	/**
	 * The z-axis. 
	 */
	public final double z;
	
	/**
	 * Copy constructor: copies the three axes and the event time by value but keeps the same
	 * LogRecordTime reference, so both objects share it.
	 */
	public AccelerometerMeasurement2(AccelerometerMeasurement2 result) {
		this.logRecord = result.logRecord;
		this.x = result.x;
		this.y = result.y;
		this.z = result.z;
		this.eventTime = result.eventTime;
	}
	
	/**
	 * The constructor of the accelerometer measurement.
	 * @param logRecord The log record time.
	 * @param eventTime The time of the sensor.
	 * @param x The x-axis. 
	 * @param y The y-axis. 
	 * @param z The z-axis. 
	 */
	public AccelerometerMeasurement2(
			LogRecordTime logRecord,
			long eventTime,
			double x,
			double y,
			double z) {
		this.logRecord = logRecord;
		this.x = x;
		this.y = y;
		this.z = z;
		this.eventTime = eventTime;
	}

	/**
	 * Creates a fresh adapter on each call, so serializing keeps no state between measurements.
	 */
	public void serialize(JsonWriter jw) throws JsonWriteException, IOException {
		new AccelerometerMeasurementJson().writeFields(jw, this);
	}

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }

    /**
     * Compares all five fields. The axes go through doubleToLongBits, so two NaN values count as
     * equal while 0.0 and -0.0 do not, which keeps equals consistent with hashCode.
     */
    @Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AccelerometerMeasurement2 other = (AccelerometerMeasurement2) obj;
		if (logRecord == null) {
			if (other.logRecord != null)
				return false;
		} else if (!logRecord.equals(other.logRecord))
			return false;
		if (eventTime != other.eventTime)
			return false;
		if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
			return false;
		if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
			return false;
		if (Double.doubleToLongBits(z) != Double.doubleToLongBits(other.z))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((logRecord == null) ? 0 : logRecord.hashCode());
		// Folds the 64-bit value into 32 bits by XOR of its high and low halves, the same step
		// used for each axis below.
		result = prime * result + (int) (eventTime ^ (eventTime >>> 32));
		long temp;
		temp = Double.doubleToLongBits(x);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(y);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(z);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public String toString() {
		return "AccelerometerMeasurement [logRecordTime=" + logRecord + ", time=" + eventTime
				+ ", x=" + x + ", y=" + y + ", z=" + z + "]";
	}

	public static class AccelerometerMeasurementJson extends JsonAdapter<AccelerometerMeasurement2> {

		/**
		 * Boxed and null until readField sees the matching name; null is how validate detects a
		 * missing field.
		 */
		private Long eventTime = null;
		private Double x = null;
		private Double y = null;
		private Double z = null;
		
		private LogRecordTime logRecord = null;

		/**
		 * Unboxes the numeric fields, so validate must run first: a field that never arrived
		 * throws NullPointerException here instead of a missing-field exception.
		 */
		public AccelerometerMeasurement2 build() throws SLIndoorLocationException {
			return new AccelerometerMeasurement2(
					logRecord,
					eventTime,
					x,
					y,
					z);					
		}

		@Override
		public void write(JsonWriter jw, JsonSerializable record) throws JsonWriteException, IOException {
			writeFields(jw, (AccelerometerMeasurement2) record);
		}
		
		public void writeFields(JsonWriter jw, AccelerometerMeasurement2 record) throws JsonWriteException, IOException {

			jw.writeObjectFieldStart("logRecordTime");
			
			new LogRecordTime.LogRecordTimeAdapter().writeRecord(jw, record.logRecord);
			
			jw.writeEndObject();

			jw.writeField("eventTime", record.eventTime);
			jw.writeField("x", record.x);
			jw.writeField("y", record.y);
			jw.writeField("z", record.z);
		}

		/**
		 * Returns true when the name is one of the five known fields and its value was consumed,
		 * and false for any other name. A repeated name overwrites the earlier value.
		 */
		@Override
		public boolean readField(String name, JsonReader jr) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {

			if("logRecordTime".equals(name)) {
				logRecord = (LogRecordTime) new LogRecordTime.LogRecordTimeAdapter().read(jr);
				return true;
			} else if("eventTime".equals(name)) {
				eventTime = jr.getLongValue();
				return true;
			} else if("x".equals(name)) {
				x = jr.getDoubleValue();
				return true;
			} else if("y".equals(name)) {
				y = jr.getDoubleValue();
				return true;				
			} else if("z".equals(name)) {
				z = jr.getDoubleValue();
				return true;
			}

			return false;
		}

		/**
		 * Checks the fields in a fixed order and throws for the first null one, so with both x and
		 * z missing only x is reported.
		 */
		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {

			if(logRecord == null) {
				throw new SLMissingJsonFieldException("logRecordTime field is missing");
			}
			if(eventTime == null) {
				throw new SLMissingJsonFieldException("time field is missing");
			}
			if(x == null) {
				throw new SLMissingJsonFieldException("x field is missing");
			}
			if(y == null) {
				throw new SLMissingJsonFieldException("y field is missing");
			}
			if(z == null) {
				throw new SLMissingJsonFieldException("z field is missing");
			}

		}

		@Override
		public JsonAdapter<AccelerometerMeasurement2> createNew() {
			return new AccelerometerMeasurementJson();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException {
			return build();
		}		
	}
}
