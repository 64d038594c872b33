package com.galtanor.obfuscated;

/**
 * The heading part of a navigation filter: the heading provider chosen by the settings, attached to
 * the sensor hub while the filter runs.
 */
public class HeadingFilter {

    private final HeadingProvider provider;

    public HeadingFilter(HeadingProvider provider) {
        this.provider = provider;
    }

    public void setListener(HeadingListener2 listener) {
        provider.setHeadingListener(listener);
    }

    public void start(SensorHub hub) {
        provider.attachTo(hub);
    }

    public void stop(SensorHub hub) {
        // Pass the same hub that was given to start.
        provider.detachFrom(hub);
    }
}
