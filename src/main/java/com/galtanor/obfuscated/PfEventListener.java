package com.galtanor.obfuscated;

/**
 * Told of particle filter events.
 */
public interface PfEventListener {

    /**
     * Gets the sender, so one listener can serve several sources.
     */
    void onPfEvent(PfEventSource source);
}
