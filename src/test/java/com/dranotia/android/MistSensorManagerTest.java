/*
 * Drives a MistSensorManager through Robolectric's shadow SensorManager. The test registers a fake
 * accelerometer, starts the manager so that it subscribes as a listener, pushes synthetic events,
 * and reads the filtered output back as a JSON array of readings keyed by axis. The filter keeps
 * its state between the still phase and the shaken phase of the first test, so the order of those
 * loops matters. The second test checks that the overload taking a Date returns every buffered
 * reading.
 */
package com.dranotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The motion filter on an accelerometer trace: a phone lying still reads gravity alone, which the
 * filter takes out; shaking it at 1.5 Hz comes through.
 */
@RunWith(RobolectricTestRunner.class)
public class MistSensorManagerTest {

    @Test
    public void gravityIsFilteredOutAndMotionKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor has to be added to the shadow before start(), or the hasListener check below
        // fails.
        shadowOf(sensorManager).addSensor(accelerometer);

        MistSensorManager manager = new MistSensorManager(null, app, "test", null);
        manager.start();
        // This registration is what lets send() below reach the manager at all.
        assertTrue(shadowOf(sensorManager).hasListener(manager, accelerometer));

        // 10 s lying flat at 5 Hz, the rate of SENSOR_DELAY_NORMAL.
        for (int i = 0; i < 50; i++) {
            send(sensorManager, accelerometer, 0f, 0f, 9.81f);
        }
        JSONArray still = manager.getSensorInformation();
        JSONObject last = still.getJSONObject(still.length() - 1);
        // After 50 identical samples, the constant 9.81 on Z must be gone to within 0.05. X was
        // always zero, so it must show no spurious output.
        assertEquals(0.0, last.getDouble("Z"), 0.05);
        assertEquals(0.0, last.getDouble("X"), 0.05);

        // 10 s shaken along x, 1 m/s^2 at 1.5 Hz.
        double peak = 0;
        for (int i = 0; i < 50; i++) {
            // The index over 5.0 gives seconds at 5 Hz, so the sine argument advances by 0.6π per
            // sample. The X values run 0, 0.951, -0.588, -0.588, 0.951, 0 and repeat every 10
            // samples, with an amplitude of 1.
            send(sensorManager, accelerometer, (float) Math.sin(2 * Math.PI * 1.5 * i / 5.0), 0f, 9.81f);
        }
        JSONArray shaken = manager.getSensorInformation();
        // Only the last 20 readings (4 s) are checked, so the filter's settling after the input
        // changes is left out. The 0.7 threshold sits below the 0.951 that the samples actually
        // reach.
        for (int i = shaken.length() - 20; i < shaken.length(); i++) {
            peak = Math.max(peak, Math.abs(shaken.getJSONObject(i).getDouble("X")));
            assertEquals(0.0, shaken.getJSONObject(i).getDouble("Z"), 0.05);
        }
        assertTrue("motion was filtered out: peak " + peak, peak > 0.7);
    }

    @Test
    public void dateRequestHandsOnTheBufferedReadings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);

        MistSensorManager manager = new MistSensorManager(null, app, "test", null);
        manager.start();
        for (int i = 0; i < 5; i++) {
            send(sensorManager, accelerometer, 0f, 0f, 9.81f);
        }

        // Five events were sent just before, so asking with the current time must return all five
        // and drop none.
        assertEquals(5, manager.getSensorInformation(new Date()).length());
    }

    private static void send(SensorManager sensorManager, Sensor sensor, float x, float y, float z) {
        // The assertions after each loop rely on every event having been delivered to the
        // registered listeners by the time this returns.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, y, z}).build());
    }
}
