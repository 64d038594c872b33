/*
 * Checked exception carrying an optional message, cause and integer error code. Each constructor
 * that omits the code sets it to -1, so -1 stands for no code given. The code can be replaced
 * later through setErrorCode.
 */
package com.dorvofen.core.exceptions;

public class PwException extends Exception {

    private static final long serialVersionUID = 1L;
    /**
     * Not final, because setErrorCode may overwrite it after construction.
     */
    private int errorCode;

    public PwException() {
        super();
        errorCode = -1;
    }

    public PwException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public PwException(String detailMessage) {
        super(detailMessage);
        errorCode = -1;
    }

    public PwException(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public PwException(Throwable throwable) {
        super(throwable);
        errorCode = -1;
    }

    public PwException(Throwable throwable, int errorCode) {
        super(throwable);
        this.errorCode = errorCode;
    }

    public PwException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        errorCode = -1;
    }
    
    public PwException(String detailMessage, Throwable throwable, int errorCode) {
        super(detailMessage, throwable);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
