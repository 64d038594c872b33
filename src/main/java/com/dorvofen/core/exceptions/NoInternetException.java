package com.dorvofen.core.exceptions;

/**
 * An exception returned by a request that failed without an Internet connection.
 */
public class NoInternetException extends Exception {
    /**
     * A fixed serialVersionUID keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = 1L;

    public NoInternetException(String errorMsg) {
        super(errorMsg);
    }
}
