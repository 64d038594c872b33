package com.galtanor.obfuscated;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Wi-Fi scan source of the running SDK: listens to the scans that the Wi-Fi scanner publishes
 * through the scan registry while a filter listens.
 */
public class DefaultWifiScanSource implements WifiScanSource, ScanListener2 {

    private final ScanRegistry registry;
    private final List<WifiScanListener> listeners = new CopyOnWriteArrayList<>();

    public DefaultWifiScanSource(ScanRegistry registry) {
        this.registry = registry;
    }

    @Override
    public synchronized void addListener(WifiScanListener listener) {
        // The registry is joined once, when the first listener arrives.
        if (listeners.isEmpty()) {
            registry.addListener(this);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void removeListener(WifiScanListener listener) {
        // The registry is left only when the last listener goes. Removing an unknown listener
        // changes nothing.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            registry.removeListener(this);
        }
    }

    @Override
    public void onScanBatch(WifiScan batch) {
        // The copy-on-write list allows listener changes during delivery.
        for (WifiScanListener l : listeners) {
            l.onPressureSensorEvent(batch);
        }
    }

    @Override
    public void onScanFlush() {
    }
}
