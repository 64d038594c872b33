/*
 * Forwards registration to EventDispatcher's static listener list.
 */
package com.galtanor.obfuscated;

public class EventRegistryImpl implements EventRegistry {

	public EventRegistryImpl() {
		// Frame 0 is this constructor and frame 1 is its caller. checkCaller throws unless that
		// caller is NavFilterFactory's constructor.
		StackTraceElement[] stackTrace = new Exception().getStackTrace();
		StackTraceElement last = stackTrace[1];

		ResultRegistryImpl.checkCaller(last);
	}

	@Override
	public void addListener(EventListener listener) {
		EventDispatcher.addListener(listener);
	}

	@Override
	public void removeListener(EventListener listener) {
		EventDispatcher.removeListener(listener);
	}
}
