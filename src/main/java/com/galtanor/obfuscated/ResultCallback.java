/*
 * Receives copies of published results from ResultDispatcher on the background thread.
 */
package com.galtanor.obfuscated;

public interface ResultCallback {
	void onResult(CopyableMeasurement measurement);
}
