package com.galtanor.obfuscated;

/**
 * Receives the Wi-Fi scans.
 */
public interface WifiScanListener {

    /**
     * Called with each Wi-Fi scan the source hands on.
     */
    void onPressureSensorEvent(WifiScan scan);
}
