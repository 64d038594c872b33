/*
 * Unchecked exception carrying only a detail message, so methods that throw it need not declare
 * it.
 */
package com.dorvofen.core.exceptions;

public class DependencyCheckException extends RuntimeException {
    
    private static final long serialVersionUID = 1L;

    public DependencyCheckException(String detailMessage) {
        super(detailMessage);
    }

}
