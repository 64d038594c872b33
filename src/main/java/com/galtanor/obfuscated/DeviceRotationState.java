/*
 * Holds one orientation reading, stored as an int state, together with its event time and receive
 * timestamp, and converts it to and from JSON through the nested adapter. Writing goes from
 * serialize to writeRecord, which nests the receive time as a "logRecordTime" object and then
 * writes the two plain fields. Reading fills the adapter's nullable fields one name at a time
 * through readField, and validate must pass before build because build unboxes them. equals and
 * hashCode use the same three fields, so equal records hash alike.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class DeviceRotationState implements SensorLogRecord {

  public final int orientationState;
  public final long eventTime;
  private LogRecordTime logRecordTime;

  public static final SensorType TYPE = SensorType.ANDROID_DEVICE_ROTATION_STATE;

  public DeviceRotationState(LogRecordTime logRecordTime, long eventTime, int orientationState) {
    this.logRecordTime = logRecordTime; this.orientationState = orientationState;
    this.eventTime = eventTime;
  }

  @Override
  public SensorType getSensorType() {
    return TYPE;
  }

  @Override
  public void serialize(JsonWriter writer) throws JsonWriteException, IOException {
    new DeviceRotationStateAdapter().writeRecord(writer, this);
  }

  @Override
  public boolean equals(Object o) {
    boolean result = true;
    if (this == o) {
      result = true;
    }
    else if (o == null) {
      result = false;
    }
    else if (getClass() != o.getClass()) {
      result = false;
    }
    else {
      final DeviceRotationState other = (DeviceRotationState) o;
      // The cheapest comparison comes first. The receive time is compared only when the event
      // times match, and a null receive time equals only another null one.
      if (eventTime != other.eventTime) {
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
        if (orientationState != other.orientationState) {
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
    // Folds the 64-bit time into 32 bits by XOR-ing its high and low halves. For example,
    // eventTime 0x100000002 gives 0x100000003, which casts to int 3, so result becomes 31*1+3 =
    // 34.
    result = prime * result + (int) (eventTime ^ (eventTime >>> 32));
    result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
    result = prime * result + orientationState;
    return result;
  }

  public static class DeviceRotationStateAdapter extends JsonAdapter {

    /**
     * Stays null until readField sees the matching name; the boxed types let validate tell a
     * missing field apart from a zero value.
     */
    private Long eventTime = null;
    private Integer orientationState = null;
    private LogRecordTime logRecordTime = null;

    @Override
    public void write(JsonWriter writer, JsonSerializable value)
        throws JsonWriteException, IOException {
      writeRecord(writer, (DeviceRotationState) value);
    }

    /**
     * Auto-unboxes eventTime and orientationState, so it throws NullPointerException unless
     * validate has passed first.
     */
    public DeviceRotationState build() throws SLIndoorLocationException {
      return new DeviceRotationState(logRecordTime, eventTime, orientationState);
    }

    @Override
    public JsonAdapter<DeviceRotationState> createNew() {
      return new DeviceRotationStateAdapter();
    }

    public void writeRecord(JsonWriter writer, DeviceRotationState record)
        throws JsonWriteException, IOException {
      // The LogRecordTime adapter writes only bare fields, so the object start and end written
      // here frame them.
      writer.writeObjectFieldStart("logRecordTime");
      new LogRecordTime.LogRecordTimeAdapter().writeRecord(writer, record.logRecordTime);
      writer.writeEndObject();
      writer.writeField("eventTime", record.eventTime);
      writer.writeField("orientationState", record.orientationState);
    }

    @Override
    public boolean readField(String name, JsonReader reader)
        throws JsonParseException, IOException, SLIndoorLocationException,
               SLIncompatibleVersionException {
      if ("logRecordTime".equals(name)) {
        // A repeated name overwrites the earlier value, and any other name returns false without
        // storing anything.
        logRecordTime = (LogRecordTime) new LogRecordTime.LogRecordTimeAdapter().read(reader);
      }
      else if ("eventTime".equals(name)) {
        eventTime = reader.getLongValue();
      }
      else if ("orientationState".equals(name)) {
        orientationState = reader.getIntValue();
      }
      else {
        return false;
      }
      return true;
    }

    @Override
    public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
      // Reports only the first missing field, in this order.
      if (orientationState == null) {
        throw new SLMissingJsonFieldException("orientationState field is missing");
      }
      if (eventTime == null) {
        throw new SLMissingJsonFieldException("eventTime field is missing");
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

}
