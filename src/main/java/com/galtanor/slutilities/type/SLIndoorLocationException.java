package com.galtanor.slutilities.type;

/**
 * The SDK's checked exception: a call that could not be carried out, with the reason.
 */
public class SLIndoorLocationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Base of the SDK's JSON exceptions, so catching it covers them too.
     */
    public SLIndoorLocationException(String message) {
        super(message);
    }

    public SLIndoorLocationException(String message, Throwable cause) {
        super(message, cause);
    }
}
