package com.galtanor.slutilities.geomessenger;

/**
 * The zones server could not be reached.
 */
public class ConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Thrown when opening the connection or getting the status fails. The IOException is kept as
     * the cause.
     */
    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
