/*
 * Holds a coordinate with latitude, longitude and floor, plus a LogRecordTime, and reads and
 * writes it as JSON through the nested adapter. On writing, serialize hands off to the adapter's
 * writeRecord, which writes the time as a nested object and then lets a plain copy of the
 * coordinate write its own flat fields. On reading, readField stores each known field in the
 * adapter's holders, validate checks that all four came in, and build or buildRecord makes the
 * TimedLocation. Equality needs an equal coordinate, the exact same class and an equal time.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Stores a coordinate with its floor together with the time it was logged.
 */

public class TimedLocation extends SLCoordinate3D implements JsonSerializable {

  /**
   * May be null through the public constructors, and equals, hashCode and toString allow for that,
   * but a parsed record never has a null time because validate rejects it.
   */
  protected LogRecordTime logRecordTime;

  /**
   * Reads latitude, longitude and floorNr flat beside a nested logRecordTime object.
   */
  public static class LocationStateAdapter extends JsonAdapter {

    /**
     * These stay null until readField sees the field, and validate takes null to mean the field
     * was missing; they belong to one record being read.
     */
    private Double latitude = null, longitude = null;
    private FloorNr floorNr = null;
    private LogRecordTime logRecordTime = null;

    @Override
    public void write(JsonWriter writer, JsonSerializable value)
        throws JsonWriteException, IOException {
      // The value must be a TimedLocation, or the cast throws ClassCastException.
      writeRecord(writer, (TimedLocation) value);
    }

    /**
     * Unboxing throws if latitude or longitude was never read. Call validate first.
     */
    public TimedLocation build() throws SLIndoorLocationException {
      return new TimedLocation(logRecordTime,
          new SLCoordinate3D(latitude.doubleValue(), longitude.doubleValue(), floorNr));
    }

    @Override
    public JsonAdapter<TimedLocation> createNew() {
      // A fresh adapter is needed for each record because the read fields live in the instance,
      // and a reused one would carry values over from the last record.
      return new LocationStateAdapter();
    }

    /**
     * The coordinate writes its own fields, so the names must stay in step with readField.
     */
    public void writeRecord(JsonWriter writer, TimedLocation l)
        throws JsonWriteException, IOException {
      // Writes into the object the caller has already opened, so logRecordTime ends up as a nested
      // object beside the flat coordinate fields.
      writer.writeObjectFieldStart("logRecordTime");
      new LogRecordTime.LogRecordTimeAdapter().writeRecord(writer, l.logRecordTime);
      writer.writeEndObject();
      // Calling l.serialize here would dispatch back to TimedLocation.serialize and recurse
      // without end, so the untimed copy is serialized instead.
      l.getCoordinate().serialize(writer);
    }

    @Override
    public boolean readField(String name, JsonReader reader)
        throws JsonParseException, IOException, SLIndoorLocationException,
               SLIncompatibleVersionException {
      // A recognized name returns true, and any other name returns false for the caller to handle;
      // a repeated field overwrites the earlier value.
      if ("logRecordTime".equals(name)) {
        // The nested adapter consumes the whole logRecordTime object.
        logRecordTime = (LogRecordTime) new LogRecordTime.LogRecordTimeAdapter().read(reader);
      }
      else if ("latitude".equals(name)) {
        latitude = reader.getDoubleValue();
      }
      else if ("longitude".equals(name)) {
        longitude = reader.getDoubleValue();
      }
      else if ("floorNr".equals(name)) {
        // The floor comes in as an int and is wrapped in FloorNr.
        floorNr = new FloorNr(reader.getIntValue());
      }
      else {
        return false;
      }
      return true;
    }

    @Override
    public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
      // Only the first missing field is reported, checked in this order: latitude, longitude,
      // floorNr, logRecordTime.
      if (latitude == null) {
        throw new SLMissingJsonFieldException("latitude field is missing");
      }
      if (longitude == null) {
        throw new SLMissingJsonFieldException("longitude field is missing");
      }
      if (floorNr == null) {
        throw new SLMissingJsonFieldException("floorNr field is missing");
      }
      if (logRecordTime == null) {
        throw new SLMissingJsonFieldException("logRecordTime field is missing");
      }
    }

    @Override
    public JsonSerializable buildRecord() throws SLIndoorLocationException {
      return build();
    }
  }

  /**
   * Shares, not copies, the time object of the source.
   */
  public TimedLocation(TimedLocation locationState) {
    // The superclass takes the coordinate part, and only the time reference is set here.
    super(locationState);
    this.logRecordTime = locationState.logRecordTime;
  }

  public TimedLocation(LogRecordTime theTime, SLCoordinate3D coordinate) {
    super(coordinate);
    logRecordTime = theTime;
  }

  @Override
  public void serialize(JsonWriter writer) throws JsonWriteException, IOException {
    new LocationStateAdapter().writeRecord(writer, this);
  }

  /**
   * Returns a new coordinate with no time attached, so serializing it writes no logRecordTime.
   */
  public SLCoordinate3D getCoordinate() {
    // Built from the inherited latitude, longitude and floorNr fields.
    return new SLCoordinate3D(latitude, longitude, floorNr);
  }

  /**
   * The superclass checks the coordinate, and the class check then keeps an InitLocation from
   * equaling a plain TimedLocation.
   */
  @Override
  public boolean equals(Object o) {
    boolean result = true;
    if (this == o) {
      result = true;
    }
    else if (!super.equals(o)) {
      result = false;
    }
    else if (getClass() != o.getClass()) {
      result = false;
    }
    else {
      final TimedLocation other = (TimedLocation) o;
      // A null time equals only another null time, and otherwise LogRecordTime.equals decides.
      if (logRecordTime == null) {
        if (other.logRecordTime != null) {
          result = false;
        }
      }
      else if (!logRecordTime.equals(other.logRecordTime)) {
        result = false;
      }
    }
    return result;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    // Gives 31 * super.hashCode() + the time's hash, with 0 for a null time, so objects equal
    // under equals get equal hashes.
    result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return "Timed location: logRecordTime=" + logRecordTime + ", latitude=" + latitude
           + ", longitude=" + longitude + ", floorNr=" + floorNr;
  }
}
