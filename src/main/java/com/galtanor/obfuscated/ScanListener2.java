/*
 * Receives copied WiFi scan batches and flush signals from ScanDispatcher.
 */
package com.galtanor.obfuscated;

public interface ScanListener2 {
	void onScanBatch(WifiScan batch);
	void onScanFlush();
}
