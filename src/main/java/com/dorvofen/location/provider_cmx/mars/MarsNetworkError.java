/*
 * Holds the error code and message from the error part of a MARS reply, exposed only through
 * getters.
 */
package com.dorvofen.location.provider_cmx.mars;

public class MarsNetworkError {

    private int errorCode;
    private String message;

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getMessage() {
        return this.message;
    }
}
