package com.galtanor.obfuscated;

/**
 * Receives the BLE scans, and a tick between them.
 */
public interface BleScanListener {

    void onStepSensorEvent(CopyableMeasurement measurement);

    void onTick();
}
