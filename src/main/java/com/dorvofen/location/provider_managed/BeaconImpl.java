/*
 * @AutoValue value type for Beacon. jsonAdapter returns the MoshiJsonAdapter nested in
 * AutoValue_BeaconImpl.
 */
package com.dorvofen.location.provider_managed;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
abstract class BeaconImpl implements Beacon {

  public static JsonAdapter<BeaconImpl> jsonAdapter(Moshi moshi) {
    return new AutoValue_BeaconImpl.MoshiJsonAdapter(moshi);
  }
}
