/*
 * Holds a heading value with a status and the receive timestamp, and converts it to and from JSON
 * through the nested adapter. Output nests the receive time as a "logRecordTime" object, writes
 * heading as a number and writes status as its name text, which reading turns back into a status
 * with valueOf. The adapter gathers fields through readField and rejects incomplete input in
 * validate, after which build creates the record. equals and hashCode both cover heading,
 * logRecordTime and status.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class HeadingRecord implements LogRecordPayload {

  private double heading;
  private SLHeadingStatus status;
  private LogRecordTime logRecordTime;

  public static final SensorType TYPE = SensorType.ANDROID_HEADING;

  public HeadingRecord(LogRecordTime logRecordTime, double heading, SLHeadingStatus status) {
    this.logRecordTime = logRecordTime;
    this.heading = heading;
    this.status = status;
  }

  @Override
  public SensorType getSensorType() {
    return TYPE;
  }

  @Override
  public void serialize(JsonWriter writer) throws JsonWriteException, IOException {
    new HeadingRecordAdapter().writeRecord(writer, this);
  }

  @Override
  public boolean equals(Object obj) {
    boolean result = true;
    if (this == obj) {
      result = true;
    }
    else if (obj == null) {
      result = false;
    }
    else if (getClass() != obj.getClass()) {
      result = false;
    }
    else {
      final HeadingRecord other = (HeadingRecord) obj;
      // Compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ, which matches the bits
      // hashCode uses.
      if (Double.doubleToLongBits(heading) != Double.doubleToLongBits(other.heading)) {
        result = false;
      }
      else {
        if (logRecordTime == null) {
          if (other.logRecordTime != null) {
            return false;
          }
        }
        else if (!logRecordTime.equals(other.logRecordTime)) {
          return false;
        }
        // status is compared by reference with !=.
        if (status != other.status) {
          result = false;
        }
      }
    }
    return result;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    long temp;
    // Applies the same high/low XOR fold used for long fields to the raw bits of the double.
    temp = Double.doubleToLongBits(heading);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
    result = prime * result + ((status == null) ? 0 : status.hashCode());
    return result;
  }

  public static class HeadingRecordAdapter extends JsonAdapter {

    /**
     * Public, unlike the other adapter fields. It stays null until read, and build unboxes it, so
     * validate must pass first.
     */
    public Double heading;
    public SLHeadingStatus status;
    private LogRecordTime logRecordTime = null;

    @Override
    public void write(JsonWriter writer, JsonSerializable value)
        throws JsonWriteException, IOException {
      writeRecord(writer, (HeadingRecord) value);
    }

    public HeadingRecord build() throws SLIndoorLocationException {
      return new HeadingRecord(logRecordTime, heading, status);
    }

    @Override
    public JsonAdapter<HeadingRecord> createNew() {
      return new HeadingRecordAdapter();
    }

    public void writeRecord(JsonWriter writer, HeadingRecord record)
        throws JsonWriteException, IOException {
      writer.writeObjectFieldStart("logRecordTime");
      new LogRecordTime.LogRecordTimeAdapter().writeRecord(writer, record.logRecordTime);
      writer.writeEndObject();
      writer.writeField("heading", record.heading);
      // Calls name() on status, so a record whose status is null throws NullPointerException here.
      writer.writeField("status", record.status.name());
    }

    @Override
    public boolean readField(String name, JsonReader reader)
        throws JsonParseException, IOException, SLIndoorLocationException,
               SLIncompatibleVersionException {
      if ("logRecordTime".equals(name)) {
        logRecordTime = (LogRecordTime) new LogRecordTime.LogRecordTimeAdapter().read(reader);
      }
      else if ("heading".equals(name)) {
        heading = reader.getDoubleValue();
      }
      else if ("status".equals(name)) {
        // valueOf is the inverse of the name() text that writeRecord writes.
        status = SLHeadingStatus.valueOf(reader.getText());
      }
      else {
        return false;
      }
      return true;
    }

    @Override
    public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
      // Throws on the first absent field in this order, so one call names only one missing field.
      if (heading == null) {
        throw new SLMissingJsonFieldException("heading field is missing");
      }
      if (status == null) {
        throw new SLMissingJsonFieldException("status field is missing");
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

  @Override
  public String toString() {
    return "HeadingRecord [heading=" + heading + ", status=" + status + ", logRecordTime="
           + logRecordTime + "]";
  }

}
