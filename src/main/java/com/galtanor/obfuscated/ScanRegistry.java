/*
 * Registers and unregisters listeners for WiFi scan batches and flushes.
 */
package com.galtanor.obfuscated;

public interface ScanRegistry {
	void addListener(ScanListener2 listener);
	void removeListener(ScanListener2 listener);
}
