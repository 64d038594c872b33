package com.galtanor.obfuscated;

/**
 * Scan rates for FOREGROUND and the three background states. ScanController casts the interval
 * getters to long before multiplying by 1000, so only whole seconds count.
 */
public interface DebugSettings {

	/**
	 * Returns the level offset which is added to the WIFI measurements.
	 * 
	 * @return The level offset in dB.
	 */
	public int getLevelOffset();

    /**
     *
     * Getter for wifiScanning of this nav debug setting
     *
     * @return The wifiScanning of this nav debug setting
     */
    boolean isWifiScanEnabled();

	/**
     * Getter for beaconScanning of this nav debug setting
	 *
	 * @return The beaconScanning of this nav debug setting
	 */
    boolean isBeaconScanEnabled();

    /**
     * Getter for networkSwitching of this nav debug setting
     *
     * @return The networkSwitching of this nav debug setting
     */
    boolean isNetworkSwitchingEnabled();

    /**
     * Getter for tickInterval of this nav debug setting
     *
     * @return The tickInterval of this nav debug setting
     */
    double getTickIntervalSeconds();

    /**
     * Getter for the foreground beacon scan setting
     *
     * @return The beacon scan value used in the foreground
     */
    int getForegroundBeaconCount();


    /**
     * Getter for high wifiInterval of this nav debug setting
     *
     * @return The high wifiInterval of this nav debug setting
     */
    double getHighWifiIntervalSeconds();

    /**
     *
     * Getter for high beaconInterval of this nav debug setting
     *
     * @return The high beaconInterval of this nav debug setting
     */
    double getHighBeaconIntervalSeconds();

    /**
     * Getter for high wifiCount of this nav debug setting
     *
     * @return The high wifiCount of this nav debug setting
     */
    int getHighWifiCount();

    /**
     * Getter for low wifiInterval of this nav debug setting
     *
     * @return The low wifiInterval of this nav debug setting
     */
    double getLowWifiIntervalSeconds();

    /**
     *
     * Getter for low beaconInterval of this nav debug setting
     *
     * @return The low beaconInterval of this nav debug setting
     */
    double getLowBeaconIntervalSeconds();

    /**
     * Getter for high beaconCount of this nav debug setting
     *
     * @return The high beaconCount of this nav debug setting
     */
    int getHighBeaconCount();

    /**
     * Getter for low wifiCount of this nav debug setting
     *
     * @return The low wifiCount of this nav debug setting
     */
    int getLowWifiCount();

    /**
     *
     * Getter for low beaconCount of this nav debug setting
     *
     * @return The low beaconCount of this nav debug setting
     */
    int getLowBeaconCount();

    /**
     * Getter for sleep wifiInterval of this nav debug setting
     *
     * @return The sleep wifiInterval of this nav debug setting
     */
    double getSleepWifiIntervalSeconds();

    /**
     * Getter for sleep wifiCount of this nav debug setting
     *
     * @return The sleep wifiCount of this nav debug setting
     */
    int getSleepWifiCount();

    /**
     *
     * Getter for sleep beaconInterval of this nav debug setting
     *
     * @return The sleep beaconInterval of this nav debug setting
     */
    double getSleepBeaconIntervalSeconds();

    /**
     * Getter for sleep beaconCount of this nav debug setting
     *
     * @return The sleep beaconCount of this nav debug setting
     */
    int getSleepBeaconCount();

    /**
     *
     * Getter for barometerInterval of this nav debug setting
     *
     * @return The barometerInterval of this nav debug setting
     */
    double getBarometerIntervalSeconds();

    /**
     * Getter for gpsInterval of this nav debug setting
     *
     * @return The gpsInterval of this nav debug setting
     */
    double getGpsIntervalSeconds();

    /**
     *
     * Getter for motionInterval of this nav debug setting
     *
     * @return The motionInterval of this nav debug setting
     */
    double getMotionIntervalSeconds();

    /**
     * Getter for bluetoothInterval of this nav debug setting
     *
     * @return The bluetoothInterval of this nav debug setting
     */
    double getBluetoothIntervalSeconds();

    /**
     * ScanController sets this false in every background state and restores the saved foreground
     * value on return to FOREGROUND.
     */
    void setWifiEnabled(boolean value);

    /**
     * Cleared in BACKGROUND_LOW and BACKGROUND_SLEEP. FOREGROUND and BACKGROUND_HIGH restore the
     * value saved when leaving FOREGROUND.
     */
    void setNetworkSwitchingEnabled(boolean value);

    /**
     * ScanController saves this on leaving FOREGROUND and writes it back through setWifiEnabled on
     * return.
     */
    boolean isForegroundActive();

    /** Seconds of the two high background power states: network-limited and background-limited. */
    double getHighStateDuration1();

    double getHighStateDuration2();

    /** Seconds of the two low background power states. */
    double getLowStateDuration1();

    double getLowStateDuration2();
}
