/*
 * Receives each parsed advertisement, called on the beacon worker's thread.
 */
package com.dranotia.android;

public interface MistBeaconWorkerListener {
    void onBleAdvertisement(MistBleAdvertisement advertisement);
}
