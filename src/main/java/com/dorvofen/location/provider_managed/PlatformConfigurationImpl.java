/*
 * A concrete configuration type whose Moshi adapter is the MoshiJsonAdapter nested in
 * AutoValue_PlatformConfigurationImpl, created with the caller's Moshi.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoMoshi
abstract class PlatformConfigurationImpl implements PlatformConfiguration {

    public static JsonAdapter<PlatformConfigurationImpl> jsonAdapter(Moshi moshi) {
        return new AutoValue_PlatformConfigurationImpl.MoshiJsonAdapter(moshi);
    }

}
