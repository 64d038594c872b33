/*
 * Holds a beacon id as exactly five bytes, built from raw bytes, from another id, or from a hex
 * string. It gives the id back as hex or as a copy of the bytes. Equality and hashing go by the
 * byte contents, so equal ids work as keys in maps and sets.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.Arrays;

/**
 * The 5-byte id of a beacon of the SDK's own kind, written as 10 hex digits.
 */
public class SenionBeaconId {

    public static final int LENGTH = 5;

    private final byte[] bytes;

    public SenionBeaconId(byte[] bytes) {
        if (bytes == null || bytes.length != LENGTH) {
            throw new IllegalArgumentException("A beacon id has " + LENGTH + " bytes");
        }
        // The array is cloned so that a caller changing its own array later cannot change this id;
        // toBytes clones again for the same reason.
        this.bytes = bytes.clone();
    }

    public SenionBeaconId(SenionBeaconId other) {
        this(other.bytes);
    }

    /**
     * @throws SLIndoorLocationException when the text is not 10 hex digits
     */
    public SenionBeaconId(String hex) throws SLIndoorLocationException {
        try {
            byte[] parsed = HexUtils.fromHex(hex);
            if (parsed.length != LENGTH) {
                // Thrown only to reach the catch below, which turns any IllegalArgumentException
                // here, this one included, into the same SLIndoorLocationException.
                throw new IllegalArgumentException("length");
            }
            this.bytes = parsed;
        }
        catch (IllegalArgumentException e) {
            throw new SLIndoorLocationException("Not a beacon id: " + hex);
        }
    }

    /** The id as 10 hex digits. */
    public String getValue() {
        return HexUtils.toHex(bytes);
    }

    public String toIdString() {
        return getValue();
    }

    public byte[] toBytes() {
        return bytes.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SenionBeaconId && Arrays.equals(bytes, ((SenionBeaconId) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return getValue();
    }
}
