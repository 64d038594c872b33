package com.galtanor.obfuscated;

/**
 * Sizes of hash tables.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /** The least power of two not below the value (1 for values below 1). */
    public static int nextPowerOfTwo(int value) {
        int result = 1;
        // Capped at 2^30, the largest int power of two. For example, 100 gives 128.
        while (result < value && result < (1 << 30)) {
            result <<= 1;
        }
        return result;
    }
}
