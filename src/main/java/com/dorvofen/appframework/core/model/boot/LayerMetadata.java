/*
 * Holds one key and value pair as an immutable AutoValue type, read from JSON under the keys key
 * and value. The value may be null, and typeAdapterFactory returns the generated Gson adapter
 * factory.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class LayerMetadata implements Parcelable {
    @SerializedName(FIELD_KEY)
    public abstract String getKey();

    @SerializedName(FIELD_VALUE)
    @Nullable
    public abstract String getValue();

    public static TypeAdapterFactory typeAdapterFactory() {
        return AutoValue_LayerMetadata.typeAdapterFactory();
    }

    private static final String FIELD_KEY = "key";

    private static final String FIELD_VALUE = "value";
}
