/*
 * Delivers each published CopyableMeasurement to every registered ResultCallback through tasks on
 * the shared single background thread. Adding, removing and publishing all lock the class, so the
 * list cannot change during iteration.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

public class ResultDispatcher {
	private static List<ResultCallback> listeners = new ArrayList<>();

	private static synchronized void notifyListeners(final Callback3<ResultCallback> callback) {
		for(final ResultCallback listener : listeners) {
			BackgroundExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					callback.invoke(listener);
				}
			});
		}
	}

	public static synchronized void addListener(ResultCallback listener) {
		listeners.add(listener);
	}

	public static void publish(CopyableMeasurement location) {
		publishResult(location);
	}

	public static synchronized void removeListener(ResultCallback listener) {
		listeners.remove(listener);
	}

	private static synchronized void publishResult(CopyableMeasurement result) {
		// Makes one copy per publish and gives that same copy to every listener, so later changes
		// to the caller's object do not reach them.
		final CopyableMeasurement res = result.copy();
		notifyListeners(new Callback3<ResultCallback>() {
			@Override
			public void invoke(ResultCallback listener) {
				listener.onResult(res);
			}
		});
	}

}
