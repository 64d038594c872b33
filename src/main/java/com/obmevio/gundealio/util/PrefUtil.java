package com.obmevio.gundealio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: one SharedPreferences file, named by the application when it starts
 * ({@link #init(Context, String)}), holding for instance each podcast's saved position under its
 * stream URL.
 */
public final class PrefUtil {

    /**
     * Null until init runs; every accessor dereferences it, so a call before init throws a
     * NullPointerException.
     */
    private static SharedPreferences sPreferences;

    private PrefUtil() {
    }

    /**
     * Opens the preferences file; called once by the application before anything reads them.
     *
     * @param context any context of the app
     * @param name    the preferences file's name
     */
    public static void init(Context context, String name) {
        // The application context keeps this static field from holding on to an activity.
        sPreferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * @return true when a value is stored under the key
     */
    public static boolean contains(String key) {
        return sPreferences.contains(key);
    }

    /**
     * @return the int stored under the key, or the default when there is none
     */
    public static int getIntPreference(String key, int defaultValue) {
        return sPreferences.getInt(key, defaultValue);
    }

    /**
     * Stores an int under the key.
     */
    public static void setIntPreference(String key, int value) {
        // apply writes to disk in the background; the new value is readable at once through
        // getIntPreference.
        sPreferences.edit().putInt(key, value).apply();
    }
}
