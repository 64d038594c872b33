/*
 * Callbacks through which the beacon manager reports detected beacons, scan restarts and Bluetooth
 * availability.
 */
package com.dranotia.android;

import java.util.Date;

interface MistBeaconManagerListener {
    void onRestartScan(long restartScanWaitTime);
    void onBeaconDetected(MSTBeacon[] mstBeaconArray, String identifier, Date updatedDate);
    void didBluetoothStateChange(boolean isAvailable);
}
