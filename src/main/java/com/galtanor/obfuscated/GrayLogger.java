/*
 * Keeps one ErrorReporter for the whole SDK and swaps what it uses underneath: start installs a
 * new config, connectivity monitor and EventSender, and stop removes the monitor and the sender.
 * At each report the reporter asks a Callable for the sender, which returns null unless a monitor
 * is set and connected. The reporter reads the customer id, map key and device id through
 * ClientConfigView, which forwards to whichever config is current. Every shared static is read and
 * written under LOCK.
 */
package com.galtanor.obfuscated;

import java.util.concurrent.Callable;

/**
 * The SDK's error reporting. Until start, and while the device is offline, errors are dropped; once
 * started they go to the error server for the customer, map key and device given.
 */
public final class GrayLogger {

    private static final Object LOCK = new Object();
    /**
     * All values are null until the first start; stop leaves the last config in place.
     */
    private static ClientConfig config = new ClientConfig(null, null, null);
    private static ConnectivityListener connectivity;
    private static EventSender sender;

    private static final ErrorReporter REPORTER = new EventReporter(new ClientConfigView(), new Callable<EventSender>() {
        @Override
        public EventSender call() {
            synchronized (LOCK) {
                // Null means there is no sender: not started, stopped, or offline at this moment.
                return connectivity != null && connectivity.isConnected2() ? sender : null;
            }
        }
    });

    private GrayLogger() {
    }

    /** The reporter of the SDK. */
    public static ErrorReporter getLogger() {
        return REPORTER;
    }

    public static void start(String customerId, String mapKey, DeviceInfo deviceInfo, ConnectivityListener monitor) {
        synchronized (LOCK) {
            // A restart first unregisters the previous monitor, so the old one does not stay
            // registered alongside the new one.
            if (connectivity != null) {
                connectivity.unregister();
            }
            config = new ClientConfig(customerId, mapKey, deviceInfo.deviceId);
            connectivity = monitor;
            sender = new EventSender(deviceInfo.phoneModel);
            // The monitor is registered last and still under the lock, so it becomes active only
            // after the config and sender for this start are set.
            monitor.register();
        }
    }

    public static void stop() {
        synchronized (LOCK) {
            if (connectivity != null) {
                connectivity.unregister();
            }
            connectivity = null;
            sender = null;
        }
    }

    /** The config of the current start, read at each report. */
    private static final class ClientConfigView extends ClientConfig {

        ClientConfigView() {
            // The values passed to the superclass are not used by the three getters below, which
            // each read the current config instead.
            super(null, null, null);
        }

        @Override
        public String getCustomerId() {
            synchronized (LOCK) {
                return config.getCustomerId();
            }
        }

        @Override
        public String getMapKey() {
            synchronized (LOCK) {
                return config.getMapKey();
            }
        }

        @Override
        public String getDeviceId() {
            synchronized (LOCK) {
                return config.getDeviceId();
            }
        }
    }
}
