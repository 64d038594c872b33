/*
 * Extends a timed location with navigation output: a position standard deviation, a heading, a
 * location status, a filter status and a motion status. The nested Builder composes
 * TimedLocation's LocationStateAdapter. Writing puts the inherited location fields first and then
 * the five extra fields into the same JSON object, reading routes each unmatched name to the base
 * adapter, and validate checks the five extra fields before delegating the rest. build asks the
 * base adapter for a TimedLocation and copies it through the first constructor, while equals and
 * hashCode both build on the inherited implementations.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.NavFilterStatus;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLMotionType;

import java.io.IOException;

public class NavLocationRecord extends TimedLocation implements LogRecordPayload {

	public static final SensorType TYPE = SensorType.ANDROID_NAV_LOCATION;

	public final Double posStdDev;

	public final Double heading;

	public final SLLocationStatus locationStatus;

	public final NavFilterStatus navFilterStatus;

	public final SLMotionType motionStatus;

	/**
	 * Copies the location and time from an existing TimedLocation through the superclass
	 * constructor, then adds the navigation fields.
	 */
	public NavLocationRecord(TimedLocation locationState, Double posStdDev, Double heading, SLLocationStatus locationStatus, NavFilterStatus navFilterStatus, SLMotionType motionStatus) {
		super( locationState );
		this.posStdDev = posStdDev;
		this.heading = heading;
		this.locationStatus = locationStatus;
		this.navFilterStatus = navFilterStatus;
		this.motionStatus = motionStatus;
	}

	/**
	 * Builds the location part from a record time and a coordinate instead of an existing
	 * TimedLocation.
	 */
	public NavLocationRecord(LogRecordTime logRecordTime, SLCoordinate3D location, Double posStdDev, Double heading, SLLocationStatus locationStatus, NavFilterStatus navFilterStatus, SLMotionType motionStatus) {
		super( logRecordTime, location );
		this.posStdDev = posStdDev;
		this.heading = heading;
		this.locationStatus = locationStatus;
		this.navFilterStatus = navFilterStatus;
		this.motionStatus = motionStatus;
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

		public Double posStdDev = null;
		public Double heading = null;
		public SLLocationStatus locationStatus = null;
		public NavFilterStatus navFilterStatus = null;
		public SLMotionType motionStatus = null;

		/**
		 * Owns the inherited location fields: this Builder handles only its five fields and passes
		 * every other field name, and the validation of those fields, on to it.
		 */
		TimedLocation.LocationStateAdapter baseBuilder = new TimedLocation.LocationStateAdapter();

		public NavLocationRecord build() throws SLIndoorLocationException {
			// The five values are passed on exactly as collected, so only a prior validate
			// guarantees they are non-null.
			TimedLocation locationState = baseBuilder.build();
			return new NavLocationRecord (
					locationState,
					posStdDev,
					heading,
					locationStatus,
					navFilterStatus,
					motionStatus
			);
		}

		@Override
		public void write(JsonWriter w, JsonSerializable v) throws JsonWriteException, IOException {
			writeRecord( w, (NavLocationRecord) v );
		}

		public void writeRecord(JsonWriter w, NavLocationRecord v) throws JsonWriteException, IOException {
			baseBuilder.writeRecord( w , v );
			// doubleValue and the name and code calls dereference each field, so writing needs all
			// five non-null, as validate ensures for records read from JSON.
			w.writeField( "posStdDev", v.posStdDev.doubleValue() );
			w.writeField( "heading", v.heading.doubleValue() );
			w.writeField( "locationStatus", v.locationStatus.name() );
			// Unlike the other two enums, this one is written as a code and read back with
			// fromCode.
			w.writeField( "navFilterStatus", v.navFilterStatus.getCode() );
			w.writeField( "motionStatus", v.motionStatus.name() );
		}

		@Override
		public boolean readField(String name, JsonReader input) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
			if ( "posStdDev".equals( name ) ) {
				posStdDev = input.getDoubleValue();
			} else if ( "heading".equals( name ) ) {
				heading = input.getDoubleValue();
			} else if ( "locationStatus".equals( name ) ) {
				locationStatus = SLLocationStatus.valueOf( input.getText() );
			} else if ( "navFilterStatus".equals( name ) ) {
				navFilterStatus = NavFilterStatus.fromCode( input.getText() );
			} else if ( "motionStatus".equals( name ) ) {
				motionStatus = SLMotionType.valueOf( input.getText() );
			} else if ( !baseBuilder.readField( name , input ) ) {
				return false;
			}
			return true;
		}

		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
			if ( posStdDev == null ) {
				throw new SLMissingJsonFieldException( "posStdDev field is missing" );
			}
			if ( heading == null ) {
				throw new SLMissingJsonFieldException( "heading field is missing" );
			}
			if ( locationStatus == null ) {
				throw new SLMissingJsonFieldException( "locationStatus field is missing" );
			}
			if ( navFilterStatus == null ) {
				throw new SLMissingJsonFieldException( "navFilterStatus field is missing" );
			}
			if ( motionStatus == null ) {
				throw new SLMissingJsonFieldException( "motionStatus field is missing" );
			}
			// Runs after the five checks, so input missing both kinds of field reports the
			// navigation field first.
			baseBuilder.validate();
		}

		@Override
		public JsonAdapter<NavLocationRecord> createNew() {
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
		// Inherited location fields are compared first by TimedLocation.equals; the getClass check
		// then keeps a different subclass with an equal location from matching.
		if ( !super.equals( obj ) ) {
			return false;
		}
		if ( getClass() != obj.getClass() ) {
			return false;
		}
		NavLocationRecord other = (NavLocationRecord) obj;
		if ( heading == null ) {
			if ( other.heading != null ) {
				return false;
			}
		} else if ( !heading.equals( other.heading ) ) {
			return false;
		}
		if ( locationStatus != other.locationStatus ) {
			return false;
		}
		if ( motionStatus != other.motionStatus ) {
			return false;
		}
		if ( navFilterStatus != other.navFilterStatus ) {
			return false;
		}
		if ( posStdDev == null ) {
			if ( other.posStdDev != null ) {
				return false;
			}
		} else if ( !posStdDev.equals( other.posStdDev ) ) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Seeded with the inherited hash so the location fields take part, in line with equals.
		int result = super.hashCode();
		result = prime * result + (( heading == null ) ? 0 : heading.hashCode() );
		result = prime * result + (( locationStatus == null ) ? 0 : locationStatus.hashCode() );
		result = prime * result + (( motionStatus == null ) ? 0 : motionStatus.hashCode() );
		result = prime * result + (( navFilterStatus == null ) ? 0 : navFilterStatus.hashCode() );
		result = prime * result + (( posStdDev == null ) ? 0 : posStdDev.hashCode() );
		return result;
	}

	@Override
	public String toString() {
		// logRecordTime, floorNr, latitude and longitude are inherited from TimedLocation.
		return "NavLocation [posStdDev=" + posStdDev + ", heading=" + heading + ", locationStatus=" + locationStatus + ", navFilterStatus=" + navFilterStatus
				+ ", motionStatus=" + motionStatus + ", logRecordTime=" + logRecordTime + ", floorNr=" + floorNr + ", latitude=" + latitude + ", longitude="
				+ longitude + "]";
	}

}
