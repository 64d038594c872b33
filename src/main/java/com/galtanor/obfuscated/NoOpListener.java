/*
 * Implements PfEventListener with an empty handler, so every event is dropped.
 */
package com.galtanor.obfuscated;

public class NoOpListener implements PfEventListener {
    @Override
    public void onPfEvent(PfEventSource pfEventSource) {

    }
}
