/*
 * Holds the four advertised values, set once in the constructor and never changed.
 */
package com.galtanor.obfuscated;

/**
 * An iBeacon advertisement: proximity UUID, major, minor and the calibrated power at 1 m.
 */
public class IBeaconElement implements ScanElement {

    private final Uuid proximityUuid;
    private final int major;
    private final int minor;
    private final int txPower;

    public IBeaconElement(Uuid proximityUuid, int major, int minor, int txPower) {
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
        this.txPower = txPower;
    }

    public Uuid getProximityUuid() {
        return proximityUuid;
    }

    /**
     * Boxes the stored int, so the result is never null; two boxed results may be distinct objects
     * under ==.
     */
    public Integer getMajor() {
        return major;
    }

    public Integer getMinor() {
        return minor;
    }

    public int getTxPower() {
        return txPower;
    }
}
