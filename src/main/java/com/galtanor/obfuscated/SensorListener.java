package com.galtanor.obfuscated;

/**
 * Receives the motion sensor samples that a {@link SensorHub} hands on.
 */
public interface SensorListener {

    void onAccelerometerEvent(AccelerometerMeasurement2 event);

    void onGyroEvent(GyroMeasurement event);

    /**
     * Barometer samples come as PressureMeasurement, the type SensorDataListener.onPressureSample
     * also takes.
     */
    void onBarometerEvent(PressureMeasurement event);

    void onMagneticEvent(MagnetometerMeasurement2 event);

    /**
     * The sensor stream was flushed; state built from earlier samples no longer holds.
     */
    void onReset();
}
