/*
 * AutoValue value class for the Vble config interface, with a Moshi JSON adapter taken from the
 * generated AutoValue class.
 */
package com.dorvofen.location.provider_managed;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
abstract class VbleImpl implements Vble {

    VbleImpl() { }

    public static JsonAdapter<VbleImpl> jsonAdapter(Moshi moshi) {
        return new AutoValue_VbleImpl.MoshiJsonAdapter(moshi);
    }
}
