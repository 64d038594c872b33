/*
 * Keeps the stored SDK version in the app's private preferences file "SLIndoorLocationSDK" under
 * one key, holding it as text and turning it back into an SdkVersion on read. There is one
 * instance per process, made on the first getInstance call.
 */
package com.galtanor.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtanor.slutilities.type.SdkVersion;

/**
 * The SDK's preferences in the app's shared preferences.
 */
public final class SlSharedPreferencesSingleton implements SlSharedPreferences {

    private static final String KEY_SDK_VERSION = "sdkVersion";
    /**
     * Created lazily by getInstance and never replaced, so the context passed on the first call
     * decides which preferences are used.
     */
    private static SlSharedPreferencesSingleton instance;

    private final SharedPreferences preferences;

    private SlSharedPreferencesSingleton(Context context) {
        preferences = context.getSharedPreferences("SLIndoorLocationSDK", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling at once cannot each build an instance.
     */
    public static synchronized SlSharedPreferencesSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new SlSharedPreferencesSingleton(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public SdkVersion getStoredSdkVersion() {
        // A null default means no version was ever stored, and then null is returned instead of an
        // SdkVersion.
        String stored = preferences.getString(KEY_SDK_VERSION, null);
        return stored == null ? null : new SdkVersion(stored);
    }

    @Override
    public void setStoredSdkVersion(SdkVersion version) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        preferences.edit().putString(KEY_SDK_VERSION, version.toString()).apply();
    }
}
