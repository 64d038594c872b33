/*
 * Gives each sensor or record kind a short string code and looks a kind up by its code. fromCode
 * scans the constants in declaration order and compares codes without regard to case.
 */
package com.galtanor.obfuscated;

public enum SensorType {
  ANDROID_ACCELEROMETER("AACC"),
  ANDROID_GYROSCOPE("AGYRO"),
  ANDROID_GYROSCOPE_BIAS("AGYROBIAS"),
  ANDROID_MAGNETOMETER("AMAG"),
  ANDROID_PRESSURE("APRESSURE"),
  ANDROID_PROXIMITY("APROX"),
  ANDROID_LIGHT("ALIGHT"),
  ANDROID_DEVICE_ROTATION_STATE("AROT"),
  IOS_ACCELEROMETER("IACC"),
  IOS_GYROSCOPE("IGYRO"),
  IOS_GYROSCOPE_BIAS("IGYROBIAS"),
  IOS_MAGNETOMETER("IMAG"),
  IOS_PRESSURE("IPRESSURE"),
  LOG_FILE_INFO("LOGINFO"),
  MAP("MAP"),
  ANDROID_BUILD("ABUILD"),
  ANDROID_SETTINGS("ASETTINGS"),
  ANDROID_INIT_LOCATION("AINIT"),
  ANDROID_TAP_LOCATION("ATAP"),
  ANDROID_NAV_LOCATION("ANAV"),
  IOS_INIT_LOCATION("IINIT"),
  IOS_TAP_LOCATION("ITAP"),
  IOS_NAV_LOCATION("INAV"),
  ANDROID_HEADING("AHEADING"),
  ANDROID_MOTION_STATE("AMOTION"),
  ANDROID_SENSOR_POWER_MODE("APOWER"),
  ANDROID_WIFI_SCAN("AWIFISCAN"),
  ANDROID_BLE_SCAN("ABLESCAN"),
  ANDROID_GENERIC_BLE("AGENBLE"),
  ANDROID_IBEACON("AIBEACON"),
  ANDROID_SENIONBEACON("ASENIONBEACON"),
  ANDROID_RAW_BLE("ARAWBLE"),
  IOS_IBEACON_SCAN("IBLESCAN"),
  IOS_BLE_SCAN("IBLESCAN"),
  IOS_GENERIC_BLE("IGENBLE"),
  IOS_IBEACON("IIBEACON"),
  IOS_SENIONBEACON("ISENIONBEACON"),
  ANDROID_USER_SURVEY("ASURVEY"),
  IOS_USER_SURVEY("ISURVEY"),
  UNKNOWN("UNKNOWN");

  public static SensorType fromCode(String code) {
    for (SensorType sensorType : values()) {
      // The first match wins: IOS_IBEACON_SCAN and IOS_BLE_SCAN share "IBLESCAN", so "iblescan"
      // resolves to IOS_IBEACON_SCAN. A null code matches nothing, because equalsIgnoreCase(null)
      // is false.
      if (sensorType.getCode().equalsIgnoreCase(code)) {
        return sensorType;
      }
    }
    // Thrown without a message for null or for any code no constant carries; "UNKNOWN" itself
    // still resolves to the UNKNOWN constant.
    throw new IllegalArgumentException();
  }

  private SensorType(String code) {
    this.code = code;
  }

  private final String code;

  /**
   * Code distinguishing sensor types.
   *
   * @return the string code distinguishing each sensor types
   */
  public String getCode() {
    return code;
  }
}
