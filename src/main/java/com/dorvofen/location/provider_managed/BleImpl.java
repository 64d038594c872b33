/*
 * @AutoValue value type for Ble. jsonAdapter returns the Moshi adapter nested in
 * AutoValue_BleImpl.
 */
package com.dorvofen.location.provider_managed;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
abstract class BleImpl implements Ble {

  public static JsonAdapter<BleImpl> jsonAdapter(Moshi moshi) {
    return new AutoValue_BleImpl.MoshiJsonAdapter(moshi);
  }
}
