/*
 * Delivers WiFi scan batches and flush signals to a static list of ScanListener2 objects. It
 * queues one task per listener on the shared single background thread, so publishing returns
 * before any listener runs.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

public class ScanDispatcher {
	private static List<ScanListener2> listeners = new ArrayList<>();
	private static List<WifiDetection> pendingSamples = new ArrayList<>();

	public static void flushScans() {
		notifyFlush();
	}

	private static void notifyListeners(final Callback3<ScanListener2> callback) {
		for(final ScanListener2 listener : listeners) {
			BackgroundExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					callback.invoke(listener);
				}
			});
		}
	}

	public static void addListener(ScanListener2 listener) {
		listeners.add(listener);
	}

	public static void publishScanBatch(WifiScan batch) {
		dispatchScanBatch(batch);
	}

	private static void notifyFlush() {
		notifyListeners(new Callback3<ScanListener2>() {
			@Override
			public void invoke(ScanListener2 obj) {
				obj.onScanFlush();
			}
		});
	}

	/**
	 * Removes only the first matching entry.
	 */
	public static void removeListener(ScanListener2 listener) {
		listeners.remove(listener);
	}

	private static void dispatchScanBatch(WifiScan batch) {
		// Copies the batch once before queuing, and every listener receives that same copy instead
		// of the caller's object.
		final WifiScan copy = batch.copy();
		notifyListeners(new Callback3<ScanListener2>() {
			@Override
			public void invoke(ScanListener2 obj) {
				obj.onScanBatch(copy);
			}
		});
	}
}
