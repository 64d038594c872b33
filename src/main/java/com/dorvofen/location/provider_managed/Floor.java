/*
 * Declares a floor as read from JSON: its level, numeric id and reference points.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.Json;

public interface Floor {

  @Json(name = "level")
  int level();

  @Json(name = "referencePoints")
  ReferencePointsImpl referencePoints();

  @Json(name = "id")
  int id();
}
