/*
 * Collects device identity and network facts as strings. Build, OS, timezone and locale fields are
 * set when the object is created. The device id, package name and network values are filled in
 * later by a background AsyncTask that the constructor starts, so until it finishes those
 * accessors return "unknown". The device id comes from secure preferences when both id and type
 * were stored before. Otherwise it tries the advertising id, falls back to ANDROID_ID, and saves
 * the result. lastLocation is not cached; it asks the location provider on every call.
 */
package com.dorvofen.locationmessaging.internal.entities;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.dorvofen.locationmessaging.R;
import com.dorvofen.locationmessaging.internal.location.LocationProvider;
import com.dorvofen.locationmessaging.internal.preferences.SecurePreferences;
import com.dorvofen.locationmessaging.log.Logging;

import java.util.Locale;
import java.util.TimeZone;

public class Device {

    /**
     * Preference keys under which the chosen device id and its type are stored.
     */
    private static final String PREF_DEVICE_ID = "lm_device_id";
    private static final String PREF_DEVICE_ID_TYPE = "lm_device_id_type";

    /**
     * Type values that are stored and reported alongside the device id.
     */
    public static final String TYPE_ANDROID_AD_ID = "AndroidAdID";
    public static final String TYPE_ANDROID_ID = "AndroidID";

    private static final String TAG = Device.class.getSimpleName();
    /**
     * Placeholder meaning "not collected yet", and the sentinel for "not stored" when reading
     * preferences.
     */
    private static final String UNKNOWN = "unknown";

    private String mDeviceId = UNKNOWN;
    private String mDeviceIdType = UNKNOWN;
    private String mAppId = UNKNOWN;
    private String mDeviceCarrier = UNKNOWN;
    /**
     * Captured once at construction and not refreshed if the timezone changes later.
     */
    private String mDeviceTimezone = TimeZone.getDefault().getID();
    private String mDeviceMacAddress = UNKNOWN;
    private String mDeviceBSSID = UNKNOWN;
    private String mDeviceSSID = UNKNOWN;
    private String mOsVersion = Build.VERSION.RELEASE;
    private String mOsName = "Android";
    private String mDeviceMake = Build.MANUFACTURER;
    private String mDeviceModel = Build.MODEL;
    private String mDeviceConnectionType = UNKNOWN;
    private String mDeviceIpAddress = UNKNOWN;
    private String mDeviceLocaleLanguage = Locale.getDefault().getLanguage();
    private String mSdkVersion = UNKNOWN;
    private String mUserAgent = UNKNOWN;
    private final LocationProvider mLocationProvider;

    /**
     * Returns before any of the background work is done.
     */
    public Device(final Context context, final SecurePreferences preferences, LocationProvider locationProvider) {
        mLocationProvider = locationProvider;

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Both keys must be present; if only one is stored, both values stay "unknown" and
                // the id is fetched again.
                if (preferences.contains(PREF_DEVICE_ID) && preferences.contains(PREF_DEVICE_ID_TYPE)) {
                    mDeviceId = preferences.getString(PREF_DEVICE_ID, UNKNOWN);
                    mDeviceIdType = preferences.getString(PREF_DEVICE_ID_TYPE, UNKNOWN);
                }

                // A stored value that is literally "unknown" also triggers a new lookup.
                if (mDeviceId.equals(UNKNOWN) || mDeviceIdType.equals(UNKNOWN)) {
                    AdvertisingIdClient.Info idInfo = null;
                    // getAdvertisingIdInfo blocks and must not run on the main thread, which is
                    // why it runs here. Any failure, for example Play services being unavailable,
                    // leaves idInfo null.
                    try {
                        idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    } catch (Exception e) {
                        Logging.w(TAG, "Failed to get advertising id", e);
                    }

                    if (idInfo != null) {
                        mDeviceId = idInfo.getId();
                        mDeviceIdType = TYPE_ANDROID_AD_ID;
                    } else {
                        // Falls back to the platform ANDROID_ID when no advertising id could be
                        // read.
                        mDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        mDeviceIdType = TYPE_ANDROID_ID;
                    }

                    // Saving the id lets later instances reuse it without asking for the
                    // advertising id again. apply() writes to disk asynchronously.
                    preferences.edit()
                               .putString(PREF_DEVICE_ID_TYPE, mDeviceIdType)
                               .putString(PREF_DEVICE_ID, mDeviceId)
                               .apply();
                }

                // This is the package name, not the numeric app id held by Config.
                mAppId = context.getPackageName();
                mDeviceMacAddress = getDeviceMacAddress(context);
                mDeviceBSSID = getDeviceBSSID(context);
                mDeviceSSID = getDeviceSSID(context);
                mDeviceCarrier = getDeviceCarrier(context);
                mDeviceConnectionType = getDeviceConnectionType(context);
                mDeviceIpAddress = getDeviceIpAddress(context);
                mSdkVersion = getSdkVersion(context);
                mUserAgent = getUserAgent();
                return null;
            }
        }.execute();
    }

    public String deviceId() {
        return mDeviceId;
    }

    public String deviceIdType() {
        return mDeviceIdType;
    }

    public String appId() {
        return mAppId;
    }

    public String deviceCarrier() {
        return mDeviceCarrier;
    }

    public String deviceTimezone() {
        return mDeviceTimezone;
    }

    public String deviceMacAddress() {
        return mDeviceMacAddress;
    }

    public String deviceBSSID() {
        return mDeviceBSSID;
    }

    public String deviceSSID() {
        return mDeviceSSID;
    }

    public String osVersion() {
        return mOsVersion;
    }

    public String osName() {
        return mOsName;
    }

    public String deviceMake() {
        return mDeviceMake;
    }

    public String deviceModel() {
        return mDeviceModel;
    }

    public String deviceConnectionType() {
        return mDeviceConnectionType;
    }

    public String deviceIpAddress() {
        return mDeviceIpAddress;
    }

    public String deviceLocaleLanguage() {
        return mDeviceLocaleLanguage;
    }

    public String sdkVersion() {
        return mSdkVersion;
    }

    public String userAgent() {
        return mUserAgent;
    }

    public Location lastLocation() {
        return mLocationProvider.getLastKnownLocation();
    }

    /**
     * Returns "" when Wi-Fi info is unavailable or permission is denied. That differs from
     * "unknown", which means not yet collected.
     */
    private String getDeviceMacAddress(Context context) {
        try {
            WifiManager manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            if (manager != null) {
                WifiInfo wifiInfo = manager.getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getMacAddress();
                }
            }
        } catch (SecurityException e) {
            Logging.e(TAG, "Failed to get device mac address due to lack of permissions", null);
        }

        return "";
    }

    private String getDeviceCarrier(Context context) {
        // Returns "" only when no telephony service exists; no SecurityException is caught here.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            return manager.getNetworkOperatorName();
        }
        return "";
    }

    @NonNull
    private String getDeviceBSSID(Context context) {
        try {
            WifiManager manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            if (manager != null) {
                WifiInfo wifiInfo = manager.getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getBSSID();
                }
            }
        } catch (SecurityException e) {
            Logging.e(TAG, "Failed to get device BSSID due to lack of permissions", null);
        }
        return "";
    }

    @NonNull
    private String getDeviceSSID(Context context) {
        try {
            WifiManager manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            if (manager != null) {
                WifiInfo wifiInfo = manager.getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getSSID();
                }
            }
        } catch (SecurityException e) {
            Logging.e(TAG, "Failed to get device SSID due to lack of permissions", null);
        }
        return "";
    }

    @NonNull
    private String getDeviceConnectionType(Context context) {
        try {
            ConnectivityManager connectivityManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return "wifi";
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return "mobile";
                    }
                }
            }
        } catch (SecurityException e) {
            Logging.e(TAG, "Failed to get device SSID due to lack of permissions", null);
        }
        return "";
    }

    @NonNull
    private String getDeviceIpAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    return Formatter.formatIpAddress(wifiInfo.getIpAddress());
                }
            }
        } catch (SecurityException e) {
            Logging.e(TAG, "Failed to get device IP Address due to lack of permissions", null);
        }
        return "";
    }

    private String getSdkVersion(Context context) {
       // Read from a string resource packaged with the library.
       return context.getString(R.string.locationmessaging_sdk_version);
    }

    @NonNull
    private String getUserAgent() {
        final String httpAgent = "http.agent";
        // The value comes from the "http.agent" system property, which holds the platform HTTP
        // stack's default user agent.
        return System.getProperty(httpAgent);
    }
}
