package com.dorvofen.core.exceptions;

/**
 * An exception returned by an encryption operation that failed.
 */
public class EncryptionException extends Exception {
    /**
     * A fixed serialVersionUID keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = 1L;

    public EncryptionException(String errorMsg) {
        super(errorMsg);
    }
}
