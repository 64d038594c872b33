/*
 * Callback through which BleScanner hands each flushed batch of parsed BLE results to its
 * listeners.
 */
package com.galtanor.obfuscated;

import java.util.List;

public interface ScanListener {
    void onScanResults(List<BeaconData> results);
}
