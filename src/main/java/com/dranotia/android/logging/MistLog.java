/*
 * Static facade over android.util.Log that also forwards each message to MistFirebaseClient as a
 * MistLogEvent, and returns Log's own result. The verbose through error methods forward only while
 * remote logging is enabled, queue on the client's thread pool and wait for the periodic sync. The
 * alarm method stores on the calling thread and asks for an immediate send; it checks only that a
 * client exists, so it keeps forwarding after disableRemoteLogging.
 */
package com.dranotia.android.logging;

import android.content.Context;
import android.util.Log;

public class MistLog {
    public static final String ALARM = "ALARM";
    public static final String VERBOSE = "VERBOSE";
    public static final String DEBUG = "DEBUG";
    public static final String INFO = "INFO";
    public static final String WARN = "WARN";
    public static final String ERROR = "ERROR";

    private static boolean _remoteLoggingEnabled = false;
    /**
     * Set by the first enableRemoteLogging call and never cleared, which is why the alarm method
     * tests it instead of the flag.
     */
    private static MistFirebaseClient _firebaseClient;

    // Public methods

    public static boolean isRemoteLoggingEnabled() {
        return _remoteLoggingEnabled;
    }

    /**
     * The first call creates the client, which starts its periodic sync; later calls reuse that
     * client and only switch the session that new events are filed under.
     */
    public static void enableRemoteLogging(Context context, String sessionName) {
        _firebaseClient = MistFirebaseClient.getInstance(context);
        _firebaseClient.setSessionName(sessionName);
        _remoteLoggingEnabled = true;
    }

    /**
     * The client and its sync timer keep running, so events already queued are still sent.
     */
    public static void disableRemoteLogging() {
        _remoteLoggingEnabled = false;
    }

    /**
     * Queues synchronously before requesting the send, so the stored event is present when the
     * async send reads the store.
     */
    public static int a(String tag, String msg) {
        if (_firebaseClient != null) {
            MistLogEvent logEvent = new MistLogEvent(ALARM, tag, msg);
            _firebaseClient.queueLogEvent(logEvent);
            _firebaseClient.sendQueuedEventsAsync();
        }
        return Log.e(tag, msg);
    }

    public static int v(String tag, String msg) {
        if (_remoteLoggingEnabled) {
            MistLogEvent logEvent = new MistLogEvent(VERBOSE, tag, msg);
            _firebaseClient.queueLogEventAsync(logEvent);
        }
        return Log.v(tag, msg);
    }

    public static int d(String tag, String msg) {
        if (_remoteLoggingEnabled) {
            MistLogEvent logEvent = new MistLogEvent(DEBUG, tag, msg);
            _firebaseClient.queueLogEventAsync(logEvent);
        }
        return Log.d(tag, msg);
    }

    public static int i(String tag, String msg) {
        if (_remoteLoggingEnabled) {
            MistLogEvent logEvent = new MistLogEvent(INFO, tag, msg);
            _firebaseClient.queueLogEventAsync(logEvent);
        }
        return Log.i(tag, msg);
    }

    public static int w(String tag, String msg) {
        if (_remoteLoggingEnabled) {
            MistLogEvent logEvent = new MistLogEvent(WARN, tag, msg);
            _firebaseClient.queueLogEventAsync(logEvent);
        }
        return Log.w(tag, msg);
    }

    public static int e(String tag, String msg) {
        if (_remoteLoggingEnabled) {
            MistLogEvent logEvent = new MistLogEvent(ERROR, tag, msg);
            _firebaseClient.queueLogEventAsync(logEvent);
        }
        return Log.e(tag, msg);
    }
}
