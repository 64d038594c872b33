package com.dranotia.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;

/**
 * Collects the phone's facts that go with requests and debug information: its connection, battery,
 * model and Android version.
 */
public class MistInfoCollector {

    /**
     * @return "WIFI", "MOBILE", another connection type's name (e.g. "ETHERNET"), "UNKNOWN" for a
     * connection without one, or "NONE" when the phone is not connected
     */
    public static String getConnectionType(Application application) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both give null here, which counts as
        // not connected.
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "NONE";
        }
        String typeName = networkInfo.getTypeName();
        return typeName != null ? typeName.toUpperCase() : "UNKNOWN";
    }

    /**
     * @return the battery charge in percent, or -1 when the battery state is not known
     */
    public static int getBatteryLevel(Application application) {
        // Registering a null receiver only returns the last sticky battery broadcast. Nothing is
        // registered, so nothing needs unregistering.
        Intent batteryStatus = application.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) {
            return -1;
        }
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A zero scale would divide by zero below.
        if (level < 0 || scale <= 0) {
            return -1;
        }
        // Multiplying first keeps integer division from giving 0. A level of 37 on a scale of 50
        // is 74, and 1 of 3 truncates to 33.
        return level * 100 / scale;
    }

    /**
     * @return the maker and model, e.g. "Google Pixel 7"
     */
    public static String getModelInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * @return the operating system's name
     */
    public static String getOSInfo() {
        return "Android";
    }

    /**
     * @return the Android release, e.g. "14"
     */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }
}
