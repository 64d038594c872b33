/*
 * Represents one Wi-Fi access point sighting: receive time, access point identifier, network name,
 * capabilities, frequency, signal level and scan timestamp, exposed through the Detection
 * interface. The String constructor wraps the BSSID in a WifiGenericId and delegates to the main
 * constructor, which derives the stored identifier from that id and the frequency. The nested
 * adapter collects JSON fields into nullable slots, validate checks them, build goes through the
 * String constructor, and serialize writes the same field names back.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class WifiDetection implements JsonSerializable, Detection {

  private LogRecordTime logRecordTime;
  private WifiId bssid;
  private String ssid;
  private String capabilities;
  private int frequency;
  private int level;
  /**
   * Scan timestamp as supplied by the caller, kept apart from the receive time in logRecordTime;
   * being boxed, it may be null.
   */
  private Long timestamp;

  public WifiDetection(LogRecordTime logRecordTime, WifiId bssid, String ssid, String capabilities, int frequency,
                       int level, Long scanTimestamp) {
    this.logRecordTime = logRecordTime;
    // The identifier is rebuilt from the given id and frequency, and this derived value is what
    // getIdentity, getRadioType and equals use.
    this.bssid = WifiId.fromIdFrequency(bssid, frequency);
    this.ssid = ssid;
    this.capabilities = capabilities;
    this.frequency = frequency;
    this.level = level;
    this.timestamp = scanTimestamp;
  }

  public WifiDetection(LogRecordTime logRecordTime, String bssid, String ssid, String capabilities, int frequency,
                       int level, Long scanTimestamp) throws SLIndoorLocationException {
    // Wrapping the raw BSSID string in WifiGenericId can throw SLIndoorLocationException, which
    // this constructor passes on.
    this(logRecordTime, new WifiGenericId(bssid), ssid, capabilities, frequency, level, scanTimestamp);
  }

  public LogRecordTime getLogRecordTime() {
    return logRecordTime;
  }

  @Override
  public boolean isValid() {
    // Every instance reports itself valid; no field is checked.
    return true;
  }

  @Override
  public QuantityType getRadioType() {
    // The radio type comes from the stored identifier, not from the frequency.
    return bssid.getType();
  }

  /**
   * Returns the signal level, not the frequency field.
   */
  @Override
  public Double getFrequency() {
    return (double)level;
  }

  public void serialize(JsonWriter writer) throws JsonWriteException, IOException {
    new WifiDetectionAdapter().serialize(writer, this);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    WifiDetection other = (WifiDetection) obj;
    if (bssid == null) {
      if (other.bssid != null) return false;
    } else if (!bssid.equals(other.bssid)) return false;
    if (capabilities == null) {
      if (other.capabilities != null) return false;
    } else if (!capabilities.equals(other.capabilities)) return false;
    if (frequency != other.frequency) return false;
    if (level != other.level) return false;
    if (logRecordTime == null) {
      if (other.logRecordTime != null) return false;
    } else if (!logRecordTime.equals(other.logRecordTime)) return false;
    if (ssid == null) {
      if (other.ssid != null) return false;
    } else if (!ssid.equals(other.ssid)) return false;
    if (timestamp == null) {
      if (other.timestamp != null) return false;
    } else if (!timestamp.equals(other.timestamp)) return false;
    return true;
  }

  // returns the log record receive time, not the scan timestamp
  @Override
  @Deprecated
  public Long getTimestamp() {
    // Dereferences logRecordTime, so a detection without one throws NullPointerException here; the
    // scan timestamp field is not consulted.
    return getLogRecordTime().receiveTimeNs;
  }

  @Override
  public BeaconIdentifier getIdentity() {
    return bssid;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Combines the same seven fields as equals with the 31-multiplier scheme, so equal detections
    // hash equally.
    int h = (bssid == null) ? 0 : bssid.hashCode();
    result = prime * result + h;
    h = (capabilities == null) ? 0 : capabilities.hashCode();
    result = prime * result + h;
    result = prime * result + frequency;
    result = prime * result + level;
    h = (logRecordTime == null) ? 0 : logRecordTime.hashCode();
    result = prime * result + h;
    h = (ssid == null) ? 0 : ssid.hashCode();
    result = prime * result + h;
    h = (timestamp == null) ? 0 : timestamp.hashCode();
    result = prime * result + h;
    return result;
  }

  @Override
  public String toString() {
    return "WifiDetection [logRecordTime=" + logRecordTime + ", bssid=" + bssid + ", ssid=" + ssid + ", capabilities="
        + capabilities + ", frequency=" + frequency + ", level=" + level + ", timestamp=" + timestamp + "]";
  }

  public static class WifiDetectionAdapter extends JsonAdapter<WifiDetection> {

    /**
     * Slots remain null until their field is read, and validate uses null to detect absence.
     */
    private String bssid = null;
    private String ssid = null;
    private String capabilities = null;
    private Integer frequency = null;
    private Integer level = null;
    private Long timestamp = null;
    private LogRecordTime logRecordTime = null;

    public WifiDetection build() throws SLIndoorLocationException {
      // frequency and level are unboxed into int parameters, so build throws NullPointerException
      // if either was never read; validate reports those cases with a named field instead.
      return new WifiDetection(logRecordTime, bssid, ssid, capabilities, frequency, level, timestamp);
    }

    @Override
    public void validate() throws SLMissingJsonFieldException {
      // Each check throws on failure, so only the first missing field is reported; logRecordTime
      // is not among the fields checked.
      if (this.bssid == null) {
        throw new SLMissingJsonFieldException("bssid field is missing");
      }
      if (this.ssid == null) {
        throw new SLMissingJsonFieldException("ssid field is missing");
      }
      if (this.capabilities == null) {
        throw new SLMissingJsonFieldException("capabilities field is missing");
      }
      if (this.frequency == null) {
        throw new SLMissingJsonFieldException("frequency field is missing");
      }
      if (this.level == null) {
        throw new SLMissingJsonFieldException("level field is missing");
      }
      if (this.timestamp == null) {
        throw new SLMissingJsonFieldException("timestamp field is missing");
      }
    }

    @Override
    public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException,
        SLIndoorLocationException, SLIncompatibleVersionException {
      boolean fieldFound = true;
      if ("logRecordTime".equals(name)) {
        this.logRecordTime = (LogRecordTime) new LogRecordTime.LogRecordTimeAdapter().read(reader);
      } else if ("bssid".equals(name)) {
        // The BSSID goes through WifiId.readBssid rather than being read as plain text, while
        // serialize writes it as a nested object via writeTo.
        this.bssid = WifiId.readBssid(reader);
      } else if ("ssid".equals(name)) {
        this.ssid = reader.getText();
      } else if ("capabilities".equals(name)) {
        this.capabilities = reader.getText();
      } else if ("frequency".equals(name)) {
        this.frequency = reader.getIntValue();
      } else if ("level".equals(name)) {
        this.level = reader.getIntValue();
      } else if ("timestamp".equals(name)) {
        this.timestamp = reader.getLongValue();
      } else {
        fieldFound = false;
      }
      return fieldFound;
    }

    @Override
    public void serialize(JsonWriter writer, WifiDetection detection) throws JsonWriteException, IOException {
      // Output order is logRecordTime, bssid, ssid, capabilities, frequency, level, timestamp;
      // logRecordTime and bssid are nested objects.
      writer.writeObjectFieldStart("logRecordTime");
      new LogRecordTime.LogRecordTimeAdapter().serialize(writer, detection.logRecordTime);
      writer.writeEndObject();
      writer.writeObjectFieldStart("bssid");
      detection.bssid.writeTo(writer);
      writer.writeEndObject();
      writer.writeField("ssid", detection.ssid);
      writer.writeField("capabilities", detection.capabilities);
      writer.writeField("frequency", detection.frequency);
      writer.writeField("level", detection.level);
      // Unboxing throws NullPointerException when the detection was built with a null scan
      // timestamp.
      writer.writeField("timestamp", detection.timestamp.longValue());
    }

    @Override
    public JsonAdapter<WifiDetection> createNew() {
      return new WifiDetectionAdapter();
    }

    @Override
    public JsonSerializable buildRecord() throws SLIndoorLocationException {
      return build();
    }
  }
}
