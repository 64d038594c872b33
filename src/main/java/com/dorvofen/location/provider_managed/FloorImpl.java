/*
 * @AutoValue value type for Floor. jsonAdapter returns the MoshiJsonAdapter nested in
 * AutoValue_FloorImpl.
 */
package com.dorvofen.location.provider_managed;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
abstract class FloorImpl implements Floor {

  public static JsonAdapter<FloorImpl> jsonAdapter(Moshi moshi) {
    return new AutoValue_FloorImpl.MoshiJsonAdapter(moshi);
  }
}
