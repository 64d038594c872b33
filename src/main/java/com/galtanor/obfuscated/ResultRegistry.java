/*
 * Registers and unregisters callbacks that receive published measurement results.
 */
package com.galtanor.obfuscated;

public interface ResultRegistry {
	void addListener(ResultCallback listener);
	void removeListener(ResultCallback listener);
}
