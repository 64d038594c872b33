/*
 * Reads the accelerometer, magnetometer, gyroscope and pressure sensors, logs each raw reading to
 * TelemetryLogger, and publishes a copy corrected for display rotation through EventDispatcher.
 * One shared SensorEventListener handles all sensor types. Before each reading it obtains a 3x3
 * rotation matrix for the current display rotation, refreshed at most once per second.
 * startSensors registers the four sensors at fixed sample periods, and the per-sensor flags make
 * repeated starts and stops do nothing.
 */
package com.galtanor.obfuscated;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

public class SensorCollector {
    private SensorManager sensorManager;
    private Context context;

    /**
     * -1 matches no display rotation, so the first matrix computed always counts as a rotation
     * change.
     */
    private int lastRotation = -1;
    private boolean accelRegistered = false;
    private boolean magneticRegistered = false;
    private boolean gyroRegistered = false;
    private boolean pressureRegistered = false;
    private boolean pressureEnabled = false;
    private TelemetryLogger store = TelemetryLogger.getInstance();

    private final SensorEventListener sensorListener = new SensorEventListener() {

        // Cached matrix, reused for events within one second of the last refresh.
        private double[] rotationMatrix;
        // Starts at 0, so the first event always refreshes the matrix.
        private long lastUpdateTime = 0;

        private double[] computeRotation(SensorEvent event, LogRecordTime time) {
            double[] rotation;
            // Example: with the last refresh at time T, an event at T + 999 ms reuses the cached
            // matrix, and one at T + 1000 ms queries the display again.
            if (System.currentTimeMillis() < (lastUpdateTime + 1000)) {
                rotation = rotationMatrix;
            } else {
                lastUpdateTime = System.currentTimeMillis();
                WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                int rotationValue = wm.getDefaultDisplay().getRotation();

                double[] newRotation = new double[9];

                // Every case rotates x and y by the display rotation and leaves z unchanged.
                // ROTATION_0 is the identity and ROTATION_180 negates x and y. The ROTATION_90 and
                // ROTATION_270 matrices are transposes of each other; each swaps x and y and flips
                // one sign.
                switch (rotationValue) {
                case Surface.ROTATION_0:
                    newRotation[0] = 1;
                    newRotation[1] = 0;
                    newRotation[2] = 0;
                    newRotation[3] = 0;
                    newRotation[4] = 1;
                    newRotation[5] = 0;
                    newRotation[6] = 0;
                    newRotation[7] = 0;
                    newRotation[8] = 1;
                    break;
                case Surface.ROTATION_90:
                    newRotation[0] = 0;
                    newRotation[1] = -1;
                    newRotation[2] = 0;
                    newRotation[3] = 1;
                    newRotation[4] = 0;
                    newRotation[5] = 0;
                    newRotation[6] = 0;
                    newRotation[7] = 0;
                    newRotation[8] = 1;
                    break;
                case Surface.ROTATION_180:
                    newRotation[0] = -1;
                    newRotation[1] = 0;
                    newRotation[2] = 0;
                    newRotation[3] = 0;
                    newRotation[4] = -1;
                    newRotation[5] = 0;
                    newRotation[6] = 0;
                    newRotation[7] = 0;
                    newRotation[8] = 1;
                    break;
                case Surface.ROTATION_270:
                    newRotation[0] = 0;
                    newRotation[1] = 1;
                    newRotation[2] = 0;
                    newRotation[3] = -1;
                    newRotation[4] = 0;
                    newRotation[5] = 0;
                    newRotation[6] = 0;
                    newRotation[7] = 0;
                    newRotation[8] = 1;
                }

                // Only a real change flushes EventDispatcher and logs a DeviceRotationState,
                // stamped with the wall time and the event's sensor timestamp.
                if (rotationValue != lastRotation) {
                    lastRotation = rotationValue;
                    // Rotation changed: flush the dispatcher and log the new rotation
                    EventDispatcher.flushListeners();
                    store
                        .logSensorRecord(new DeviceRotationState(time, event.timestamp, rotationValue));
                }
                // Stored for reuse by events in the next second, and also returned for this event.
                this.rotationMatrix = newRotation;

                rotation = rotationMatrix;
            }
            return rotation;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        // One LogRecordTime per event is shared by the raw log record and the published
        // measurement.
        @Override
        public void onSensorChanged(SensorEvent event) {
            LogRecordTime time = new LogRecordTime();
            double[] rotation = computeRotation(event, time);

            switch (event.sensor.getType()) {

            case Sensor.TYPE_ACCELEROMETER: {
                store.logSensorRecord(new AccelerometerRecord(time, event.timestamp, event.values[0],
                        event.values[1], event.values[2]));
                // Each axis is divided by 9.82 before rotation, so a raw 9.82 becomes 1.0 and 4.91
                // becomes 0.5; the raw record above keeps the undivided values.
                double[] transformed =
                        MathUtils.multiplyMatrixVector(rotation, new double[] {event.values[0] / 9.82,
                                event.values[1] / 9.82, event.values[2] / 9.82});
                EventDispatcher.publishMeasurement(
                        new AccelerometerMeasurement2(time, event.timestamp, transformed[0], transformed[1],
                                transformed[2]));

                break;
            }
            case Sensor.TYPE_MAGNETIC_FIELD: {
                store.logSensorRecord(new AndroidMagnetometerMeasurement(time, event.timestamp, event.values[0],
                        event.values[1], event.values[2]));
                // Magnetometer and gyroscope values are rotated without scaling.
                double[] transformed =
                        MathUtils.multiplyMatrixVector(rotation, new double[] {event.values[0], event.values[1],
                                event.values[2]});
                EventDispatcher.publishSensor(
                        new MagnetometerMeasurement2(time, event.timestamp, transformed[0], transformed[1],
                                transformed[2]));
                break;
            }
            case Sensor.TYPE_GYROSCOPE: {
                store.logSensorRecord(new AndroidGyroscope(time, event.timestamp, event.values[0], event.values[1],
                        event.values[2]));
                double[] transformed =
                        MathUtils.multiplyMatrixVector(rotation, new double[] {event.values[0], event.values[1],
                                event.values[2]});
                EventDispatcher.publishPosition(
                        new GyroMeasurement(time, event.timestamp, transformed[0], transformed[1], transformed[2]));
                break;
            }
            // Light and proximity readings are only logged, never published.
            case Sensor.TYPE_LIGHT: {
                store.logSensorRecord(new AndroidLightMeasurement(time, event.timestamp, event.values[0]));
                break;
            }
            case Sensor.TYPE_PRESSURE: {
                // Pressure is the only reading gated by a flag; startSensors sets the flag just
                // before it registers the pressure sensor.
                if (pressureEnabled) {
                    store
                        .logSensorRecord(new AndroidPressureMeasurement(time, event.timestamp, event.values[0]));
                    EventDispatcher.publishState(new PressureMeasurement(time, event.timestamp, event.values[0]));
                }
                break;
            }
            case Sensor.TYPE_PROXIMITY: {
                store.logSensorRecord(new AndroidProximityMeasurement(time, event.timestamp, event.values[0]));
                break;
            }
            default: {
            }
            }
        }
    };

    public SensorCollector(Context context) {
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        this.context = context;
    }

    /**
     * samplePeriod is in microseconds; if the system rejects it, registration is retried at
     * SENSOR_DELAY_GAME. Returns false when the device lacks the sensor or both attempts fail. The
     * caller's flag then stays false, so a later unregister is skipped.
     */
    private boolean registerSensor(Sensor sensor, int samplePeriod) {
        boolean success = false;
        if (sensor != null) {
            success = sensorManager.registerListener(sensorListener, sensor, samplePeriod);
            if (!success) {
                success = sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
        return success;
    }

    private void registerAccelerometer() {
        if (!accelRegistered) {
            // 40000 microseconds asks for about 25 readings per second.
            accelRegistered = registerSensor(accelerometerSensor(), 40000);
        }
    }

    private void unregisterAccelerometer() {
        if (accelRegistered) {
            // Unregisters only this sensor from the shared listener and leaves the other sensors
            // running.
            sensorManager.unregisterListener(sensorListener, accelerometerSensor());
            accelRegistered = false;
        }
    }

    private Sensor accelerometerSensor() {
        return sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    private void registerMagnetic() {
        if (!magneticRegistered) {
            // 67000 microseconds asks for about 15 readings per second.
            magneticRegistered = registerSensor(magneticSensor(), 67000);
        }
    }

    private void unregisterMagnetic() {
        if (magneticRegistered) {
            sensorManager.unregisterListener(sensorListener, magneticSensor());
            magneticRegistered = false;
        }
    }

    private Sensor magneticSensor() {
        return sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    private void registerPressure() {
        if (!pressureRegistered) {
            // 100000 microseconds asks for 10 readings per second.
            pressureRegistered = registerSensor(pressureSensor(), 100000);
        }
    }

    private void unregisterPressure() {
        if (pressureRegistered) {
            sensorManager.unregisterListener(sensorListener, pressureSensor());
            pressureRegistered = false;
        }
    }

    private Sensor pressureSensor() {
        return sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
    }

    private void registerGyro() {
        if (!gyroRegistered) {
            // 50000 microseconds asks for 20 readings per second.
            gyroRegistered = registerSensor(gyroSensor(), 50000);
        }
    }

    private void unregisterGyro() {
        if (gyroRegistered) {
            sensorManager.unregisterListener(sensorListener, gyroSensor());
            gyroRegistered = false;
        }
    }

    private Sensor gyroSensor() {
        return sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    public void startSensors() {
        registerAccelerometer();
        registerMagnetic();
        registerGyro();
        // Set before pressure registration, so the first pressure readings pass the gate in
        // onSensorChanged.
        pressureEnabled = true;
        registerPressure();
    }

    public void stopSensors() {
        unregisterAccelerometer();
        unregisterMagnetic();
        unregisterGyro();
        // pressureEnabled stays true after stopping; only the registrations are undone.
        unregisterPressure();
    }

    /**
     * Checks only the declared system feature; the result does not change which sensors
     * startSensors registers.
     */
    public boolean hasBarometer() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER);
    }
}
