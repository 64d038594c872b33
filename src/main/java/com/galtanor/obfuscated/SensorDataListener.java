package com.galtanor.obfuscated;

/**
 * Receives the samples that a pressure filter works on.
 */
public interface SensorDataListener {

    void onStepDetected(StepEvent step);

    void onFloorChanged(GyroMeasurement floorChange);

    void onLocationChanged(MagnetometerMeasurement2 locationChange);

    /**
     * The only callback here that carries pressure; the others take step, gyro and magnetometer
     * data.
     */
    void onPressureSample(PressureMeasurement pressureSample);

    /** The samples so far no longer hold. */
    void reset();
}
