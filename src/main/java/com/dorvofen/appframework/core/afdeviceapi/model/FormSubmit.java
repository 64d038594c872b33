/*
 * Abstract form submission holding a list of items; create builds a fresh Gson with both the
 * submission and item factories, so nested items are parsed by the item adapter.
 */
package com.dorvofen.appframework.core.afdeviceapi.model;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;

import java.util.List;

public abstract class FormSubmit {

    public abstract List<FormDataItem> data();

    public static TypeAdapterFactory typeAdapterFactory() {
        return AutoValue_FormSubmit.typeAdapterFactory();
    }

    public static FormSubmit create(String json) {
        return new GsonBuilder().registerTypeAdapterFactory(typeAdapterFactory()).registerTypeAdapterFactory(FormDataItem.typeAdapterFactory()).create().fromJson(json, FormSubmit.class);
    }
}
