/*
 * Checked exception a command throws to fail; the service broadcasts its message and skips the
 * remaining queue.
 */
package com.dorvofen.appframework.commandintentservice.exceptions;

public class CommandException extends Exception {
    private static final long serialVersionUID = -2216791465565000660L;

    public CommandException(String detailMessage) {
        super(detailMessage);
    }
}
