/*
 * Registers and unregisters EventListener objects for measurement events.
 */
package com.galtanor.obfuscated;

public interface EventRegistry {
	void addListener(EventListener listener);
	void removeListener(EventListener listener);
}
