/*
 * Logs a motion state with its record time and converts it to and from JSON. The nested Builder
 * writes a nested logRecordTime object followed by the motionState constant name. When reading, it
 * accepts those two fields in any order and returns false for any other name. validate rejects
 * input missing either field before build combines the collected values into a record, and
 * serialize reuses the same Builder, so writing and reading share one field layout.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLMotionType;

import java.io.IOException;

public class MotionStateRecord implements LogRecordPayload {

	public static final SensorType TYPE = SensorType.ANDROID_MOTION_STATE;

	private LogRecordTime logRecordTime;

	public final SLMotionType motionState;

	public MotionStateRecord(LogRecordTime logRecordTime, SLMotionType motionState) {
		super();
		this.motionState = motionState;
		this.logRecordTime = logRecordTime;
	}


	@Override
	public SensorType getSensorType() {
		return TYPE;
	}

	@Override
	public void serialize(JsonWriter w) throws JsonWriteException, IOException {
		// Writes only this record's fields into the object the caller has open, as
		// LogRecordWrapper does around its data field.
		new Builder().writeRecord( w, this );
	}

	public static class Builder extends JsonAdapter {

		private SLMotionType motionState = null;
		private LogRecordTime logRecordTime = null;

		public MotionStateRecord build() throws SLIndoorLocationException {
			return new MotionStateRecord (
					logRecordTime,
					motionState
			);
		}

		@Override
		public void write(JsonWriter w, JsonSerializable v) throws JsonWriteException, IOException {
			writeRecord( w, (MotionStateRecord) v );
		}

		public void writeRecord(JsonWriter w, MotionStateRecord v) throws JsonWriteException, IOException {
			// The time goes into its own nested object, the shape LogRecordTimeAdapter reads back
			// in readField.
			w.writeObjectFieldStart( "logRecordTime" );
			new LogRecordTime.LogRecordTimeAdapter().writeRecord( w, v.logRecordTime );
			w.writeEndObject();
			// Stored by constant name so readField can restore it with valueOf.
			w.writeField( "motionState", v.motionState.name() );
		}

		@Override
		public boolean readField(String name, JsonReader input) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
			if ( "logRecordTime".equals( name ) ) {
				logRecordTime = (LogRecordTime) new LogRecordTime.LogRecordTimeAdapter().read( input );
			} else if ( "motionState".equals( name ) ) {
				// valueOf throws IllegalArgumentException for text that names no SLMotionType
				// constant; no fallback is applied here.
				motionState = SLMotionType.valueOf( input.getText() );
			} else {
				return false;
			}
			return true;
		}

		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
			// Both fields start as null in the Builder, so a missing JSON field is caught here
			// rather than as a null inside the built record.
			if ( motionState == null ) {
				throw new SLMissingJsonFieldException( "motionState field is missing" );
			}
			if ( logRecordTime == null ) {
				throw new SLMissingJsonFieldException( "logRecordTime field is missing" );
			}
		}

		@Override
		public JsonAdapter<MotionStateRecord> createNew() {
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
		MotionStateRecord other = (MotionStateRecord) obj;
		if ( logRecordTime == null ) {
			if ( other.logRecordTime != null ) {
				return false;
			}
		} else if ( !logRecordTime.equals( other.logRecordTime ) ) {
			return false;
		}
		// Enum constants are singletons, so reference comparison is enough.
		if ( motionState != other.motionState ) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (( logRecordTime == null ) ? 0 : logRecordTime.hashCode() );
		result = prime * result + (( motionState == null ) ? 0 : motionState.hashCode() );
		return result;
	}

	@Override
	public String toString() {
		return "MotionState [motionState=" + motionState + ", logRecordTime=" + logRecordTime + "]";
	}

}
