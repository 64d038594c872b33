/*
 * Exception carrying an ErrorCode, an optional cause and message format arguments. Its reported
 * flag is read and set by EventReporter.handle, so each instance is reported at most once through
 * it.
 */
package com.galtanor.obfuscated;

public class SdkException extends Exception {

    private final ErrorCode errorCode;
    private final Exception cause;
    private final Object[] args;
    private boolean reported;

    public SdkException(ErrorCode errorCode) {

        // Passes empty args rather than null, so the code's message format receives no values.
        this(errorCode, null, new Object[]{});
    }

    public SdkException(ErrorCode errorCode, Exception cause) {

        this(errorCode, cause, new Object[]{});
    }

    public SdkException(ErrorCode errorCode, Exception cause, Object... args) {

        super(cause);
        this.errorCode = errorCode;
        this.cause = cause;
        this.args = args;
    }

    public void setReported(boolean reported) {

        this.reported = reported;
    }

    public boolean isReported() {

        return reported;
    }

    public Object[] getArgs() {

        return args;
    }

    public String formatMessage() {

        // %d needs errorCode.id to be an integral type, or String.format throws.
        return String.format("Error: %d: %s", errorCode.id, errorCode.description);
    }

    public Exception getException() {

        return cause;
    }

    public ErrorCode getErrorCode() {

        return errorCode;
    }
}
