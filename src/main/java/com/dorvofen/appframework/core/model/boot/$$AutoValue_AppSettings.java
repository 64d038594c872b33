/*
 * Immutable wrapper around a single optional string, the default indoor location provider, read
 * from the JSON key defaultIndoorLocationProvider, with equals and hashCode based on that value.
 */
package com.dorvofen.appframework.core.model.boot;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_AppSettings extends AppSettings {
    private final String defaultIndoorLocationProvider;

    $$AutoValue_AppSettings(@Nullable String defaultIndoorLocationProvider) {
        this.defaultIndoorLocationProvider = defaultIndoorLocationProvider;
    }

    @SerializedName("defaultIndoorLocationProvider")
    @Nullable
    @Override
    public String getDefaultIndoorLocationProvider() {
        return defaultIndoorLocationProvider;
    }

    @Override
    public String toString() {
        return "AppSettings{"
                + "defaultIndoorLocationProvider=" + defaultIndoorLocationProvider
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AppSettings) {
            AppSettings that = (AppSettings) o;
            // Null-safe: two instances are equal when both values are null or when the strings are
            // equal.
            return (this.defaultIndoorLocationProvider == null ? that.getDefaultIndoorLocationProvider() == null : this.defaultIndoorLocationProvider.equals(that.getDefaultIndoorLocationProvider()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With a null provider the hash is 1 * 1000003 ^ 0 = 1000003; otherwise the string's
        // hashCode is XORed into 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (defaultIndoorLocationProvider == null) ? 0 : defaultIndoorLocationProvider.hashCode();
        return h;
    }
}
