/*
 * Passes the registry's sensor callbacks on to two listener lists. While either list has a member
 * the source stays registered with the registry, and it unregisters once both are empty.
 * Copy-on-write lists let delivery run without a lock while listeners come and go.
 */
package com.galtanor.obfuscated;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sensor hub of the running SDK: listens to the measurements that the sensor collector
 * publishes through the event registry while anything is attached, and hands each on.
 */
public class DefaultSensorSource implements SensorHub, EventListener {

    private final EventRegistry registry;
    private final List<SensorListener> sensorListeners = new CopyOnWriteArrayList<>();
    private final List<SensorDataListener> dataListeners = new CopyOnWriteArrayList<>();
    /**
     * Read and set only inside the synchronized updateRegistration, so it tracks whether this
     * source is in the registry.
     */
    private boolean registered;

    public DefaultSensorSource(EventRegistry registry) {
        this.registry = registry;
    }

    private synchronized void updateRegistration() {
        // For example, the first attach to an empty source finds wanted true and registered false,
        // so it registers once; a second attach finds registered true and changes nothing.
        boolean wanted = !sensorListeners.isEmpty() || !dataListeners.isEmpty();
        if (wanted && !registered) {
            registry.addListener(this);
        }
        else if (!wanted && registered) {
            registry.removeListener(this);
        }
        registered = wanted;
    }

    @Override
    public void attach(SensorListener listener) {
        // A listener is held once, so attaching it again adds nothing.
        if (!sensorListeners.contains(listener)) {
            sensorListeners.add(listener);
        }
        updateRegistration();
    }

    @Override
    public void detach(SensorListener listener) {
        // Removing a listener that was never attached just runs the registration check again.
        sensorListeners.remove(listener);
        updateRegistration();
    }

    @Override
    public void addListener(SensorDataListener listener) {
        if (!dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
        updateRegistration();
    }

    @Override
    public void removeListener(SensorDataListener listener) {
        dataListeners.remove(listener);
        updateRegistration();
    }

    @Override
    public void onMeasurement(AccelerometerMeasurement2 measurement) {
        for (SensorListener l : sensorListeners) {
            l.onAccelerometerEvent(measurement);
        }
    }

    @Override
    public void onPosition(GyroMeasurement position) {
        for (SensorListener l : sensorListeners) {
            l.onGyroEvent(position);
        }
        // Gyro measurements reach data listeners through onFloorChanged.
        for (SensorDataListener l : dataListeners) {
            l.onFloorChanged(position);
        }
    }

    @Override
    public void onSensor(MagnetometerMeasurement2 sensor) {
        for (SensorListener l : sensorListeners) {
            l.onMagneticEvent(sensor);
        }
        for (SensorDataListener l : dataListeners) {
            l.onLocationChanged(sensor);
        }
    }

    @Override
    public void onState(PressureMeasurement state) {
        for (SensorListener l : sensorListeners) {
            l.onBarometerEvent(state);
        }
        for (SensorDataListener l : dataListeners) {
            l.onPressureSample(state);
        }
    }

    @Override
    public void onFlush() {
        for (SensorListener l : sensorListeners) {
            l.onReset();
        }
        for (SensorDataListener l : dataListeners) {
            l.reset();
        }
    }
}
