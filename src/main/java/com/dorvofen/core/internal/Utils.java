package com.dorvofen.core.internal;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.dorvofen.core.PwLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers shared by the core and the modules.
 */
public final class Utils {

    /** No connection; see {@link #isInternetAvailable(Context)}. */
    public static final int INTERNET_NONE = 0;
    public static final int INTERNET_WIFI = 1;
    public static final int INTERNET_MOBILE = 2;
    /** Connected, or the connection state can't be read (no ACCESS_NETWORK_STATE). */
    public static final int INTERNET_OTHER = 3;

    private Utils() {
    }

    /** @return the private preferences file of that name */
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** @return the current time in UTC, ISO 8601 with milliseconds */
    public static String getCurrentTimeFormatted() {
        // Built on each call because SimpleDateFormat is not thread-safe. Locale.US keeps the
        // digits ASCII whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The 'Z' is a literal, so the time zone must be UTC for it to be true.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** Logs each key and value of a bundle. */
    public static void logBundle(String tag, Bundle bundle) {
        if (bundle == null) {
            PwLog.p(tag, "bundle: null");
            return;
        }
        for (String key : bundle.keySet()) {
            PwLog.p(tag, "bundle: " + key + " = " + bundle.get(key));
        }
    }

    /** @return whether the app's manifest declares {@link CoreReceiver} */
    public static boolean isCoreRecieverRegisteredInManifest(Context context) {
        try {
            // Throws NameNotFoundException when the manifest does not declare the receiver. Flag 0
            // asks for no extra metadata.
            context.getPackageManager().getReceiverInfo(new ComponentName(context, CoreReceiver.class), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @return {@link #INTERNET_NONE} when there is no connection, else the kind of connection
     */
    public static int isInternetAvailable(Context context) {
        // With no context or no permission the state can't be read, so the answer is "connected,
        // kind unknown", not "offline".
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return INTERNET_OTHER;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return INTERNET_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return INTERNET_WIFI;
        }
        // Any other connected network type is reported as INTERNET_OTHER.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? INTERNET_MOBILE : INTERNET_OTHER;
    }

    /**
     * Runs a Runnable class in {@link CoreService}: it is built there with (Context, Bundle) when
     * args are given, else with (Context).
     */
    public static void executeRunnableInCoreService(Context context, Class<? extends Runnable> runnableClass,
            Bundle args) {
        Intent intent = new Intent(context, CoreService.class);
        // A Class is Serializable, so it can travel as an extra. CoreService builds the instance
        // from it.
        intent.putExtra(CoreService.ARG_RUN_CLASS, runnableClass);
        if (args != null) {
            intent.putExtra(CoreService.ARG_RUN_CLASS_ARGS, args);
        }
        context.startService(intent);
    }
}
