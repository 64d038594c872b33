package com.galtanor.slutilities.geomessenger;

/**
 * The zones server answered with an error or with an answer that could not be read.
 */
public class ServerException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Used without a cause for a status other than 200. It gets a cause when the answer could not
     * be read.
     */
    public ServerException(String message) {
        super(message);
    }

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
