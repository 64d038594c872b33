/*
 * A concrete type whose Moshi adapter is the MoshiJsonAdapter nested in
 * AutoValue_ReferencePointsImpl, built from the given Moshi.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoMoshi
abstract class ReferencePointsImpl implements ReferencePoints {

    public static JsonAdapter<ReferencePointsImpl> jsonAdapter(Moshi moshi) {
        return new AutoValue_ReferencePointsImpl.MoshiJsonAdapter(moshi);
    }
}
