/*
 * AutoValue value class for VbleFloor, with a Moshi JSON adapter from the generated AutoValue
 * class, so floors can be parsed inside a Vble config.
 */
package com.dorvofen.location.provider_managed;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
abstract class VbleFloorImpl implements VbleFloor {

    VbleFloorImpl() { }

    public static JsonAdapter<VbleFloorImpl> jsonAdapter(Moshi moshi) {
        return new AutoValue_VbleFloorImpl.MoshiJsonAdapter(moshi);
    }
}
