/*
 * Holds one immutable barometric pressure sample with its log record receive time and event time,
 * plus a JSON adapter that builds samples from parsed fields. The adapter gathers fields in
 * nullable slots through readField, validate throws on the first slot left null, and build passes
 * them to the constructor. serialize writes logRecordTime as a nested object followed by eventTime
 * and pressure. equals and hashCode cover all three fields.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class PressureMeasurement implements JsonSerializable {

  /**
   * The time when the record was received.
   */
  protected final LogRecordTime logRecordTime;
  public final long eventTime;
  /**
   * pressure reading
   */
  public final double pressure;

  /**
   * Copy constructor; the LogRecordTime reference is shared with the source sample.
   */
  public PressureMeasurement(PressureMeasurement other){
    this.logRecordTime = other.logRecordTime;
    this.pressure = other.pressure;
    this.eventTime = other.eventTime;
  }

  public PressureMeasurement(LogRecordTime logRecordTime, long eventTime, double pressure) {
    this.logRecordTime = logRecordTime;
    this.pressure = pressure;
    this.eventTime = eventTime;
  }

  public void serialize(JsonWriter writer) throws JsonWriteException, IOException {
    new PressureMeasurementAdapter().serialize(writer, this);
  }

  /**
   * @return the event time converted from nanoseconds to seconds
   */
  public double getPressureSeconds() {
    // Multiplies by 1e-9, so the result is seconds only if eventTime holds nanoseconds; e.g.
    // 2500000000 gives 2.5.
    return eventTime * 1e-9;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    PressureMeasurement other = (PressureMeasurement) obj;
    if (logRecordTime == null) {
      if (other.logRecordTime != null) return false;
    } else if (!logRecordTime.equals(other.logRecordTime)) return false;
    // Comparing the bit pattern matches hashCode, so two NaN readings compare equal.
    if (Double.doubleToLongBits(pressure) != Double.doubleToLongBits(other.pressure)) return false;
    if (eventTime != other.eventTime) return false;
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    int h = (logRecordTime == null) ? 0 : logRecordTime.hashCode();
    result = prime * result + h;
    long temp = Double.doubleToLongBits(pressure);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    h = (int) (eventTime ^ (eventTime >>> 32));
    result = prime * result + h;
    return result;
  }

  @Override
  public String toString() {
    return "PressureMeasurement [logRecordTime=" + logRecordTime + ", time=" + eventTime + ", pressure="
        + pressure + "]";
  }


  public static class PressureMeasurementAdapter extends JsonAdapter<PressureMeasurement> {

    /**
     * Null marks a field not yet read, and validate relies on this.
     */
    private Long eventTime = null;
    private Double pressure = null;
    private LogRecordTime logRecordTime = null;

    public PressureMeasurement build() throws SLIndoorLocationException {
      // Unboxing a missing eventTime or pressure throws NullPointerException, so validate has to
      // pass before build is called.
      return new PressureMeasurement(logRecordTime, eventTime, pressure);
    }

    @Override
    public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException,
        SLIndoorLocationException, SLIncompatibleVersionException {

      // Unknown names return false and change nothing; reading the same name twice keeps the last
      // value.
      boolean fieldFound = true;
      if ("logRecordTime".equals(name)) {
        this.logRecordTime = (LogRecordTime) new LogRecordTime.LogRecordTimeAdapter().read(reader);
      } else if ("eventTime".equals(name)) {
        this.eventTime = reader.getLongValue();
      } else if ("pressure".equals(name)) {
        this.pressure = reader.getDoubleValue();
      } else {
        fieldFound = false;
      }
      return fieldFound;
    }

    @Override
    public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
      // Only the first missing field is reported, checked in the order time, pressure,
      // logRecordTime.
      if (this.eventTime == null) {
        throw new SLMissingJsonFieldException("time field is missing");
      } else if (this.pressure == null) {
        throw new SLMissingJsonFieldException("pressure field is missing");
      } else if (this.logRecordTime == null) {
        throw new SLMissingJsonFieldException("logRecordTime field is missing");
      }
    }

    @Override
    public void serialize(JsonWriter writer, PressureMeasurement measurement) throws JsonWriteException, IOException {
      // The field names written here are the ones readField matches, giving a serialized sample
      // the same shape the adapter parses.
      writer.writeObjectFieldStart("logRecordTime");
      new LogRecordTime.LogRecordTimeAdapter().serialize(writer, measurement.logRecordTime);
      writer.writeEndObject();
      writer.writeField("eventTime", measurement.eventTime);
      writer.writeField("pressure", measurement.pressure);
    }

    @Override
    public JsonAdapter<PressureMeasurement> createNew() {
      return new PressureMeasurementAdapter();
    }

    @Override
    public JsonSerializable buildRecord() throws SLIndoorLocationException {
      return build();
    }
  }
}
