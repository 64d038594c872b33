/*
 * Describes a building as read from JSON: its floors, platform settings, name and address. The
 * Senion, VBLE and CMX configurations are marked nullable and may be absent. Two accessors use
 * JSON keys that differ from their names: buildingId reads id, and address reads streetAddress.
 */
package com.dorvofen.location.provider_managed;

import android.support.annotation.Nullable;

import com.squareup.moshi.Json;

import java.util.List;

public interface Building {

  @Json(name = "senionConfig")
  @Nullable
  SenionImpl senionConfig();

  @Json(name = "floors")
  List<FloorImpl> floors();

  @Json(name = "id")
  String buildingId();

  @Json(name = "vbleConfig")
  @Nullable
  VbleImpl vbleConfig();

  @Json(name = "android")
  PlatformConfigurationImpl android();

  @Json(name = "cmxConfig")
  @Nullable
  CMXImpl cmxConfig();

  @Json(name = "streetAddress")
  String address();

  @Json(name = "name")
  String name();

}
