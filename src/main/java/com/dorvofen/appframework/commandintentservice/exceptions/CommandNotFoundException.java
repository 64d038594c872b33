/*
 * Unchecked exception whose message names an action with no installed command, worded like the
 * service's lookup-failure log.
 */
package com.dorvofen.appframework.commandintentservice.exceptions;

public class CommandNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 8180226351953324015L;

	public CommandNotFoundException(String sourceCommand) {
        super("Command for action " + sourceCommand + " not found.");
	}
}
