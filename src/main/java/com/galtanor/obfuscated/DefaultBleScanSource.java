package com.galtanor.obfuscated;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The BLE scan source of the running SDK: listens to the scans that the BLE scan manager publishes
 * through the result registry while a filter listens.
 */
public class DefaultBleScanSource implements BleScanSource, ResultCallback {

    private final ResultRegistry registry;
    private final List<BleScanListener> listeners = new CopyOnWriteArrayList<>();

    public DefaultBleScanSource(ResultRegistry registry) {
        this.registry = registry;
    }

    @Override
    public synchronized void addListener(BleScanListener listener) {
        // The registry is joined once, when the first listener arrives.
        if (listeners.isEmpty()) {
            registry.addListener(this);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void removeListener(BleScanListener listener) {
        // The registry is left only when the last listener goes. Removing an unknown listener
        // changes nothing.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            registry.removeListener(this);
        }
    }

    @Override
    public void onResult(CopyableMeasurement measurement) {
        // The copy-on-write list allows adding and removing listeners while a result is handed on.
        for (BleScanListener l : listeners) {
            l.onStepSensorEvent(measurement);
        }
    }
}
