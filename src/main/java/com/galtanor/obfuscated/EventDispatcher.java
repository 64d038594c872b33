/*
 * Fans out accelerometer, gyro, magnetometer and pressure measurements and flush signals to a
 * static list of EventListener objects. Each publish method wraps the matching listener call in a
 * Callback3 and hands it to notifyListeners, which queues one task per listener on the shared
 * BackgroundExecutor thread. Publishing therefore returns before any listener runs, and the same
 * measurement instance reaches every listener without being copied.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {
	private static List<EventListener> listeners = new ArrayList<>();

	public static void flushListeners() {
		notifyFlush();
	}

	/**
	 * Reads the listener list when called, so a listener added later misses this event. Tasks from
	 * one call run in list order, after any tasks queued earlier on the same thread.
	 */
	private static void notifyListeners(final Callback3<EventListener> callback) {
		for(final EventListener listener : listeners) {
			BackgroundExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					callback.invoke(listener);
				}
			});
		}
	}

	/**
	 * Duplicates are not checked, so a listener added twice receives each event twice.
	 */
	public static void addListener(EventListener listener) {
		listeners.add(listener);

		for(EventListener el : listeners) {
		}
	}

	public static void publishMeasurement(AccelerometerMeasurement2 location) {
		dispatchMeasurement(location);
	}

	public static void publishPosition(GyroMeasurement location) {
		dispatchPosition(location);
	}

	public static void publishSensor(MagnetometerMeasurement2 location) {
		dispatchSensor(location);
	}

	public static void publishState(PressureMeasurement location) {
		dispatchState(location);
	}

	private static void notifyFlush() {
		notifyListeners(new Callback3<EventListener>() {
			@Override
			public void invoke(EventListener listener) {
				listener.onFlush();
			}
		});
	}

	public static void removeListener(EventListener listener) {
		listeners.remove(listener);

		for (EventListener el : listeners) {
		}
	}

	private static void dispatchMeasurement(final AccelerometerMeasurement2 measurement) {
		notifyListeners(new Callback3<EventListener>() {
			@Override
			public void invoke(EventListener listener) {
				listener.onMeasurement(measurement);
			}
		});
	}

	private static void dispatchPosition(final GyroMeasurement position) {
		notifyListeners(new Callback3<EventListener>() {
			@Override
			public void invoke(EventListener listener) {
				listener.onPosition(position);
			}
		});
	}

	private static void dispatchSensor(final MagnetometerMeasurement2 sensor) {
		notifyListeners(new Callback3<EventListener>() {
			@Override
			public void invoke(EventListener listener) {
				listener.onSensor(sensor);
			}
		});
	}

	private static void dispatchState(final PressureMeasurement state) {
		notifyListeners(new Callback3<EventListener>() {
			@Override
			public void invoke(EventListener listener) {
				listener.onState(state);
			}
		});
	}
}
