/*
 * @AutoValue value type for CMX. jsonAdapter returns the Moshi adapter nested in
 * AutoValue_CMXImpl.
 */
package com.dorvofen.location.provider_managed;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
abstract class CMXImpl implements CMX {

  public static JsonAdapter<CMXImpl> jsonAdapter(Moshi moshi) {
    return new AutoValue_CMXImpl.MoshiJsonAdapter(moshi);
  }
}
