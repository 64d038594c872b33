package com.galtanor.obfuscated;

import java.io.IOException;

/**
 * A value that could not be written as JSON, or a write out of place (a field outside an object).
 */
public class JsonWriteException extends IOException {

    private static final long serialVersionUID = 1L;

    /**
     * Being an IOException, it travels through the writer's throws IOException signatures.
     */
    public JsonWriteException(String message) {
        super(message);
    }

    public JsonWriteException(String message, Throwable cause) {
        super(message, cause);
    }
}
