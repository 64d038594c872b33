package com.galtanor.obfuscated;

/**
 * Common view of one radio detection, such as a Wi-Fi access point.
 */
public interface Detection {

  boolean isValid();

  /**
   * @return Type of input
   */
  QuantityType getRadioType();

  /**
   *
   * @return Detection signal strength
   */
  Double getFrequency();

  Long getTimestamp();

  BeaconIdentifier getIdentity();
}
