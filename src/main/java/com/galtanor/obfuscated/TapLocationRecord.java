/*
 * Adds an event time to a timed location and converts the result to and from JSON. The nested
 * Builder writes eventTime and then delegates the inherited location fields to TimedLocation's
 * LocationStateAdapter. While reading, that adapter also receives every field name this Builder
 * does not recognise, and it validates its own fields after eventTime is checked. build combines
 * the collected eventTime with the TimedLocation the base adapter produces.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class TapLocationRecord extends TimedLocation implements LogRecordPayload
{

	public static final SensorType TYPE = SensorType.ANDROID_TAP_LOCATION;

	public long eventTime;

	public TapLocationRecord(long eventTime, TimedLocation locationState)
	{
		super(locationState);
		this.eventTime = eventTime;
	}

	@Override
	public SensorType getSensorType(){ return TYPE; }

	@Override
	public void serialize(JsonWriter w) throws JsonWriteException, IOException{
		new Builder().writeRecord(w, this);
	}

	public static class Builder extends JsonAdapter{

		/**
		 * Boxed and null until read, so validate can tell a missing eventTime from zero; build
		 * unboxes it and needs validate to pass first.
		 */
		Long eventTime = null;

		LocationStateAdapter baseBuilder = new TimedLocation.LocationStateAdapter();

		public TapLocationRecord build() throws SLIndoorLocationException{
			return new TapLocationRecord(
					eventTime,
					baseBuilder.build());
		}

		@Override
		public void write(JsonWriter w, JsonSerializable v) throws JsonWriteException, IOException{
			writeRecord(w, (TapLocationRecord) v);
		}

		public void writeRecord(JsonWriter w, TapLocationRecord v) throws JsonWriteException, IOException{
			w.writeField("eventTime", v.eventTime);
			baseBuilder.writeRecord(w, v);
		}

		@Override
		public boolean readField(String name, JsonReader input) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException{
			if("eventTime".equals(name)){
				eventTime = input.getLongValue();
			}else if(!baseBuilder.readField(name, input)){
				return false;
			}
			return true;
		}

		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException{
			if(eventTime == null){
				throw new SLMissingJsonFieldException("eventTime field is missing");
			}
			baseBuilder.validate();
		}

		@Override
		public JsonAdapter<TapLocationRecord> createNew(){
			return new Builder();
		}

		@Override
		public JsonSerializable buildRecord() throws SLIndoorLocationException{
			return build();
		}
	}

	@Override
	public boolean equals(Object obj){
		if (this == obj) return true;
		if (!super.equals(obj)) return false;
		if (getClass() != obj.getClass()) return false;
		TapLocationRecord other = (TapLocationRecord) obj;
		// Inherited fields were already compared by super.equals above, so only the extra field
		// remains.
		if (eventTime != other.eventTime) return false;
		return true;
	}

	@Override
	public int hashCode(){
		final int prime = 31;
		int result = super.hashCode();
		// Folds the 64-bit time by XORing its high and low halves before adding it to the
		// inherited hash; for 2^32 + 5 that gives 1 ^ 5 = 4.
		result = prime * result + (int) (eventTime ^ (eventTime >>> 32));
		return result;
	}

	@Override
	public String toString(){ return "TapLocation [eventTime=" + eventTime + ", floorNr=" + floorNr + ", latitude=" + latitude + ", longitude=" + longitude
			+ "]";
	}

}
