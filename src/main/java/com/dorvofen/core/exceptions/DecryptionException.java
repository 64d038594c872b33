package com.dorvofen.core.exceptions;

/**
 * An exception returned by a decryption operation that failed.
 */
public class DecryptionException extends Exception {
    /**
     * A fixed serialVersionUID keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = 1L;

    public DecryptionException(String errorMsg) {
        super(errorMsg);
    }
}
