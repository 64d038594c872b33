package com.galtanor.slutilities.type;

/**
 * A file or record written in a format version this SDK cannot read.
 */
public class SLIncompatibleVersionException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * A checked exception, kept apart from SLIndoorLocationException.
     */
    public SLIncompatibleVersionException(String message) {
        super(message);
    }

    public SLIncompatibleVersionException(String message, Throwable cause) {
        super(message, cause);
    }
}
