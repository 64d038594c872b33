package com.galtanor.obfuscated;

/**
 * Packs a beacon's id bytes into a number and splits it into an iBeacon major (the bits above the
 * lowest 16) and minor (the lowest 16 bits).
 */
public final class BeaconIdCodec {

    private BeaconIdCodec() {
    }

    /**
     * @throws IllegalArgumentException for no bytes or more than 8
     */
    public static long toLong(SenionBeaconId beaconId) {
        byte[] id = beaconId == null ? null : beaconId.toBytes();
        if (id == null || id.length == 0 || id.length > 8) {
            throw new IllegalArgumentException("Beacon id must have 1 to 8 bytes");
        }
        long value = 0;
        for (byte b : id) {
            // Big-endian: the bytes 01 02 03 give 0x010203. Eight bytes fill the whole long, so
            // the sign bit can be set.
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    public static Integer majorOf(long id) {
        // Keeps only bits 16 to 31, so 0x010203 gives major 0x01; bits above 31 are dropped.
        return (int) ((id >>> 16) & 0xffff);
    }

    public static Integer minorOf(long id) {
        return (int) (id & 0xffff);
    }
}
