/*
 * Abstract id/value form entry; create parses a JSON string with a fresh Gson that has this type's
 * adapter factory registered.
 */
package com.dorvofen.appframework.core.afdeviceapi.model;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;

public abstract class FormDataItem {

    public abstract String id();

    public abstract String value();

    public static TypeAdapterFactory typeAdapterFactory() {
        return AutoValue_FormDataItem.typeAdapterFactory();
    }

    public static FormDataItem create(String json) {
        return new GsonBuilder().registerTypeAdapterFactory(typeAdapterFactory()).create().fromJson(json, FormDataItem.class);
    }
}
