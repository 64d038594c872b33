package com.dorvofen.location_core;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Checks for when the given providers have been enabled.
 */
public class PwLocationProviderConnectivityDetector {

    /**
     * @param context A valid android context.
     * @return Whether GPS is enabled.
     */
    public boolean isGpsEnabled(Context context) {
        // Callers must pass a non-null context; this and the other checks dereference it directly.
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * @param context A valid android context.
     * @return Whether Wifi is connected.
     */
    public boolean isWifiConnectedOrConnecting(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // TYPE_WIFI lookups are deprecated on newer platform levels but still return the Wifi
        // network state.
        NetworkInfo wifiInfo = cm.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI);
        // devices without Wifi support report no network info
        if (wifiInfo == null) {
            return false;
        }
        NetworkInfo.State wifiState = wifiInfo.getState();
        // Connecting counts as connected so callers do not wait for the handshake to finish.
        return wifiState == NetworkInfo.State.CONNECTED
                || wifiState == NetworkInfo.State.CONNECTING;
    }

    /**
     * @param context A valid android context.
     * @return Whether the Wifi chip is enabled.
     */
    public boolean isWifiOn(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
        // Reports the radio being on, which can be true with no network connected.
        return wifi.isWifiEnabled();
    }

    /**
     * @return Whether Bluetooth is enabled on the device.
     */
    public boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // devices without Bluetooth have no default adapter
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }
}
