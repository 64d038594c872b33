/*
 * Getters only, with no logic. The scan intervals and repetition counts come per power state
 * (high, low, sleep) in separate Bluetooth and Wi-Fi versions, with doubles for times and ints for
 * counts.
 */
package com.galtanor.obfuscated;

/**
 * The settings of the scanning and processing schedule: scan intervals and repetitions in each power state, background limits, buffering and the radios enabled.
 */
public interface LocationProcessingSettings {

    RadioEnableState getRadioEnableState();

    boolean getForceDBUploads();

    boolean isBluetoothEnabled();

    boolean isWifiEnabled();

    /**
     * The background and network limits come in a high and a low variant, with no sleep variant.
     */
    double getHighMaxBackgroundLimitInSec();

    double getHighMaxNetworkLimitInSec();

    double getLowMaxBackgroundLimitInSec();

    double getLowMaxNetworkLimitInSec();

    double getMaxBufferTimeInSec();

    double getPressureUpdateIntervalTimeInSec();

    double getScanIntervalInBackgroundHighForBTInSec();

    double getScanIntervalInBackgroundHighForWifiInSec();

    double getScanIntervalInBackgroundLowForBTInSec();

    double getScanIntervalInBackgroundLowForWifiInSec();

    double getScanIntervalInBackgroundSleepForBTInSec();

    double getScanIntervalInBackgroundSleepForWifiInSec();

    double getTimeBetweenBackgroundChecksInSec();

    /**
     * An int, unlike the per-state scan intervals, which are doubles.
     */
    int getBluetoothScanInterval();

    int getRepetitionsInBackgroundHighForBT();

    int getRepetitionsInBackgroundHighForWifi();

    int getRepetitionsInBackgroundLowForBT();

    int getRepetitionsInBackgroundLowForWifi();

    int getRepetitionsInBackgroundSleepForBT();

    int getRepetitionsInBackgroundSleepForWifi();
}
