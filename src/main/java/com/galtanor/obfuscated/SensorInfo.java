package com.galtanor.obfuscated;

/**
 * Which beacon sent a message (its id as hex digits) and the message counter, which grows with
 * each message the beacon sends.
 */
public class SensorInfo {

    private final String address;
    /**
     * Boxed from the primitive long argument, so getValue never returns null.
     */
    private final Long value;

    public SensorInfo(String address, long value) {
        this.address = address;
        this.value = value;
    }

    public String getAddress() {
        return address;
    }

    public Long getValue() {
        return value;
    }
}
