/*
 * AutoValue value class for the Senion interface, with a Moshi JSON adapter taken from the
 * generated AutoValue class.
 */
package com.dorvofen.location.provider_managed;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
abstract class SenionImpl implements Senion {

    SenionImpl() { }

    public static JsonAdapter<SenionImpl> jsonAdapter(Moshi moshi) {
        return new AutoValue_SenionImpl.MoshiJsonAdapter(moshi);
    }
}
