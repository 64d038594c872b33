package com.dranotia.android;

/**
 * One length-type-value structure of a BLE advertisement (or its scan response): a length byte
 * counting the type byte and the data, then the type byte, then the data.
 */
public class MistBlePdu {
    private final int declaredLength;
    private final int startIndex;

    private MistBlePdu(int declaredLength, int startIndex) {
        this.declaredLength = declaredLength;
        this.startIndex = startIndex;
    }

    /**
     * Parses the structure whose length byte is at startIndex.
     *
     * @return the structure, or null where there is none: past the end of the bytes, at a zero
     * length (the padding after the last structure), or where the declared length runs past the
     * end
     */
    public static MistBlePdu parse(byte[] bytes, int startIndex) {
        if (bytes == null || startIndex < 0 || startIndex >= bytes.length) {
            return null;
        }
        // Masked to read the byte as unsigned, so lengths 128 to 255 are not negative.
        int declaredLength = bytes[startIndex] & 0xff;
        // The structure's last byte is at startIndex + declaredLength, which must be a valid
        // index. In 31 bytes, a length of 2 at index 28 ends at 30 and is kept; at index 29 it
        // would end at 31 and is refused.
        if (declaredLength == 0 || startIndex + declaredLength >= bytes.length) {
            return null;
        }
        return new MistBlePdu(declaredLength, startIndex);
    }

    /**
     * @return the length byte: the type byte and the data, not the length byte itself
     */
    public int getDeclaredLength() {
        return declaredLength;
    }

    /**
     * @return the index of the length byte in the advertisement
     */
    public int getStartIndex() {
        return startIndex;
    }
}
