/*
 * Logs an AppPowerState value with its record time and converts it to and from JSON. The nested
 * Builder writes a nested logRecordTime object followed by the sensorPowerMode constant name.
 * Reading accepts those two fields in any order and returns false for any other name. validate
 * requires both before build creates the record, and serialize reuses the Builder, so writing and
 * reading share one layout.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class SensorPowerModeRecord implements LogRecordPayload {

	public static final SensorType TYPE = SensorType.ANDROID_SENSOR_POWER_MODE;

	public final AppPowerState sensorPowerMode;

	private LogRecordTime logRecordTime;

	/**
	 * Null is not rejected here; for records read from JSON, only the Builder's validate checks
	 * both values.
	 */
	public SensorPowerModeRecord(LogRecordTime logRecordTime, AppPowerState sensorPowerMode) {
		super();
		this.sensorPowerMode = sensorPowerMode;
		this.logRecordTime = logRecordTime;
	}


	@Override
	public SensorType getSensorType() {
		return TYPE;
	}

	@Override
	public void serialize(JsonWriter w) throws JsonWriteException, IOException {
		new Builder().writeRecord( w, this );
	}

	public static class Builder extends JsonAdapter {

		private AppPowerState sensorPowerMode = null;

		private LogRecordTime logRecordTime = null;

		public SensorPowerModeRecord build() throws SLIndoorLocationException {
			return new SensorPowerModeRecord( logRecordTime, sensorPowerMode );
		}

		@Override
		public void write(JsonWriter w, JsonSerializable v) throws JsonWriteException, IOException {
			writeRecord( w, (SensorPowerModeRecord) v );
		}

		public void writeRecord(JsonWriter w, SensorPowerModeRecord v) throws JsonWriteException, IOException {
			w.writeObjectFieldStart( "logRecordTime" );
			// name() below dereferences sensorPowerMode, so writing needs it non-null.
			new LogRecordTime.LogRecordTimeAdapter().writeRecord( w, v.logRecordTime );
			w.writeEndObject();
			// Stored by constant name, the form AppPowerState.valueOf expects in readField.
			w.writeField( "sensorPowerMode", v.sensorPowerMode.name() );
		}

		@Override
		public boolean readField(String name, JsonReader input) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
			if ( "logRecordTime".equals( name ) ) {
				logRecordTime = (LogRecordTime) new LogRecordTime.LogRecordTimeAdapter().read( input );
			} else if ( "sensorPowerMode".equals( name ) ) {
				// valueOf throws IllegalArgumentException for text that matches no AppPowerState
				// constant.
				sensorPowerMode = AppPowerState.valueOf( input.getText() );
			} else {
				return false;
			}
			return true;
		}

		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
			// Checks sensorPowerMode before logRecordTime, so input missing both reports the power
			// mode.
			if ( sensorPowerMode == null ) {
				throw new SLMissingJsonFieldException( "sensorPowerMode field is missing" );
			}
			if ( logRecordTime == null ) {
				throw new SLMissingJsonFieldException( "logRecordTime field is missing" );
			}
		}

		@Override
		public JsonAdapter<SensorPowerModeRecord> createNew() {
			return new Builder();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException {
			return build();
		}

	}


	@Override
	public boolean equals(Object obj) {
		if ( this == obj ) {
			return true;
		}
		if ( obj == null ) {
			return false;
		}
		if ( getClass() != obj.getClass() ) {
			return false;
		}
		SensorPowerModeRecord other = (SensorPowerModeRecord) obj;
		if ( logRecordTime == null ) {
			if ( other.logRecordTime != null ) {
				return false;
			}
		} else if ( !logRecordTime.equals( other.logRecordTime ) ) {
			return false;
		}
		// Compared by reference, since enum constants are singletons.
		if ( sensorPowerMode != other.sensorPowerMode ) {
			return false;
		}
		return true;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the two fields with the multiply-by-31 scheme; a null field contributes 0, so
		// with both null the result is 31 * 31 = 961.
		result = prime * result + (( logRecordTime == null ) ? 0 : logRecordTime.hashCode() );
		result = prime * result + (( sensorPowerMode == null ) ? 0 : sensorPowerMode.hashCode() );
		return result;
	}


	@Override
	public String toString() {
		return "SensorPowerModeRecord: logRecordTime=" + logRecordTime + ", sensorPowerMode=" + sensorPowerMode;
	}

}
