/*
 * Forwards callback registration to ResultDispatcher and holds the caller check also used by the
 * event and scan registries.
 */
package com.galtanor.obfuscated;

public class ResultRegistryImpl implements ResultRegistry {

	public ResultRegistryImpl() {
		StackTraceElement[] stackTrace = new Exception().getStackTrace();
		StackTraceElement last = stackTrace[1];

		checkCaller(last);
	}

	/**
	 * Accepts only a frame whose method is <init> and whose class is NavFilterFactory, so these
	 * registries can be built only inside that constructor. Any other caller gets a
	 * RuntimeException.
	 */
	public static void checkCaller(StackTraceElement last) {
		String methodName = last.getMethodName();
		String className = last.getClassName();

		if(!methodName.equals("<init>") || !className.equals(NavFilterFactory.class.getName())) {
			throw new RuntimeException("you're doing it wrong");
		}
	}

	@Override
	public void addListener(ResultCallback listener) {
		ResultDispatcher.addListener(listener);
	}

	@Override
	public void removeListener(ResultCallback listener) {
		ResultDispatcher.removeListener(listener);
	}

}
