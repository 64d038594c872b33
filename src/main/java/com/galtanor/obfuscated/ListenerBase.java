/*
 * Holds a map and a pending list, each created once per instance, plus a CodecRegistry reference
 * that setListener replaces.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;

public class ListenerBase implements Listenable {

    protected final ObjectIntMap listenerSet = new ObjectIntMap();
    protected final ArrayList pendingItems = new ArrayList();
    protected CodecRegistry listener;

    @Override
    public void setListener(final CodecRegistry value) {
        this.listener = value;
    }

}
