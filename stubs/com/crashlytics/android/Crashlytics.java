/*
 * Stand-in for Crashlytics (com.crashlytics.android, a crash reporting service), which is not
 * served and reports to a remote service. Plain: it keeps the keys it is given; nothing is sent.
 */
package com.crashlytics.android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * The crash reporting kit, started through {@link Fabric#with}.
 */
public class Crashlytics extends Kit {

    private final Map<String, String> mKeys = new ConcurrentHashMap<>();

    /**
     * @return the kit Fabric started, or null before that
     */
    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    /**
     * Keeps a key that a crash report would carry.
     */
    public static void setString(String key, String value) {
        Crashlytics crashlytics = getInstance();
        if (crashlytics != null && key != null) {
            crashlytics.mKeys.put(key, String.valueOf(value));
        }
    }
}
