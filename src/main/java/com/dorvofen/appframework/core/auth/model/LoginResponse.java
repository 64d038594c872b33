/*
 * Declares the login response value type: a required token plus an optional url, layer list and
 * string map. The class exposes a Gson adapter factory, and it can build instances either by
 * parsing JSON with that factory or from the four values directly.
 */
package com.dorvofen.appframework.core.auth.model;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public abstract class LoginResponse {

    private static final String FIELD_TOKEN = "token";

    private static final String FIELD_URL = "url";

    private static final String FIELD_LAYERS = "layers";

    private static final String FIELD_DATA = "data";

    @SuppressWarnings({"unused", "ConstantConditions"})
    @SerializedName(FIELD_TOKEN)
    public abstract String token();

    @SuppressWarnings("ConstantConditions")
    @SerializedName(FIELD_URL)
    @Nullable
    public abstract String url();

    @SuppressWarnings("ConstantConditions")
    @SerializedName(FIELD_LAYERS)
    @Nullable
    public abstract List<String> layers();

    @SuppressWarnings("ConstantConditions")
    @SerializedName(FIELD_DATA)
    @Nullable
    public abstract Map<String, String> data();

    @SuppressWarnings("SameReturnValue")
    public static TypeAdapterFactory typeAdapterFactory() {
        return AutoValue_LoginResponse.typeAdapterFactory();
    }

    public static LoginResponse create(String json) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(typeAdapterFactory())
                .create();
        // Registers only this type's factory, so the adapter controls parsing. A missing or null
        // token makes construction throw NullPointerException.
        return gson.fromJson(json, LoginResponse.class);
    }

    public static LoginResponse create(String token, String url, List<String> layers, Map<String, String> data) {
        // Only token must be non-null. The list and map are kept as the references given, so later
        // changes to them show through this value.
        return new AutoValue_LoginResponse(token, url, layers, data);
    }
}
