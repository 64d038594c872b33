package com.galtanor.slutilities.type;

/**
 * JSON input that could not be read: malformed text or too many fields.
 */
public class SLJsonProcessingException extends SLIndoorLocationException {

    private static final long serialVersionUID = 1L;

    /**
     * Catching this also catches SLMissingJsonFieldException.
     */
    public SLJsonProcessingException(String message) {
        super(message);
    }

    public SLJsonProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
