/*
 * Marks a TimedLocation as an init-location record with sensor type ANDROID_INIT_LOCATION. Its
 * adapter forwards every read, validate and write step to one LocationStateAdapter. In build, it
 * wraps the TimedLocation that adapter produces into an InitLocation through the copying
 * constructor.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

/**
 * A TimedLocation tagged as an init location. Its JSON form is exactly that of TimedLocation.
 */
public class InitLocation extends TimedLocation implements InitLocationRecord, LogRecordPayload {

  public static final SensorType TYPE = SensorType.ANDROID_INIT_LOCATION;

  public static class InitLocationAdapter extends JsonAdapter {

    /**
     * Holds the state of the record being read, so each InitLocation read needs its own adapter
     * from createNew.
     */
    LocationStateAdapter locationAdapter = new LocationStateAdapter();

    @Override
    public void write(JsonWriter writer, JsonSerializable value)
        throws JsonWriteException, IOException {
      writeRecord(writer, (InitLocation) value);
    }

    public InitLocation build() throws SLIndoorLocationException {
      return new InitLocation(locationAdapter.build());
    }

    @Override
    public JsonAdapter<InitLocation> createNew() {
      return new InitLocationAdapter();
    }

    public void writeRecord(JsonWriter writer, InitLocation l)
        throws JsonWriteException, IOException {
      // An InitLocation is a TimedLocation, so it is passed straight to the location writer.
      locationAdapter.writeRecord(writer, l);
    }

    @Override
    public boolean readField(String name, JsonReader reader)
        throws JsonParseException, IOException, SLIndoorLocationException,
               SLIncompatibleVersionException {
      return locationAdapter.readField(name, reader);
    }

    @Override
    public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
      locationAdapter.validate();
    }

    @Override
    public JsonSerializable buildRecord() throws SLIndoorLocationException {
      return build();
    }
  }

  /**
   * Hands the built location to the TimedLocation constructor that takes another TimedLocation.
   */
  public InitLocation(TimedLocation locationState) {
    super(locationState);
  }

  @Override
  public SensorType getSensorType() {
    return TYPE;
  }

  @Override
  public String toString() {
    return "InitLocation [logRecordTime=" + logRecordTime + ", floorNr=" + floorNr + ", latitude=" + latitude
           + ", longitude=" + longitude + "]";
  }
}
