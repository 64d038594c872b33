package com.galtanor.obfuscated;

/**
 * Hands the device's motion and pressure samples on to the filters attached to it.
 */
public interface SensorHub {

    /**
     * attach takes sensor listeners and addListener takes data listeners; each kind is registered
     * and removed on its own.
     */
    void attach(SensorListener listener);

    void detach(SensorListener listener);

    void addListener(SensorDataListener listener);

    void removeListener(SensorDataListener listener);
}
