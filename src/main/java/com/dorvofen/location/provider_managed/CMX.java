/*
 * Declares the CMX settings read from JSON: two timing values, a confidence factor, a venue GUID,
 * and a floor mapping whose values are Integer rather than the Long used by Senion.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.Json;

import java.util.Map;

public interface CMX {

  @Json(name = "minimalStationaryTime")
  double minimalStationaryTime();

  @Json(name = "confidenceFactor")
  double confidenceFactor();

  @Json(name = "floorIDMapping")
  Map<String, Integer> floorIdMapping();

  @Json(name = "venueGuid")
  String venueGuid();

  @Json(name = "maximumLingeringTime")
  double maximumLingeringTime();
}
