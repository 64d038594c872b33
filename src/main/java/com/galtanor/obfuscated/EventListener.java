/*
 * Receives the four measurement kinds and flush signals from EventDispatcher on the background
 * executor's thread.
 */
package com.galtanor.obfuscated;

public interface EventListener {
	void onMeasurement(AccelerometerMeasurement2 measurement);

	void onPosition(GyroMeasurement position);
	void onSensor(MagnetometerMeasurement2 sensor);
	void onState(PressureMeasurement state);

	void onFlush();
}
