/*
 * Forwards registration to ScanDispatcher's static listener list.
 */
package com.galtanor.obfuscated;

public class ScanRegistryImpl implements ScanRegistry{

	public ScanRegistryImpl() {
		// Refuses construction unless frame 1, the caller, is NavFilterFactory's constructor, the
		// same check as in the other registries.
		StackTraceElement[] stackTrace = new Exception().getStackTrace();
		StackTraceElement last = stackTrace[1];

		ResultRegistryImpl.checkCaller(last);
	}

	@Override
	public void addListener(ScanListener2 listener) {
		ScanDispatcher.addListener(listener);
	}

	@Override
	public void removeListener(ScanListener2 listener) {
		ScanDispatcher.removeListener(listener);
	}
}
