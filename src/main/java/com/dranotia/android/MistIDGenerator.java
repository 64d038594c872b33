/*
 * Supplies a per-installation identifier and the Wi-Fi MAC address reported by WifiManager's
 * connection info. The identifier is a random UUID kept in a static field and saved under a fixed
 * key in the private "mist" preferences, so repeat calls and later process starts return the same
 * value.
 */
package com.dranotia.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.UUID;

public class MistIDGenerator {

    private static String uuid;
    private static String key = "mist_uuid";


    /**
     * Retrieves or generates an UUID specific for mist
     */

    public static String getMistUUID(Context ctx) {

        SharedPreferences sharedPref = ctx.getSharedPreferences(
                "mist", Context.MODE_PRIVATE);

        // Preferences are read only while the static cache is empty, so after the first call in a
        // process the cached value answers directly.
        if (uuid == null) {
            if (sharedPref.getString(key,"") == "") {
                UUID temp = UUID.randomUUID();
                uuid = temp.toString();
                SharedPreferences.Editor editor =  sharedPref.edit();
                editor.putString(key, uuid);
                editor.apply();
            } else {
                uuid = sharedPref.getString(key,"");
            }
        }
        return uuid;
    }


    /**
     * Retrieves Mac Address
     */
    public static String getMacAddress(Context ctx) {

        WifiManager wifiManagerForWifiServiceInformation = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiDeviceInfo = wifiManagerForWifiServiceInformation.getConnectionInfo();
        return wifiDeviceInfo.getMacAddress();
    }
}
