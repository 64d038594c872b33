/*
 * Holds an ON or OFF state for Bluetooth, 2.4 GHz Wi-Fi and 5 GHz Wi-Fi, with all three on by
 * default. It moves this state to and from JSON as three string fields. Each radio has its own
 * enum with a case-insensitive fromString, which the string setters and readFrom use. writeTo
 * emits each enum's label, the same text fromString accepts.
 */
package com.galtanor.obfuscated;

import java.io.IOException;

/**
 * This class represents the settings of the accessible radio devices on a smartphone. It also provides JSON serialization and
 * deserialization functions.
 */
public class RadioEnableState {
  /**
   * Each label is the same text as its constant name, and fromString compares against the label.
   */
  public enum BluetoothEnableState {
    ON("ON"), OFF("OFF");

    private final String label;

    private BluetoothEnableState(final String label) {
      this.label = label;
    }

    /**
     * Matches ignoring case, so on, On and ON all give ON. Unknown text, and also null because
     * equalsIgnoreCase(null) is false, throws IllegalArgumentException with no message.
     */
    public static BluetoothEnableState fromString(final String text) {
      for (final BluetoothEnableState s : values()) {
        if (s.getLabel().equalsIgnoreCase(text)) {
          return s;
        }
      }
      throw new IllegalArgumentException();
    }

    public String getLabel() {
      return this.label;
    }
  }

  /**
   * Same labels and case-insensitive lookup as BluetoothEnableState, for the 2.4 GHz band.
   */
  public enum Wifi2p4GHzEnableState {
    ON("ON"), OFF("OFF");

    private final String label;

    private Wifi2p4GHzEnableState(final String label) {
      this.label = label;
    }

    public static Wifi2p4GHzEnableState fromString(final String text) {
      for (final Wifi2p4GHzEnableState s : values()) {
        if (s.getLabel().equalsIgnoreCase(text)) {
          return s;
        }
      }
      throw new IllegalArgumentException();
    }

    public String getLabel() {
      return this.label;
    }
  }

  /**
   * Same labels and lookup again, for the 5 GHz band.
   */
  public enum Wifi5GHzEnableState {
    ON("ON"), OFF("OFF");

    private final String label;

    private Wifi5GHzEnableState(final String label) {
      this.label = label;
    }

    public static Wifi5GHzEnableState fromString(final String text) {
      for (final Wifi5GHzEnableState s : values()) {
        if (s.getLabel().equalsIgnoreCase(text)) {
          return s;
        }
      }
      throw new IllegalArgumentException();
    }

    public String getLabel() {
      return this.label;
    }
  }

  /**
   * Not final, because the string setters and readFrom replace these values after construction.
   */
  private BluetoothEnableState bluetoothEnableState;
  private Wifi2p4GHzEnableState wifi2p4GHzEnableState;
  private Wifi5GHzEnableState wifi5GHzEnableState;

  public RadioEnableState() {
    this(BluetoothEnableState.ON, Wifi2p4GHzEnableState.ON, Wifi5GHzEnableState.ON);
  }

  /**
   * Arguments are stored without checks. isBluetoothOn, isWifiOn and writeTo dereference them, so
   * each must be non-null.
   */
  public RadioEnableState(final BluetoothEnableState bluetoothEnableState, final Wifi2p4GHzEnableState wifi2p4GHzEnableState,
      final Wifi5GHzEnableState wifi5GHzEnableState) {
    this.bluetoothEnableState = bluetoothEnableState;
    this.wifi2p4GHzEnableState = wifi2p4GHzEnableState;
    this.wifi5GHzEnableState = wifi5GHzEnableState;
  }

  /**
   * Writes only the three fields; opening and closing the enclosing JSON object is left to the
   * caller.
   */
  public void writeTo(final JsonWriter writer) throws JsonParseException, IOException {
    writer.writeStringField("bluetoothEnableState", bluetoothEnableState.getLabel());
    writer.writeStringField("wifi2p4GHzEnableState", wifi2p4GHzEnableState.getLabel());
    writer.writeStringField("wifi5GHzEnableState", wifi5GHzEnableState.getLabel());
  }

  /**
   * Expects the reader to be positioned inside an object. Each pass reads a field-name token,
   * steps to its value and applies it, until END_OBJECT ends the loop. Fields not named here are
   * ignored, and fields missing from the input keep their current values.
   */
  public void readFrom(final JsonReader reader) throws JsonParseException, IOException {
    boolean scanning = true;
    while (scanning) {
      final JsonToken nextToken = reader.nextToken();
      if (nextToken == JsonToken.END_OBJECT) {
        scanning = false;
        break;
      }

      final String fieldname = reader.getCurrentName();

      // Advances from the field name to its value, so getText below returns the value and not the
      // name.
      reader.nextToken();

      if ("bluetoothEnableState".equals(fieldname)) {
        // An unrecognized label throws IllegalArgumentException here, and any fields already read
        // in this call stay applied.
        setBluetoothEnableState(reader.getText());
      } else if ("wifi2p4GHzEnableState".equals(fieldname)) {
        setWifi2p4GHzEnableState(reader.getText());
      } else if ("wifi5GHzEnableState".equals(fieldname)) {
        setWifi5GHzEnableState(reader.getText());
      }

    }
  }

  public void setBluetoothEnableState(final String label) {
    this.bluetoothEnableState = BluetoothEnableState.fromString(label);
  }

  public boolean isBluetoothOn() {
    return this.bluetoothEnableState.equals(BluetoothEnableState.ON);
  }

  public void setWifi2p4GHzEnableState(final String wifiLabel) {
    this.wifi2p4GHzEnableState = Wifi2p4GHzEnableState.fromString(wifiLabel);
  }

  /**
   * True if either band is on; for example, 2.4 GHz OFF with 5 GHz ON gives true.
   */
  public boolean isWifiOn() {
    return this.wifi2p4GHzEnableState.equals(Wifi2p4GHzEnableState.ON) || this.wifi5GHzEnableState.equals(Wifi5GHzEnableState.ON);
  }

  public void setWifi5GHzEnableState(final String wifi5GHzLabel) {
    this.wifi5GHzEnableState = Wifi5GHzEnableState.fromString(wifi5GHzLabel);
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    final RadioEnableState other = (RadioEnableState) obj;
    // Enum constants are singletons, so reference comparison is enough.
    if (bluetoothEnableState != other.bluetoothEnableState) return false;
    if (wifi2p4GHzEnableState != other.wifi2p4GHzEnableState) return false;
    if (wifi5GHzEnableState != other.wifi5GHzEnableState) return false;
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((bluetoothEnableState == null) ? 0 : bluetoothEnableState.hashCode());
    result = prime * result + ((wifi2p4GHzEnableState == null) ? 0 : wifi2p4GHzEnableState.hashCode());
    result = prime * result + ((wifi5GHzEnableState == null) ? 0 : wifi5GHzEnableState.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return "RadioEnableState [bluetoothEnableState=" + bluetoothEnableState + ", wifi2p4GHzEnableState=" + wifi2p4GHzEnableState
        + ", wifi5GHzEnableState=" + wifi5GHzEnableState + "]";
  }

}
