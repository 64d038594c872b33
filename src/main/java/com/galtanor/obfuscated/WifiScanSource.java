package com.galtanor.obfuscated;

/**
 * Hands the Wi-Fi scans on to the filters listening.
 */
public interface WifiScanSource {

    /**
     * An added listener receives scans until it is removed.
     */
    void addListener(WifiScanListener listener);

    void removeListener(WifiScanListener listener);
}
