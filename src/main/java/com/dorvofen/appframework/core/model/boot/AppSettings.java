/*
 * Holds app settings as one optional string naming the default indoor location provider, bound to
 * its JSON key by @SerializedName. Parcel and JSON support come from the concrete subtype.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;

public abstract class AppSettings implements Parcelable {

    private static final String FIELD_DEFAULT_INDOOR_LOCATION_PROVIDER = "defaultIndoorLocationProvider";

    @Nullable
    @SerializedName(FIELD_DEFAULT_INDOOR_LOCATION_PROVIDER)
    public abstract String getDefaultIndoorLocationProvider();

    public static TypeAdapterFactory typeAdapterFactory() {
        return AutoValue_AppSettings.typeAdapterFactory();
    }

}
