/*
 * Declares the forgot-password request value type with one email accessor. An instance can be
 * obtained by parsing JSON through the Gson adapter factory or by wrapping an email directly.
 */
package com.dorvofen.appframework.core.auth.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;

public abstract class ForgotPasswordRequest {

    public abstract String email();

    public static TypeAdapterFactory typeAdapterFactory() {
        return AutoValue_ForgotPasswordRequest.typeAdapterFactory();
    }

    public static ForgotPasswordRequest create(String json) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(ForgotPasswordRequest.typeAdapterFactory())
                .create();
        // Builds a new Gson with only this factory on every call. Input lacking a non-null email
        // ends in a NullPointerException from the constructor.
        return gson.fromJson(json, ForgotPasswordRequest.class);
    }

    public static ForgotPasswordRequest createFromEmail(String email) {
        // A null email throws NullPointerException here.
        return new AutoValue_ForgotPasswordRequest(email);
    }
}
