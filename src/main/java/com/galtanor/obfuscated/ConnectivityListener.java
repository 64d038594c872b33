package com.galtanor.obfuscated;

/**
 * Follows whether the device is online, and tells its listeners when that changes.
 */
public interface ConnectivityListener {

    void addListener(Runnable runnable);

    void removeListener(Runnable runnable);

    /**
     * Read at each error report; while false, reports are dropped.
     */
    boolean isConnected2();

    void register();

    void unregister();
}
