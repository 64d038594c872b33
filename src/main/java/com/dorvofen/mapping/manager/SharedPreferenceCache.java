package com.dorvofen.mapping.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A {@link Cache} kept in the application's shared preferences. A key that was never written (or
 * was written with null) reads as the empty string.
 */
class SharedPreferenceCache implements Cache {

    private static final String PREFS_NAME = "com.dorvofen.mapping.cache";

    private final SharedPreferences preferences;

    SharedPreferenceCache(Context context) {
        // Uses the application context, so the cache does not hold on to an activity passed in.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void write(String path, String value) {
        // apply writes to disk in the background. A read right after still sees the new value from
        // memory.
        preferences.edit().putString(path, value).apply();
    }

    @Override
    public String read(String path) {
        return preferences.getString(path, "");
    }
}
