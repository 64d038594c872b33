/*
 * Relays system connectivity-change broadcasts to registered Runnable listeners and answers
 * whether the active network is connected. register and unregister attach and detach one inner
 * BroadcastReceiver on the given Context. Between those calls, every broadcast runs each listener
 * in insertion order. Listeners receive no state, so they call isConnected2 to learn it.
 */
package com.galtanor.obfuscated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

public class ConnectivityMonitor implements ConnectivityListener {
    private final Context context;
    /**
     * Kept as a list, so a Runnable added twice runs twice, and removeListener drops one
     * occurrence per call.
     */
    private final List<Runnable> listeners = new ArrayList<>();
    private final ConnectivityReceiver receiver;


    public ConnectivityMonitor(Context context) {
        this.context = context;
        receiver = new ConnectivityReceiver();

    }

    private void notifyListeners() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    @Override
    public void addListener(Runnable runnable) {
        listeners.add(runnable);
    }

    @Override
    public boolean isConnected2() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks the service and the active network for null before asking isConnected, so having
        // no active network reports false.
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void register() {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void removeListener(Runnable runnable) {
        listeners.remove(runnable);
    }

    @Override
    public void unregister() {
        context.unregisterReceiver(receiver);
    }


    @SuppressWarnings("WeakerAccess")
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            notifyListeners();
        }
    }

}
