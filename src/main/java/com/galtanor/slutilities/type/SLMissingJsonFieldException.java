/*
 * Marks JSON that lacks a required field; since it subclasses SLJsonProcessingException, handlers
 * for that type also catch it.
 */
package com.galtanor.slutilities.type;

/**
 * JSON input that lacks a required field.
 */
public class SLMissingJsonFieldException extends SLJsonProcessingException {

    private static final long serialVersionUID = 1L;

    public SLMissingJsonFieldException(String message) {
        super(message);
    }

    public SLMissingJsonFieldException(String message, Throwable cause) {
        super(message, cause);
    }
}
