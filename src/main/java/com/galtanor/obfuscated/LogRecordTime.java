/*
 * Holds the moment a record was received on two clocks: wall-clock milliseconds since the 1970
 * epoch, and the JVM's nanosecond counter, which only measures spans. The no-arg constructor
 * samples both clocks now, while the other two take or copy given values. The nested adapter
 * writes and reads the pair as two long fields, and other records' adapters wrap those fields in
 * their own "logRecordTime" object. equals and hashCode both depend on the two fields together.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class LogRecordTime implements JsonSerializable {

  public long receiveTimeMs1970;
  public long receiveTimeNs;

  public LogRecordTime() {
    // The two clocks are read one after the other, so the pair can differ by the time that passes
    // between the calls.
    receiveTimeMs1970 = System.currentTimeMillis();
    receiveTimeNs = java.lang.System.nanoTime();
  }

  public LogRecordTime(long receiveTimeMs1970, long receiveTimeNs) {
    this.receiveTimeMs1970 = receiveTimeMs1970;
    this.receiveTimeNs = receiveTimeNs;
  }

  /**
   * Throws NullPointerException if original is null.
   */
  public LogRecordTime(final LogRecordTime original) {
    receiveTimeMs1970 = original.receiveTimeMs1970;
    receiveTimeNs = original.receiveTimeNs;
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
      final LogRecordTime other = (LogRecordTime) obj;
      if (receiveTimeMs1970 != other.receiveTimeMs1970) {
        result = false;
      }
      else if (receiveTimeNs != other.receiveTimeNs) {
        result = false;
      }
    }
    return result;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Each long is folded to 32 bits by XOR of its halves and then mixed in with factor 31.
    result = prime * result + (int) (receiveTimeMs1970 ^ (receiveTimeMs1970 >>> 32));
    result = prime * result + (int) (receiveTimeNs ^ (receiveTimeNs >>> 32));
    return result;
  }

  public static class LogRecordTimeAdapter extends JsonAdapter {

    private Long receiveTimeMs1970 = null;
    private Long receiveTimeNs = null;

    @Override
    public void write(JsonWriter writer, JsonSerializable value)
        throws JsonWriteException, IOException {
      writeRecord(writer, (LogRecordTime) value);
    }

    public LogRecordTime build() throws SLIndoorLocationException {
      // longValue() on a null field throws NullPointerException, so validate must pass before
      // build.
      return new LogRecordTime(receiveTimeMs1970.longValue(), receiveTimeNs.longValue());
    }

    @Override
    public JsonAdapter<LogRecordTime> createNew() {
      return new LogRecordTimeAdapter();
    }

    /**
     * Writes bare fields with no object start or end; the caller supplies the enclosing object.
     */
    public void writeRecord(JsonWriter writer, LogRecordTime record)
        throws JsonWriteException, IOException {
      writer.writeField("receiveTimeMs1970", record.receiveTimeMs1970);
      writer.writeField("receiveTimeNs", record.receiveTimeNs);
    }

    @Override
    public boolean readField(String name, JsonReader reader)
        throws JsonParseException, IOException, SLIndoorLocationException,
               SLIncompatibleVersionException {
      // Any other name returns false and stores nothing, and a repeated name keeps the last value.
      if ("receiveTimeMs1970".equals(name)) {
        receiveTimeMs1970 = reader.getLongValue();
      }
      else if ("receiveTimeNs".equals(name)) {
        receiveTimeNs = reader.getLongValue();
      }
      else {
        return false;
      }
      return true;
    }

    @Override
    public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
      if (receiveTimeMs1970 == null) {
        throw new SLMissingJsonFieldException("receiveTimeMs1970 field is missing");
      }
      if (receiveTimeNs == null) {
        throw new SLMissingJsonFieldException("receiveTimeNs field is missing");
      }
    }

    @Override
    public JsonSerializable buildRecord() throws SLIndoorLocationException {
      return build();
    }
  }

  @Override
  public String toString() {
    return "LogRecordTime [receiveTimeMs1970=" + receiveTimeMs1970 + ", receiveTimeNs="
           + receiveTimeNs + "]";
  }
}
