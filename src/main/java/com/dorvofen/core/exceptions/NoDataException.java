package com.dorvofen.core.exceptions;

/**
 * An exception returned by a request that succeeded but returned no data.
 */
public class NoDataException extends Exception {
    /**
     * A fixed serialVersionUID keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = 1L;
    
    public NoDataException(String message) {
        super(message);
    }
}
