/*
 * Implements SessionData by querying the platform on every call: package info, Build fields,
 * display metrics, system services for Wi-Fi, connectivity, telephony, sensors and Bluetooth, and
 * the network interfaces. Only the context is held, so getters return current values; the device
 * id is the one value kept, in shared preferences. The add methods each write one named object
 * into the caller's JSON and log a JSONException instead of throwing, and getAllDataPayload puts
 * the getters' results together into "app" and "device" objects. Access key, session id,
 * environment and application id come from the PwCoreSession singleton.
 */
package com.dorvofen.core;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The session data of this device and app, read from the platform when asked, and the session
 * payload built from it.
 */
final class CoreSessionData implements SessionData {

    private static final String TAG = "CoreSessionData";

    /** The stored device id, shared with the app's own copy of it. */
    private static final String PREFS_OPENUDID = "openudid_prefs";
    private static final String SP_OPENUDID = "openudid";

    private final Context mContext;

    CoreSessionData(Context context) {
        mContext = context;
    }

    @Override
    public String getAppAccessKey() {
        // Delegates to PwCoreSession; this class keeps no key of its own.
        return PwCoreSession.getInstance().getAccessKey();
    }

    @Override
    public String getAppSessionId() {
        return PwCoreSession.getInstance().getSessionId(mContext);
    }

    /**
     * Yields null when the package manager cannot find the app's own package, so the version
     * getters fall back to null and 0.
     */
    private PackageInfo getPackageInfo() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : null;
    }

    @Override
    public int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    @Override
    public String getAndroidBuildVersion() {
        // The incremental build value, not the release name that getAndroidOS reports after the
        // word "Android".
        return Build.VERSION.INCREMENTAL;
    }

    @Override
    public String getAndroidApiLevel() {
        // SDK_INT as a decimal string.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    @Override
    public String getAndroidOS() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * The device id is the stored OpenUDID; one is made (a 64-bit random hex value) when none is
     * stored yet.
     */
    @Override
    public synchronized String getDeviceId() {
        // Synchronized on this object so that concurrent first calls make and store a single id.
        SharedPreferences sp = mContext.getSharedPreferences(PREFS_OPENUDID, Context.MODE_PRIVATE);
        String id = sp.getString(SP_OPENUDID, null);
        // An empty stored value is treated as missing.
        if (id == null || id.length() == 0) {
            // A random value in [0, 2^64) as lowercase hex without leading zeros, so up to 16
            // characters; the value 255 would give "ff".
            id = new BigInteger(64, new SecureRandom()).toString(16);
            // commit writes synchronously, so the id is stored before it is returned.
            sp.edit().putString(SP_OPENUDID, id).commit();
        }
        return id;
    }

    private DisplayMetrics getMetrics() {
        return mContext.getResources().getDisplayMetrics();
    }

    @Override
    public String getScreenSize() {
        DisplayMetrics dm = getMetrics();
        // Pixels in the current orientation; a 1080 by 1920 portrait display gives "1080x1920".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    @Override
    public String getDeviceOpenGLVersion() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Null when no ActivityManager is available.
        return am != null ? am.getDeviceConfigurationInfo().getGlEsVersion() : null;
    }

    @Override
    public String getScreenDensity() {
        // The scale factor, for example "2.0", while getScreenDpi gives the dpi value, for example
        // "320".
        return String.valueOf(getMetrics().density);
    }

    @Override
    public String getScreenDpi() {
        return String.valueOf(getMetrics().densityDpi);
    }

    @Override
    public String getDeviceMake() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getDeviceUserAgent() {
        try {
            // Falls back to the JVM's http.agent property if the WebView lookup throws any
            // RuntimeException.
            return WebSettings.getDefaultUserAgent(mContext);
        } catch (RuntimeException e) {
            return System.getProperty("http.agent");
        }
    }

    private WifiInfo getWifiInfo() {
        // Without ACCESS_WIFI_STATE this returns null, so the MAC, SSID, BSSID and Wi-Fi data
        // getters return null instead of failing.
        if (!hasPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
            return null;
        }
        // Taken from the application context, since a WifiManager fetched from an activity context
        // can keep that activity alive on older platforms.
        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null ? wm.getConnectionInfo() : null;
    }

    @Override
    public boolean isWifiEnabled() {
        if (!hasPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
            return false;
        }
        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    @Override
    public String getDeviceSSIdData() {
        WifiInfo info = getWifiInfo();
        // The whole WifiInfo text, not just the network name.
        return info != null ? info.toString() : null;
    }

    @Override
    public boolean isPushEnabled() {
        return android.support.v4.app.NotificationManagerCompat.from(mContext).areNotificationsEnabled();
    }

    @Override
    public boolean isBluetoothEnabled() {
        // Null on devices without Bluetooth; a SecurityException, such as for a missing
        // permission, also yields false.
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    @Override
    public List<String> getDeviceSensors() {
        List<String> names = new ArrayList<String>();
        SensorManager sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            // TYPE_ALL lists every sensor; only names are kept, and the list is empty when there
            // is no SensorManager.
            for (Sensor sensor : sm.getSensorList(Sensor.TYPE_ALL)) {
                names.add(sensor.getName());
            }
        }
        return names;
    }

    @Override
    public void addAlertsPIDData(String moduleName, JSONObject sessionData, String version) {
        // Writes "pid" with module, version and device id, replacing any earlier "pid";
        // getDeviceId may create and store the id here.
        try {
            JSONObject pid = new JSONObject();
            pid.put("module", moduleName);
            pid.put("version", version);
            pid.put("deviceId", getDeviceId());
            sessionData.put("pid", pid);
        } catch (JSONException e) {
            PwLog.e(TAG, "addAlertsPIDData", e);
        }
    }

    @Override
    @Deprecated
    public void addLocationToData(String moduleName, JSONObject sessionData, Location location) {
        // The deprecated overload ignores the module name.
        addLocationToData(sessionData, location);
    }

    /** Adds "location" (latitude, longitude, accuracy, time); nothing for a null location. */
    @Override
    public void addLocationToData(JSONObject sessionData, Location location) {
        // A null target object is skipped as well as a null location.
        if (sessionData == null || location == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            // Accuracy is in metres; the time is Location's UTC milliseconds.
            json.put("accuracy", location.getAccuracy());
            json.put("timestamp", location.getTime());
            sessionData.put("location", json);
        } catch (JSONException e) {
            PwLog.e(TAG, "addLocationToData", e);
        }
    }

    /** Adds "modules", the installed modules; the module name is the payload's schema. */
    @Override
    public void addModulesToData(String moduleName, JSONObject sessionData, String[] modules) {
        try {
            JSONArray array = new JSONArray();
            // A null module array still writes an empty "modules" array.
            if (modules != null) {
                for (String module : modules) {
                    array.put(module);
                }
            }
            sessionData.put("modules", array);
        } catch (JSONException e) {
            PwLog.e(TAG, "addModulesToData", e);
        }
    }

    @Override
    public String getDeviceConnectionType() {
        // Three outcomes: "unknown" without the permission, "none" with no connected active
        // network, otherwise the type name in lower case, so "WIFI" gives "wifi".
        if (!hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
            return "unknown";
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Locale.US keeps lower-casing independent of the device language.
        return info.getTypeName().toLowerCase(Locale.US);
    }

    /** Adds "extra"; the given object is kept as it is. */
    @Override
    public void addExtraToData(JSONObject sessionData, JSONObject extraData) {
        try {
            // A null extra becomes an empty object, so the "extra" key is always present.
            sessionData.put("extra", extraData != null ? extraData : new JSONObject());
        } catch (JSONException e) {
            PwLog.e(TAG, "addExtraToData", e);
        }
    }

    @Override
    public void addAddressObject(JSONObject sessionData) {
        try {
            JSONObject address = new JSONObject();
            // JSONObject.put with a null value leaves the key out, so missing addresses simply
            // have no entry.
            address.put("ipv4", getDeviceIp(true));
            address.put("ipv6", getDeviceIp(false));
            address.put("mac", getDeviceMacAddress());
            address.put("ssid", getDeviceSSId());
            address.put("bssid", getDeviceBSSId());
            sessionData.put("address", address);
        } catch (JSONException e) {
            PwLog.e(TAG, "addAddressObject", e);
        }
    }

    /**
     * Builds the session payload. Callers pass the analytics type first and the action last:
     * (type, sessionId, timestamp, action).
     */
    @Override
    public String getAllDataPayload(String accessKey, String sessionId, String timeStamp, String schemaVersion) {
        try {
            JSONObject payload = new JSONObject();
            // The constant is written, not the parameter named schemaVersion, which becomes
            // "action" below.
            payload.put("schemaVersion", SCHEMA_VERSION);
            payload.put("type", accessKey);
            payload.put("action", schemaVersion);
            // The access key comes from the session, not from the first parameter, which becomes
            // "type".
            payload.put("accessKey", getAppAccessKey());
            payload.put("sessionId", sessionId);
            payload.put("timestamp", timeStamp);
            payload.put("environment", PwCoreSession.getInstance().getEnvironmentString());

            JSONObject app = new JSONObject();
            app.put("applicationId", PwCoreSession.getInstance().getApplicationId());
            app.put("packageName", mContext.getPackageName());
            app.put("versionName", getAppVersionName());
            app.put("versionCode", getAppVersionCode());
            payload.put("app", app);

            JSONObject device = new JSONObject();
            device.put("deviceId", getDeviceId());
            device.put("os", getAndroidOS());
            device.put("apiLevel", getAndroidApiLevel());
            device.put("buildVersion", getAndroidBuildVersion());
            device.put("make", getDeviceMake());
            device.put("model", getDeviceModel());
            device.put("screenSize", getScreenSize());
            device.put("screenDensity", getScreenDensity());
            device.put("screenDpi", getScreenDpi());
            device.put("language", getDeviceLanguage());
            device.put("carrier", getCarrier());
            device.put("connectionType", getDeviceConnectionType());
            // Wi-Fi is written as the string "true" or "false", while bluetooth and push are
            // booleans.
            device.put("wifi", getDeviceWifi());
            device.put("bluetooth", isBluetoothEnabled());
            device.put("push", isPushEnabled());
            payload.put("device", device);
            return payload.toString();
        } catch (JSONException e) {
            PwLog.e(TAG, "getAllDataPayload", e);
            // Null is returned if any put throws.
            return null;
        }
    }

    @Override
    public String getDeviceMacAddress() {
        WifiInfo info = getWifiInfo();
        return info != null ? info.getMacAddress() : null;
    }

    @Override
    public String getDeviceSSId() {
        WifiInfo info = getWifiInfo();
        return info != null ? info.getSSID() : null;
    }

    @Override
    public String getDeviceIp(boolean ipv4) {
        try {
            // Returns the first non-loopback address of the requested family in enumeration order;
            // an IPv6 address may carry a scope suffix. Any failure, including a null enumeration,
            // is logged and yields null.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == ipv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            PwLog.p(TAG, "getDeviceIp: " + e.getMessage());
        }
        return null;
    }

    @Override
    public String getDeviceBSSId() {
        WifiInfo info = getWifiInfo();
        return info != null ? info.getBSSID() : null;
    }

    @Override
    public String getCarrier() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when there is no telephony service.
        return tm != null ? tm.getNetworkOperatorName() : null;
    }

    @Override
    public String getDeviceLanguage() {
        // The language code only, for example "en", without the country.
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getDeviceWifi() {
        // Either "true" or "false", from isWifiEnabled.
        return String.valueOf(isWifiEnabled());
    }

    private boolean hasPermission(String permission) {
        // Inside the app's own process this checks the app's own permissions.
        return mContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
