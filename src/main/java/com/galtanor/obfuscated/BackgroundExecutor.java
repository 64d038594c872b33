/*
 * Provides one lazily created, process-wide executor backed by a single thread, so submitted tasks
 * run one at a time in submission order.
 */
package com.galtanor.obfuscated;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundExecutor implements Executor {

	private Executor executor = Executors.newSingleThreadExecutor();

	private static BackgroundExecutor instance = null;

	private BackgroundExecutor() {
	}

	public static synchronized BackgroundExecutor getInstance() {
		if (instance == null) {
			instance = new BackgroundExecutor();
		}

		return instance;
	}

	@Override
	public void execute(Runnable command) {
		executor.execute(command);
	}

}
