package com.dorvofen.core.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvofen.core.AnalyticsUtils;
import com.dorvofen.core.PwCoreModule;
import com.dorvofen.core.PwLog;

/**
 * Receiver class for all PW components
 */
public class CoreReceiver extends BroadcastReceiver {

    /** The fully qualified class name of this {@link android.content.BroadcastReceiver}. */
    public static final String FULL_NAME = CoreReceiver.class.getPackage().getName() + ".CoreReceiver";

    private static final String TAG = "CoreReceiver";

    /**
     * Connectivity changes are handled first, then every intent, of any action, is forwarded to
     * the core module manager.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Handle network changes
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            final NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            onReceiveState(context, networkInfo.getState());
        }

        PwCoreModule.getInstance().getCoreModuleManager().onReceive(context, intent);
    }

    /**
     * Handles network changes
     * @param context - Application context.
     * @param state - {@link android.net.NetworkInfo.State} representing the network state.
     */
    public void onReceiveState(Context context, NetworkInfo.State state) {
        // Only CONNECTED and DISCONNECTED act; intermediate states such as CONNECTING are only
        // passed through.
        if (state.equals(NetworkInfo.State.CONNECTED)) {
            PwLog.d(TAG, "Received Network state connected");
            // Events are flushed directly only when CoreService is not already running.
            if (!CoreService.isRunning()) {
                AnalyticsUtils.flushEvents(context);
            }
        } else if (state.equals(NetworkInfo.State.DISCONNECTED)) {
            PwLog.d(TAG, "Received Network state disconnected");
            // Attempt to stop the CoreService if it is running.
            if (CoreService.isRunning()) {
                // Stopping the service on disconnect avoids work that needs the network.
                Intent serviceIntent = new Intent(context, CoreService.class);
                context.stopService(serviceIntent);
            }
        }
    }

    /**
     * Gets the intent filter for this receiver.
     * 
     * @return Returns the intent filter.
     */
    public static IntentFilter getIntentFilter() {
        // Must list the same actions as getIntents so the two stay consistent.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return intentFilter;
    }
    
    /**
     * Returns the intents for this receiver.
     * 
     * @return Returns an array of the intents in the intent filter.
     */
    public static Intent[] getIntents() {
        return new Intent[] {new Intent(ConnectivityManager.CONNECTIVITY_ACTION) };
    }
}
