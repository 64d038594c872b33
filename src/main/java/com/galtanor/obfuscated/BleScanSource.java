package com.galtanor.obfuscated;

/**
 * Hands the BLE scans on to the filters listening.
 */
public interface BleScanSource {

    void addListener(BleScanListener listener);

    void removeListener(BleScanListener listener);
}
