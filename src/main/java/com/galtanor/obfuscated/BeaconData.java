/*
 * Holds one scanned advertisement: receive time, device address, signal strength, a type code and
 * the parsed advertising fields. All fields are set once in the constructor, and the type code has
 * no getter; it appears only in toString.
 */
package com.galtanor.obfuscated;

public class BeaconData {
  private LogRecordTime logRecordTime;
  private String address;
  /**
   * Kept as an int here; AndroidSenionBeaconMeasurement.fromBeaconData widens it to double.
   */
  private int rssi;
  private int type;
  private AdFields adFields;

  public BeaconData(LogRecordTime logRecordTime, String address, int rssi, int type, AdFields adFields) {
    this.logRecordTime = logRecordTime;
    this.address = address;
    this.rssi = rssi;
    this.type = type;
    this.adFields = adFields;
  }

  public LogRecordTime getLogRecordTime() {
    return logRecordTime;
  }

  public AdFields getAdFields() {
    return adFields;
  }

  public String getAddress() {
    return address;
  }

  public int getRssi() {
    return rssi;
  }

  @Override
  public String toString() {
    return "BeaconData{" +
            "logRecordtime=" + logRecordTime +
            ", adFields=" + adFields +
            ", address='" + address + '\'' +
            ", rssi=" + rssi +
            ", type=" + type +
            '}';
  }
}
