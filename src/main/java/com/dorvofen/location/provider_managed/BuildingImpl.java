package com.dorvofen.location.provider_managed;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

/**
 * Value type of a building, read and written with Moshi
 */
@AutoValue
abstract class BuildingImpl implements Building {

  /**
   * Exposes the generated adapter so that the Moshi factory can find it.
   */
  public static JsonAdapter<BuildingImpl> jsonAdapter(Moshi moshi) {
    return new AutoValue_BuildingImpl.MoshiJsonAdapter(moshi);
  }
}
