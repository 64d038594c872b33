/*
 * Maps each public broadcast method to a private event code and a broadcast action. It then posts
 * one runnable to the main looper that calls the matching listener method on each listener and,
 * after that, sends a broadcast limited to the context's own package. Message and geozone events
 * share the ADDED, UPDATED and REMOVED codes, while ENTERED and EXITED are used only by geozone
 * events. Because the work is posted, callers on any thread return before any listener runs.
 */
package com.dorvofen.locationmessaging.internal.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dorvofen.locationmessaging.location.LocationListener;
import com.dorvofen.locationmessaging.location.LocationManager;
import com.dorvofen.locationmessaging.messages.MessageListener;
import com.dorvofen.locationmessaging.messages.MessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the listeners of a message or geozone change, on the main thread, and sends the matching
 * broadcast to the app's own package.
 */
public final class EventSender {

    /**
     * Extra of the message broadcasts: the campaign id of the message.
     */
    public static final String EXTRA_MESSAGE_ID = "messageId";

    /**
     * In sendMessageEvent any code other than ADDED or UPDATED is handled as removed, and in
     * sendGeozoneEvent any code not matched earlier is handled as exited, so a new code needs its
     * own branch in both.
     */
    private static final int ADDED = 0;
    private static final int UPDATED = 1;
    private static final int REMOVED = 2;
    private static final int ENTERED = 3;
    private static final int EXITED = 4;

    private EventSender() {
    }

    public static void broadcastMessageAdd(Context context, List<MessageListener> listeners, Long id) {
        sendMessageEvent(context, listeners, id, ADDED, MessageManager.ACTION_MESSAGE_ADDED);
    }

    public static void broadcastMessageUpdate(Context context, List<MessageListener> listeners, Long id) {
        sendMessageEvent(context, listeners, id, UPDATED, MessageManager.ACTION_MESSAGE_UPDATED);
    }

    public static void broadcastMessageDelete(Context context, List<MessageListener> listeners, Long id) {
        sendMessageEvent(context, listeners, id, REMOVED, MessageManager.ACTION_MESSAGE_REMOVED);
    }

    public static void broadcastGeozoneAdd(Context context, List<LocationListener> listeners, Long id) {
        sendGeozoneEvent(context, listeners, id, ADDED, LocationManager.ACTION_GEOZONE_ADDED);
    }

    public static void broadcastGeozoneUpdate(Context context, List<LocationListener> listeners, Long id) {
        sendGeozoneEvent(context, listeners, id, UPDATED, LocationManager.ACTION_GEOZONE_UPDATED);
    }

    public static void broadcastGeozoneDelete(Context context, List<LocationListener> listeners, Long id) {
        sendGeozoneEvent(context, listeners, id, REMOVED, LocationManager.ACTION_GEOZONE_REMOVED);
    }

    public static void broadcastGeozoneEntry(Context context, List<LocationListener> listeners, Long id) {
        sendGeozoneEvent(context, listeners, id, ENTERED, LocationManager.ACTION_GEOZONE_ENTERED);
    }

    public static void broadcastGeozoneExit(Context context, List<LocationListener> listeners, Long id) {
        sendGeozoneEvent(context, listeners, id, EXITED, LocationManager.ACTION_GEOZONE_EXITED);
    }

    private static void sendMessageEvent(final Context context, List<MessageListener> listeners, final Long id,
                                         final int event, final String action) {
        // A copy, so listeners added or removed meanwhile don't disturb the loop.
        final List<MessageListener> copy = new ArrayList<>(listeners);
        // Posts to the main looper without delay; runnables posted this way run on the main thread
        // in the order they were posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : copy) {
                    if (event == ADDED) {
                        listener.onMessageAdded(id);
                    } else if (event == UPDATED) {
                        listener.onMessageUpdated(id);
                    } else {
                        listener.onMessageRemoved(id);
                    }
                }
                // Sent only after every listener has run. setPackage restricts delivery to
                // receivers in the app's own package, and the id goes in EXTRA_MESSAGE_ID as a
                // Long, which may be null.
                context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                        .putExtra(EXTRA_MESSAGE_ID, id));
            }
        });
    }

    private static void sendGeozoneEvent(final Context context, List<LocationListener> listeners, final Long id,
                                         final int event, final String action) {
        // Copied on the caller's thread before posting, for the same reason as in
        // sendMessageEvent.
        final List<LocationListener> copy = new ArrayList<>(listeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Same dispatch as for messages, with two more branches for entry and exit.
                for (LocationListener listener : copy) {
                    if (event == ADDED) {
                        listener.onGeozoneAdded(id);
                    } else if (event == UPDATED) {
                        listener.onGeozoneUpdated(id);
                    } else if (event == REMOVED) {
                        listener.onGeozoneRemoved(id);
                    } else if (event == ENTERED) {
                        listener.onGeozoneEntered(id);
                    } else {
                        listener.onGeozoneExited(id);
                    }
                }
                // Geozone broadcasts carry the id under LocationManager.EXTRA_GEOZONE_ID instead
                // of EXTRA_MESSAGE_ID.
                context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                        .putExtra(LocationManager.EXTRA_GEOZONE_ID, id));
            }
        });
    }
}
