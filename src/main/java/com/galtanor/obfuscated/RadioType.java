package com.galtanor.obfuscated;

/**
 * List of the different supported radio inputs.
 */
public enum RadioType {

  /**
   * UNDEFINED covers inputs that are neither Wi-Fi nor BLE.
   */
  WIFI, BLE, UNDEFINED
}
