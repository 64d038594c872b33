/*
 * Reads accelerometer, magnetometer and gyroscope events from Android's sensor service and reports
 * them to one AzulSensorManagerListener. Callers pair start() and stop(), which register and
 * unregister the three sensors at UI delay. Each event may update the cached accelerometer or
 * magnetic vector, and a heading in degrees is then recomputed from both and sent. Gyroscope
 * events also send the z-axis rate.
 */
package com.dorvofen.location.provider_managed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.dorvofen.core.PwLog;

public class SensorManager implements SensorEventListener {

    public static final String TAG = SensorManager.class.getSimpleName();

    public interface AzulSensorManagerListener {
        void onAccelerometerDataUpdate(float[] data);
        void onCompassHeadingUpdate(float trueNorthRads, float[] mGravityRads, float[] mGeomagneticRads);
        void onGyroUpdate(float rads);
    }

    /**
     * Smoothing weight for lowPass: each call moves the output 80 percent of the way toward the
     * input.
     */
    public static final float LOW_PASS_FILTER_ALPHA = 0.8f;

    private android.hardware.SensorManager sensorManager;

    private Sensor accelerometerSensor;
    private Sensor magnetometerSensor;
    private Sensor gyroscopeSensor;

    /**
     * The latest raw vectors are kept between events because the heading needs one of each; both
     * start as zeros.
     */
    private float[] accelerometerData;
    private float[] geomagneticData;

    /**
     * The last successful heading, resent when the rotation matrix cannot be built; it is 0 before
     * any success.
     */
    private float trueNorthDegree;

    private AzulSensorManagerListener listener;

    public SensorManager(Context context, AzulSensorManagerListener listener) {
        this.listener = listener;

        sensorManager = (android.hardware.SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        accelerometerData = new float[3];
        geomagneticData = new float[3];
    }

    public void start() {
        PwLog.d(TAG, "Sensor Manager Started");
        sensorManager.registerListener(this, accelerometerSensor, android.hardware.SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, magnetometerSensor, android.hardware.SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, gyroscopeSensor, android.hardware.SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        PwLog.d(TAG, "Sensor Manager Stopped");
        sensorManager.unregisterListener(this, accelerometerSensor);
        sensorManager.unregisterListener(this, magnetometerSensor);
        sensorManager.unregisterListener(this, gyroscopeSensor);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The event values are cloned, so the cached vector is a separate copy of the event's
            // array.
            accelerometerData = event.values.clone();

            if (listener != null) listener.onAccelerometerDataUpdate(accelerometerData);
        }

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagneticData = event.values.clone();
        }

        // Both arrays are non-null from the constructor on, so the heading is recomputed and sent
        // after every event, including gyroscope events.
        if (accelerometerData != null && geomagneticData != null) {
            float[] R = new float[9];
            float[] I = new float[9];
            // This returns false when the vectors cannot give a rotation, as with the all-zero
            // start state, and the previous heading is then sent again.
            boolean success = android.hardware.SensorManager.getRotationMatrix(R, I, accelerometerData, geomagneticData);
            if (success) {
                float[] orientation = new float[3];
                android.hardware.SensorManager.getOrientation(R, orientation);
                // Azimuth in radians becomes degrees in 0 to 360: for example, -pi/2 gives -90,
                // plus 360 gives 270, and mod 360 leaves 270.
                trueNorthDegree = (float) (Math.toDegrees(orientation[0]) + 360) % 360;
            }
            if (listener != null) listener.onCompassHeadingUpdate(trueNorthDegree, accelerometerData, geomagneticData);
        }

        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            float[] gyroData = event.values.clone();
            // Index 2 is the rotation rate around the device z axis in radians per second, and it
            // is the only axis reported.
            float gyroRotZ = gyroData[2];

            if (listener != null) listener.onGyroUpdate(gyroRotZ);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Updates output in place as output[i] += 0.8 * (input[i] - output[i]); for example, 10 and
     * input 20 give 18. A null output returns the input array itself.
     */
    public float[] lowPass(float[] input, float[] output) {
        if (output != null) {
            for (int i = 0; i < input.length; i++) {
                output[i] = output[i] + LOW_PASS_FILTER_ALPHA * (input[i] - output[i]);
            }
            return output;
        }
        return input;
    }

}
