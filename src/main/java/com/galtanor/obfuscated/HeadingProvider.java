package com.galtanor.obfuscated;

/**
 * Works out the heading from the sensor samples of the hub it is attached to.
 */
public interface HeadingProvider {

    /**
     * Receives each heading the provider works out.
     */
    void setHeadingListener(HeadingListener2 headingListener);

    void attachTo(SensorHub hub);

    void detachFrom(SensorHub hub);
}
