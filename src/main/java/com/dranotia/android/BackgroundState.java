package com.dranotia.android;

/**
 * A list of states that the SDK could be in while the App supports background usage
 */
enum BackgroundState {
    /**
     * BCL or BLE scans are taking place and information is being sent MSE
     */
    Sending,
    /**
     * The SDK is not currently sending data and is not scanning for beacons in the background
     */
    Resting,
    /**
     * The SDK state cannot be determined as of now
     */
    Unknown,
    /**
     * The SDK has just switched between either Sending or Resting
     */
    Transition
}
