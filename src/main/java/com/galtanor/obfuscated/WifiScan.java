/*
 * Holds one Wi-Fi scan as a list of WifiDetection entries plus the receive timestamp, exposes the
 * entries through the detection-set accessors, and converts the whole scan to and from JSON
 * through the nested adapter. Writing nests the receive time as a "logRecordTime" object and the
 * entries as a "wifiMeasurements" array. Reading rebuilds the list one element at a time until the
 * array closes. The adapter must see both fields before validate passes and build runs. The list
 * given to the constructor is kept as is, so the record, its getters and any copy share it.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiScan implements DetectionSet, SensorLogRecord {

  public static final SensorType TYPE = SensorType.ANDROID_WIFI_SCAN;
  private LogRecordTime logRecordTime;
  /**
   * Kept by reference; getDetections and getWifiMeasurements hand out this same list.
   */
  private final List<WifiDetection> measurements;

  public WifiScan(LogRecordTime logRecordTime,
                  List<WifiDetection> wifiMeasurements) {
    this.measurements = wifiMeasurements;
    this.logRecordTime = logRecordTime;
  }

  @Override
  public Detection getDetection(int index) {
    // Delegates to List.get, so an index outside 0..size-1 throws IndexOutOfBoundsException.
    return measurements.get(index);
  }

  @Override
  public SensorType getSensorType() {
    return TYPE;
  }

  @Override
  public void serialize(JsonWriter writer) throws JsonWriteException, IOException {
    new WifiScanAdapter().writeRecord(writer, this);
  }

  public RadioType getScanType() {
    return RadioType.WIFI;
  }

  @Override
  public boolean isComplete() {
    return getScanType().equals(RadioType.WIFI);
  }

  @Override
  public boolean isEmpty() {
    return getScanType().equals(RadioType.BLE);
  }

  public WifiScan copy() {
    // The time is copied field by field, but the list is only wrapped in a read-only view over
    // this scan's list, so later changes to that list show in the copy.
    return new WifiScan(new LogRecordTime(logRecordTime), Collections.unmodifiableList(measurements));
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
      final WifiScan other = (WifiScan) o;
      // A null time equals only another null time. The lists are then compared element by element
      // in order, as List.equals defines.
      if (logRecordTime == null) {
        if (other.logRecordTime != null) {
          return false;
        }
      }
      else if (!logRecordTime.equals(other.logRecordTime)) {
        return false;
      }
      if (measurements == null) {
        if (other.measurements != null) {
          result = false;
        }
      }
      else if (!measurements.equals(other.measurements)) {
        result = false;
      }
    }
    return result;
  }

  @Override
  public LogRecordTime getLogRecordTime() {
    return logRecordTime;
  }

  @Override
  public boolean isScanning() {
    return measurements.isEmpty();
  }

  @Override
  public List<? extends Detection> getDetections() {
    return measurements;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
    // Uses the same two fields as equals, so equal scans hash alike.
    result = prime * result + ((measurements == null) ? 0 : measurements.hashCode());
    return result;
  }

  public List<WifiDetection> getWifiMeasurements() {
    return measurements;
  }

  public static class WifiScanAdapter extends JsonAdapter {

    private LogRecordTime logRecordTime = null;
    private List<WifiDetection> measurements = null;

    @Override
    public void write(JsonWriter writer, JsonSerializable value)
        throws JsonWriteException, IOException {
      writeRecord(writer, (WifiScan) value);
    }

    public WifiScan build() throws SLIndoorLocationException {
      return new WifiScan(logRecordTime, measurements);
    }

    @Override
    public JsonAdapter<WifiScan> createNew() {
      return new WifiScanAdapter();
    }

    public void writeRecord(JsonWriter writer, WifiScan record)
        throws JsonWriteException, IOException {
      writer.writeObjectFieldStart("logRecordTime");
      new LogRecordTime.LogRecordTimeAdapter().writeRecord(writer, record.logRecordTime);
      writer.writeEndObject();
      // Each detection is written inside the array by a fresh WifiDetection adapter, and an empty
      // list gives an empty array.
      writer.writeArrayFieldStart("wifiMeasurements");
      for (WifiDetection w : record.measurements) {
        new WifiDetection.WifiDetectionAdapter().writeObject(writer, w);
      }
      writer.writeEndArray();
    }

    @Override
    public boolean readField(String name, JsonReader reader)
        throws JsonParseException, IOException, SLIndoorLocationException,
               SLIncompatibleVersionException {
      if ("logRecordTime".equals(name)) {
        logRecordTime = (LogRecordTime) new LogRecordTime.LogRecordTimeAdapter().read(reader);
      }
      else if ("wifiMeasurements".equals(name)) {
        // A repeated "wifiMeasurements" name starts a new list and drops the entries read before
        // it.
        measurements = new ArrayList<>();
        // nextToken advances one token per pass, and the loop ends at the array's closing token.
        // An empty array leaves an empty list, which still passes validate.
        while (reader.nextToken() != JsonToken.END_ARRAY) {
          measurements.add(new WifiDetection.WifiDetectionAdapter().read(reader));
        }
      }
      else {
        return false;
      }
      return true;
    }

    @Override
    public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
      // An empty list is allowed; only an absent array fails.
      if (measurements == null) {
        throw new SLMissingJsonFieldException("wifiMeasurements field is missing");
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
    return "WifiScan [logRecordTime=" + logRecordTime + ", wifiMeasurements=" + measurements + "]";
  }
}
