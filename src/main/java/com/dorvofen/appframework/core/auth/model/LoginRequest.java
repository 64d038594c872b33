/*
 * Declares the login request value type with a username, a password and an optional PWDeviceId.
 * Instances come from JSON through the Gson adapter factory or directly from the three values.
 */
package com.dorvofen.appframework.core.auth.model;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;

public abstract class LoginRequest {

    public abstract String username();

    public abstract String password();

    @Nullable
    public abstract String PWDeviceId();

    public static TypeAdapterFactory typeAdapterFactory() {
        return AutoValue_LoginRequest.typeAdapterFactory();
    }

    public static LoginRequest create(String json) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(LoginRequest.typeAdapterFactory())
                .create();
        // Builds a fresh Gson on each call. JSON missing username or password makes parsing end in
        // NullPointerException.
        return gson.fromJson(json, LoginRequest.class);
    }

    public static LoginRequest create(String username, String password, String deviceId) {
        // deviceId may be null and becomes PWDeviceId. Username and password must not be null.
        return new AutoValue_LoginRequest(username, password, deviceId);
    }
}
