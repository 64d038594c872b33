/*
 * Holds one immutable magnetometer sample: the log record receive time, an event time and field
 * strength on three axes, exposed through the Vector3 getters. The nested adapter turns JSON into
 * a sample: readField stores each known field into a nullable slot, validate rejects any unset
 * slot, and build calls the constructor. serialize writes the same field names back, with
 * logRecordTime as a nested object. equals and hashCode use all five fields, so two samples match
 * only if every value matches bitwise.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class MagnetometerMeasurement2 implements JsonSerializable, Vector3 {

  /**
   * The time when the record was received.
   */
  protected final LogRecordTime logRecordTime;
  /**
   * Event time as read from and written to the eventTime JSON field; this class applies no unit
   * conversion to it.
   */
  public final long eventTime;

  /**
   * Magnetic field along x axis
   */
  public final double magneticX;
  /**
   * Magnetic field along y axis
   */
  public final double magneticY;
  /**
   * Magnetic field along z axis
   */
  public final double magneticZ;

  /**
   * Copy constructor; the logRecordTime reference is shared with the source rather than cloned.
   */
  public MagnetometerMeasurement2(MagnetometerMeasurement2 other){
    this.logRecordTime = other.logRecordTime;
    this.magneticX = other.magneticX;
    this.magneticY = other.magneticY;
    this.magneticZ = other.magneticZ;
    this.eventTime = other.eventTime;
  }

  public MagnetometerMeasurement2(LogRecordTime logRecordTime, long eventTime, double magneticX, double magneticY,
                                  double magneticZ) {
    this.logRecordTime = logRecordTime;
    this.magneticX = magneticX;
    this.magneticY = magneticY;
    this.magneticZ = magneticZ;
    this.eventTime = eventTime;
  }


  public void serialize(JsonWriter writer) throws JsonWriteException, IOException {
    new MagnetometerMeasurementAdapter().serialize(writer, this);
  }

  @Override
  public double getX() {
    return magneticX;
  }

  @Override
  public double getY() {
    return magneticY;
  }

  @Override
  public double getZ() {
    return magneticZ;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    MagnetometerMeasurement2 other = (MagnetometerMeasurement2) obj;
    if (logRecordTime == null) {
      if (other.logRecordTime != null) return false;
    } else if (!logRecordTime.equals(other.logRecordTime)) return false;
    if (eventTime != other.eventTime) return false;
    // Doubles are compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ, which
    // keeps equals consistent with hashCode.
    if (Double.doubleToLongBits(magneticX) != Double.doubleToLongBits(other.magneticX)) return false;
    if (Double.doubleToLongBits(magneticY) != Double.doubleToLongBits(other.magneticY)) return false;
    if (Double.doubleToLongBits(magneticZ) != Double.doubleToLongBits(other.magneticZ)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    int h = (logRecordTime == null) ? 0 : logRecordTime.hashCode();
    result = prime * result + h;
    // Folds the 64-bit value into 32 bits by XORing its two halves, the same folding Long.hashCode
    // uses.
    h = (int) (eventTime ^ (eventTime >>> 32));
    result = prime * result + h;
    long temp;
    temp = Double.doubleToLongBits(magneticX);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(magneticY);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(magneticZ);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "MagnetometerMeasurement [logRecordTime=" + logRecordTime + ", time=" + eventTime + ", x=" + magneticX
        + ", y=" + magneticY + ", z=" + magneticZ + "]";
  }


  public static class MagnetometerMeasurementAdapter extends JsonAdapter<MagnetometerMeasurement2> {

    /**
     * Boxed slots stay null until their field is read, which is how validate detects a missing
     * field.
     */
    private Long eventTime = null;
    private Double magneticX = null;
    private Double magneticY = null;
    private Double magneticZ = null;
    private LogRecordTime logRecordTime = null;

    /**
     * Unboxing an eventTime or axis that was never read throws NullPointerException, so validate
     * has to pass before build is called.
     */
    public MagnetometerMeasurement2 build() throws SLIndoorLocationException {
      return new MagnetometerMeasurement2(logRecordTime, eventTime, magneticX, magneticY, magneticZ);
    }

    @Override
    public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
      // Checks run in a fixed order and report only the first missing field; e.g. with eventTime
      // and z both absent the message names time.
      if (this.eventTime == null) {
        throw new SLMissingJsonFieldException("time field is missing");
      } else if (this.magneticX == null) {
        throw new SLMissingJsonFieldException("x field is missing");
      } else if (this.magneticY == null) {
        throw new SLMissingJsonFieldException("y field is missing");
      } else if (this.magneticZ == null) {
        throw new SLMissingJsonFieldException("z field is missing");
      } else if (this.logRecordTime == null) {
        throw new SLMissingJsonFieldException("logRecordTime field is missing");
      }
    }

    /**
     * Returns false for an unrecognized name and leaves every slot untouched; a repeated name
     * overwrites the earlier value.
     */
    @Override
    public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException,
        SLIndoorLocationException, SLIncompatibleVersionException {

      boolean fieldFound = true;
      if ("logRecordTime".equals(name)) {
        // logRecordTime arrives as a nested object parsed by its own adapter, and the cast expects
        // that adapter's read to produce a LogRecordTime.
        this.logRecordTime = (LogRecordTime) new LogRecordTime.LogRecordTimeAdapter().read(reader);
      } else if ("eventTime".equals(name)) {
        this.eventTime = reader.getLongValue();
      } else if ("x".equals(name)) {
        this.magneticX = reader.getDoubleValue();
      } else if ("y".equals(name)) {
        this.magneticY = reader.getDoubleValue();
      } else if ("z".equals(name)) {
        this.magneticZ = reader.getDoubleValue();
      } else {
        fieldFound = false;
      }
      return fieldFound;
    }

    @Override
    public void serialize(JsonWriter writer, MagnetometerMeasurement2 measurement) throws JsonWriteException,
        IOException {
      // Writes logRecordTime, eventTime, x, y and z in that order, using the same names that
      // readField matches.
      writer.writeObjectFieldStart("logRecordTime");
      new LogRecordTime.LogRecordTimeAdapter().serialize(writer, measurement.logRecordTime);
      writer.writeEndObject();
      writer.writeField("eventTime", measurement.eventTime);
      writer.writeField("x", measurement.magneticX);
      writer.writeField("y", measurement.magneticY);
      writer.writeField("z", measurement.magneticZ);
    }

    /**
     * Each adapter carries per-record state, so a fresh one is returned instead of this.
     */
    @Override
    public JsonAdapter<MagnetometerMeasurement2> createNew() {
      return new MagnetometerMeasurementAdapter();
    }

    @Override
    public JsonSerializable buildRecord() throws SLIndoorLocationException {
      return build();
    }
  }
}
