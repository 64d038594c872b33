/*
 * Declares the read-only beacon tuning values of a configuration as accessors, each with an @Json
 * name equal to its method name. BeaconImpl supplies the value type and its Moshi adapter.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.Json;

public interface Beacon {

  @Json(name = "beaconPortalPowerDelta")
  int beaconPortalPowerDelta();

  @Json(name = "maxBeaconSampleBad")
  double maxBeaconSampleBad();

  @Json(name = "description")
  String description();

  @Json(name = "uuid")
  String uuid();

  @Json(name = "maxBeaconPowerStdDev")
  int maxBeaconPowerStdDev();

  @Json(name = "beaconPortalPowerNearby")
  int beaconPortalPowerNearby();

  @Json(name = "minBeaconSamplesPerSecond")
  double minBeaconSamplesPerSecond();

  @Json(name = "minBeaconPower")
  int minBeaconPower();

  @Json(name = "attenuation")
  int attenuation();
}
