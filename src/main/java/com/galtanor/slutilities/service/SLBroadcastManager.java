/*
 * Wraps one LocalBroadcastManager in a process-wide singleton, so the service's sends and the
 * receivers' registrations go through the same instance. Broadcasts sent through it reach only
 * receivers registered within this app.
 */
package com.galtanor.slutilities.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Carries the location service's broadcasts to the receivers of this app (a local broadcast).
 */
public class SLBroadcastManager {

    private static SLBroadcastManager instance;

    private final LocalBroadcastManager localBroadcastManager;

    /**
     * Uses the application context, so the singleton does not hold on to the activity or service
     * that first asked for it.
     */
    private SLBroadcastManager(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads calling at once cannot build two instances; the context is
     * used only on the first call and ignored after that.
     */
    public static synchronized SLBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new SLBroadcastManager(context);
        }
        return instance;
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    public void unregister(BroadcastReceiver receiver) {
        localBroadcastManager.unregisterReceiver(receiver);
    }

    public void send(Intent intent) {
        localBroadcastManager.sendBroadcast(intent);
    }
}
