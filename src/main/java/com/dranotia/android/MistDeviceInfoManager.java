/*
 * Keeps client-device details reported by an access point. getDeviceInfoFromAP starts
 * MistDeviceInfoAsyncTask, which later calls saveClientMAC. getClientMAC reads that value back
 * from the "mist" preferences file and caches it in a static field.
 */
package com.dranotia.android;

import android.content.Context;
import android.content.SharedPreferences;

public class MistDeviceInfoManager {
    private static final String TAG = "MistDeviceInfoManager";
    private static final String MIST_CLIENT_MAC_STORAGE_KEY = "client_mac";
    /**
     * An empty string means nothing is cached, and getClientMAC reloads from preferences only
     * while it is empty. After a non-empty read, a later saveClientMAC does not change what
     * getClientMAC returns in this process.
     */
    private static String clientMAC = "";

    public static final String MIST_AP_DEVICE_INFO_DOMAIN = "apinfo.beacons.example";

    public static void getDeviceInfoFromAP(Context ctx) {
        String[] params = new String[]{"http://" + MIST_AP_DEVICE_INFO_DOMAIN};
        // Returns at once; the MAC is stored later, when the task completes.
        new MistDeviceInfoAsyncTask(ctx).execute(params);
    }

    public static String getClientMAC(Context ctx) {
        SharedPreferences sharedPref = ctx.getSharedPreferences("mist", Context.MODE_PRIVATE);
        if(MistDeviceInfoManager.clientMAC.equals("")){
            // A missing key yields "", so the next call reads preferences again.
            MistDeviceInfoManager.clientMAC = sharedPref.getString(MIST_CLIENT_MAC_STORAGE_KEY, "");
        }
        return MistDeviceInfoManager.clientMAC;
    }

    public static void saveClientMAC(Context ctx, String macAddr) {
        MistDeviceInfoManager.saveDeviceInfoByKey(ctx, MIST_CLIENT_MAC_STORAGE_KEY, macAddr);
    }
    public static void saveDeviceInfoByKey(Context ctx, String key, String value) {
        SharedPreferences sharedPref = ctx.getSharedPreferences("mist", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }
}
