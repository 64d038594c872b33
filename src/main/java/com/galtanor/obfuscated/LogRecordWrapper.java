/*
 * Pairs a sensor record with the wall-clock time it was logged, and converts that pair to and from
 * JSON. The nested Builder acts as the JsonAdapter: writeRecord emits writeTimeMs1970, the type
 * code and a nested data object in that order, while readField collects the same fields one at a
 * time as the reader supplies them. The type has to arrive before data, because it selects which
 * record adapter parses the nested object. validate then checks that all three fields are present
 * and that the parsed record reports the same type, and build turns the collected values into a
 * wrapper.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * a container class, which contains and wraps the real sensor data object, i.e. SensorRecord
 */
public class LogRecordWrapper implements JsonSerializable {

	private long writeTimeMs; // ms since 1.1.1970
	private SensorRecord data;

	/**
	 * returns the sensor type
	 *
	 * @return SensorType
	 */
	public SensorType getType() {
		// Delegates to the wrapped record, so a wrapper holding null data throws
		// NullPointerException here and in the Builder's writeRecord.
		return data.getSensorType();
	}

	/**
	 * returns the sensor data
	 *
	 * @return SensorRecord
	 */
	public SensorRecord getData() {
		return data;
	}

	public LogRecordWrapper(long writeTimeMs, SensorRecord v) {
		super();
		this.writeTimeMs = writeTimeMs;
		this.data = v;
	}

	/**
	 * Stamps the record with the current time from System.currentTimeMillis at construction.
	 */
	public LogRecordWrapper(SensorRecord v) {
		super();
		this.writeTimeMs = System.currentTimeMillis();
		this.data = v;
	}

	@Override
	public boolean equals(Object obj) {
		if ( this == obj ) {
			return true;
		}
		if ( obj == null ) {
			return false;
		}
		// Exact class comparison, so an instance of a subclass never equals a plain wrapper, even
		// with the same fields.
		if ( getClass() != obj.getClass() ) {
			return false;
		}
		LogRecordWrapper other = (LogRecordWrapper) obj;
		if ( data == null ) {
			if ( other.data != null ) {
				return false;
			}
		} else if ( !data.equals( other.data ) ) {
			return false;
		}
		if ( writeTimeMs != other.writeTimeMs ) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (( data == null ) ? 0 : data.hashCode() );
		// Folds the 64-bit time into 32 bits by XORing its high and low halves: for 4294967301
		// (2^32 + 5) the halves are 1 and 5, giving 4.
		result = prime * result + (int)( writeTimeMs ^ ( writeTimeMs >>> 32 ) );
		return result;
	}

	@Override
	public String toString() {
		return "LogRecordWrapper [writeTimeMs1970=" + writeTimeMs + ", data=" + data + "]";
	}

	public static class Builder extends JsonAdapter {

		private SensorRecord data;
		/**
		 * Boxed and null until read, so validate can tell a missing field apart from a timestamp
		 * of zero.
		 */
		private Long writeTimeMs = null;
		private SensorType type = null;

		/**
		 * Unboxes writeTimeMs, so validate must pass first; while the field is still null this
		 * throws NullPointerException.
		 */
		public LogRecordWrapper build() throws SLIndoorLocationException {
			return new LogRecordWrapper( writeTimeMs, data );
		}

		@Override
		public void write(JsonWriter w, JsonSerializable v) throws JsonWriteException, IOException {
			writeRecord( w, (LogRecordWrapper) v );
		}

		public void writeRecord(JsonWriter w, LogRecordWrapper v) throws JsonWriteException, IOException {
			// type must precede data in the output, because readField needs the type already set
			// when the data object arrives.
			w.writeField( "writeTimeMs1970", v.writeTimeMs );
			w.writeField( "type", v.getType().getCode() );
			w.writeObjectFieldStart( "data" );
			// The record writes its own fields into the data object opened above, and the wrapper
			// closes it afterwards.
			v.getData().serialize( w );
			w.writeEndObject();
		}

		@Override
		public boolean readField(String name, JsonReader input) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
			if ( "writeTimeMs1970".equals( name ) ) {
				writeTimeMs = input.getLongValue();
			} else if ( "type".equals( name ) ) {
				try {
					type = SensorType.fromCode( input.getText() );
				} catch (IllegalArgumentException ex) {
					// An unrecognised code becomes UNKNOWN instead of failing, so the data object
					// later falls to the switch's default branch and is skipped.
					type = SensorType.UNKNOWN;
				}
			} else if ( "data".equals( name ) ) {
				// Because data depends on type, JSON that lists data before type is rejected here,
				// even if type follows.
				if ( type == null ) {
					throw new SLIndoorLocationException( "type field is missing!" );
				}
				// the data object is parsed by the adapter that belongs to the type read before
				switch (type) {
					case ANDROID_ACCELEROMETER:
						data = (SensorRecord) new AccelerometerRecord.Builder().read( input );
						break;
					case ANDROID_GYROSCOPE:
						data = (SensorRecord) new AndroidGyroscope.GyroscopeAdapter().read( input );
						break;
					case ANDROID_GYROSCOPE_BIAS:
						data = (SensorRecord) new AndroidGyroscopeBias.GyroscopeBiasAdapter().read( input );
						break;
					case ANDROID_MAGNETOMETER:
						data = (SensorRecord) new AndroidMagnetometerMeasurement.AndroidMagnetometerMeasurementAdapter().read( input );
						break;
					case ANDROID_PRESSURE:
						data = (SensorRecord) new AndroidPressureMeasurement.AndroidPressureMeasurementAdapter().read( input );
						break;
					case ANDROID_PROXIMITY:
						data = (SensorRecord) new AndroidProximityMeasurement.AndroidProximityMeasurementAdapter().read( input );
						break;
					case ANDROID_LIGHT:
						data = (SensorRecord) new AndroidLightMeasurement.AndroidLightMeasurementAdapter().read( input );
						break;
					case ANDROID_DEVICE_ROTATION_STATE:
						data = (SensorRecord) new DeviceRotationState.DeviceRotationStateAdapter().read( input );
						break;
					case IOS_ACCELEROMETER:
						data = (SensorRecord) new AccelerometerMeasurement.AccelerometerMeasurementJsonAdapter().read( input );
						break;
					case IOS_GYROSCOPE:
						data = (SensorRecord) new GyroscopeMeasurement.GyroscopeMeasurementJsonAdapter().read( input );
						break;
					case IOS_GYROSCOPE_BIAS:
						data = (SensorRecord) new GyroscopeBiasMeasurement.GyroscopeBiasMeasurementAdapter().read( input );
						break;
					case IOS_MAGNETOMETER:
						data = (SensorRecord) new MagnetometerMeasurement.MagnetometerMeasurementJsonAdapter().read( input );
						break;
					case IOS_PRESSURE:
						data = (SensorRecord) new AndroidPressureMeasurement.AndroidPressureMeasurementAdapter().read( input );
						break;
					case LOG_FILE_INFO:
						data = (SensorRecord) new LogFileInfo.LogFileInfoAdapter().read( input );
						break;
					case ANDROID_BUILD:
						data = (SensorRecord) new AndroidOsBuild.AndroidOsBuildAdapter().read( input );
						break;
					case ANDROID_SETTINGS:
						throw new SLIndoorLocationException( "TBD!" );
					case MAP:
						data = BuildingMap.readJson( input );
						break;
					case ANDROID_INIT_LOCATION:
						data = (SensorRecord) new InitLocation.InitLocationAdapter().read( input );
						break;
					case ANDROID_NAV_LOCATION:
						data = (SensorRecord) new NavLocationRecord.Builder().read( input );
						break;
					case ANDROID_TAP_LOCATION:
						data = (SensorRecord) new TapLocationRecord.Builder().read( input );
						break;
					case ANDROID_HEADING:
						data = (SensorRecord) new HeadingRecord.HeadingRecordAdapter().read( input );
						break;
					case ANDROID_MOTION_STATE:
						data = (SensorRecord) new MotionStateRecord.Builder().read( input );
						break;
					case ANDROID_SENSOR_POWER_MODE:
						data = (SensorRecord) new SensorPowerModeRecord.Builder().read( input );
						break;
					case ANDROID_WIFI_SCAN:
						data = (SensorRecord) new WifiScan.WifiScanAdapter().read( input );
						break;
					case ANDROID_BLE_SCAN:
						data = (SensorRecord) new AndroidBleScan.AndroidBleScanAdapter().read( input );
						break;
					case ANDROID_IBEACON:
						data = (SensorRecord) new AndroidIbeaconMeasurement.AndroidIbeaconMeasurementAdapter().read( input );
						break;
					case ANDROID_GENERIC_BLE:
						data = (SensorRecord) new AndroidGenericBleMeasurement.AndroidGenericBleMeasurementAdapter().read( input );
						break;
					case ANDROID_RAW_BLE:
						data = (SensorRecord) new AndroidRawBleMeasurement.AndroidRawBleMeasurementAdapter().read( input );
						break;
					default:
						// Any type without its own case, UNKNOWN included, yields an empty
						// UnknownLogRecord while skipChildren passes over the nested value.
						data = new UnknownLogRecord();
						input.skipChildren();
						break;
				}
			} else {
				// false marks the field name as not handled by this adapter.
				return false;
			}
			return true;
		}

		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
			if ( writeTimeMs == null ) {
				throw new SLMissingJsonFieldException( "writeTimeMs1970 field is missing" );
			}
			if ( type == null ) {
				throw new SLMissingJsonFieldException( "type field is missing" );
			}
			if ( data == null ) {
				throw new SLMissingJsonFieldException( "data field is missing" );
			}
			// Cross-checks the type field against the parsed record's own type; UNKNOWN passes
			// because UnknownLogRecord reports UNKNOWN.
			if ( !type.equals( data.getSensorType() ) ) {
				throw new SLMissingJsonFieldException( "log data type mismatch, has a new LogRecord type been added and not been added to the silly switch case in LogRecordWrapper.updateField()?" );
			}
		}

		@Override
		public JsonAdapter<LogRecordWrapper> createNew() {
			// Hands out a fresh Builder so each read starts from empty fields.
			return new Builder();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException {
			return build();
		}

	}

}
