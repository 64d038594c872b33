package com.galtanor.obfuscated;

import java.io.IOException;

/**
 * JSON text that does not follow the grammar, or a value read as the wrong type.
 */
public class JsonParseException extends IOException {

    private static final long serialVersionUID = 1L;

    /**
     * As an IOException it passes through the reader's throws IOException signatures.
     */
    public JsonParseException(String message) {
        super(message);
    }

    public JsonParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
