/*
 * Stores beacon message keys as strings in a private SharedPreferences file, each under "key_"
 * plus its key id. A single instance is created lazily on first use.
 */
package com.galtanor.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The beacon message key store of the app, kept in its shared preferences.
 */
public final class SenionBeaconKeyStore implements SbmKeyStore {

    private static SenionBeaconKeyStore instance;

    private final SharedPreferences preferences;

    private SenionBeaconKeyStore(Context context) {
        preferences = context.getSharedPreferences("SLIndoorLocationSDK_keys", Context.MODE_PRIVATE);
    }

    public static synchronized SenionBeaconKeyStore getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the one passed in, so the static instance
            // does not hold a shorter-lived context such as an activity.
            instance = new SenionBeaconKeyStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void addKey(int id, String key) {
        // apply writes in the background. Adding a key with an id already present replaces the
        // earlier key.
        preferences.edit().putString("key_" + id, key).apply();
    }

    @Override
    public String getKey(int id) {
        return preferences.getString("key_" + id, null);
    }
}
