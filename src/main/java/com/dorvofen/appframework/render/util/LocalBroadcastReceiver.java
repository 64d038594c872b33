package com.dorvofen.appframework.render.util;

import android.content.BroadcastReceiver;

/**
 * A local broadcast receiver that enforces it consumes the local broadcast so it doesn't flow through the other top level listeners for the
 * broadcast. It is the responsibility of the receiver itself to not consume if desired.
 */
public abstract class LocalBroadcastReceiver extends BroadcastReceiver {

    /**
     * Flag that can be tweaked during the receiver to indicate if we should not pass the broadcast along.
     * Default is false as we want to send the same flow we had until the developer wants to do some extra things.
     */
    protected boolean mConsumeBroadcast = false;

    /**
     * @return True if this broadcast was consumed otherwise false
     */
    public final boolean isBroadcastConsumed() {
        // Receivers clear this flag at the start of each broadcast, so it reflects only the
        // broadcast being handled.
        return mConsumeBroadcast;
    }

    /**
     * Marks the broadcast as consumed to prevent others from having access to it.
     */
    public final void consumeBroadcast() {
        // After this, isBroadcastConsumed returns true until clearConsumeBroadcast is called.
        mConsumeBroadcast = true;
    }

    /**
     * Clears the broadcast as consumed so others know this can be handled.
     */
    public final void clearConsumeBroadcast() {
        mConsumeBroadcast = false;
    }
}
