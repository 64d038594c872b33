/*
 * Singleton that sends log events to a remote HTTP endpoint, either at once (addEvent) or through
 * a stored queue that is flushed in batches. queueLogEvent writes each event's JSON to the event
 * store under the current session name. sendQueuedEvents reads every stored handle, rebuilds the
 * events, POSTs one JSON array per session to a date-stamped URL, and deletes that session's
 * handles once the POST succeeds. A HandlerThread reposts a sync task every 1000 ms, and that task
 * hands sendQueuedEvents to the fixed thread pool that also runs every other async method.
 */
package com.dranotia.android.logging;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.dranotia.android.http.HttpHandler;
import com.dranotia.android.http.Request;
import com.dranotia.android.http.Response;
import com.dranotia.android.http.UrlConnectionHttpHandler;
import com.dranotia.android.net.NetUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class MistFirebaseClient {
    /**
     * Default root for every request URL; setBaseUrl replaces it, and buildFirebaseUrl appends the
     * log path, the date and the session name to it.
     */
    private static final String FIREBASE_PROJECT_BASE_URL = "https://remote-logging-project.example";
    private static final String FIREBASE_BASE_LOG_PATH = "v1/logs";
    private static final String DEFAULT_SESSION_NAME = "DEFAULT";
    private static final String MIST_LOG_PATH = "mist-logs";
    private static final String TAG = "MistFirebaseClient";

    private static final DateFormat ISO_8601_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    private static final int DEFAULT_MAX_ATTEMPTS = 3;
    private static final int MAX_LOG_ENTRIES_PER_PUBLISH = 300;
    /**
     * Delay between runs of remoteLogSyncTask; the first run also waits this long after
     * construction.
     */
    private static final int REMOTE_LOG_SYNC_INTERVAL_MS = 1000;

    /**
     * Shared by every buildFirebaseUrl call and assigned in the constructor, so it exists before
     * any URL is built.
     */
    private static Calendar calendar;
    /**
     * Set on the first getInstance call and reused after that.
     */
    private static MistFirebaseClient instance;

    private String baseUrl;
    private String baseLogPath;
    private String sessionName;
    /**
     * Stays null if the file store cannot be created; later store and read calls then throw inside
     * their try blocks and are only logged.
     */
    private MistEventStore eventStore = null;
    private final Executor publishExecutor;
    private final HttpHandler httpHandler;
    private Proxy proxy;
    private int maxAttempts = DEFAULT_MAX_ATTEMPTS;
    private Handler remoteLogSyncHandler;
    private Context context;

    private MistFirebaseClient(Context context) {
        try {
            this.context = context;
            // Queued events live under the app's cache directory, so they survive until a
            // successful send removes them.
            this.eventStore = new MistFileEventStore(context.getCacheDir());
        } catch (IOException e) {
            Log.e(TAG, "Could not create Mist log directory using path 'mist-logs'");
            e.printStackTrace();
        }

        this.httpHandler = new UrlConnectionHttpHandler();

        // The pool holds twice as many threads as there are processors
        int numProcs = Runtime.getRuntime().availableProcessors();
        // For example, 4 processors give 8 threads, shared by the async add, queue and send
        // methods and by the periodic sync.
        this.publishExecutor = Executors.newFixedThreadPool(numProcs * 2);

        this.baseUrl = FIREBASE_PROJECT_BASE_URL;
        this.baseLogPath = FIREBASE_BASE_LOG_PATH;
        this.sessionName = DEFAULT_SESSION_NAME;

        MistFirebaseClient.calendar = Calendar.getInstance();

        // The looper thread only schedules; the network work runs on publishExecutor, so a slow
        // request never holds up the timer.
        HandlerThread remoteLogSyncHandlerThread = new HandlerThread("RemoteLogSync");
        remoteLogSyncHandlerThread.start();
        remoteLogSyncHandler = new Handler(remoteLogSyncHandlerThread.getLooper());
        // remoteLogSyncTask is a field initializer, so it is already non-null here because field
        // initializers run before the constructor body; the task reposts itself and nothing in
        // this class removes it.
        remoteLogSyncHandler.postDelayed(remoteLogSyncTask, REMOTE_LOG_SYNC_INTERVAL_MS);
    }

    /**
     * Only the first call's context is used; later calls ignore ctx and return the same object.
     */
    public static MistFirebaseClient getInstance(Context ctx) {
        if (instance == null) {
            instance = new MistFirebaseClient(ctx);
        }

        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Sends the event straight away and bypasses the store, so a network error or unsuccessful
     * response loses the event after logging it.
     */
    public void addEvent(MistLogEvent logEvent) {
        try {
            publish(logEvent);
        } catch (Exception e) {
            Log.e(TAG, "Error adding event: " + e);
        }
    }

    public void addEventAsync(final MistLogEvent logEvent) {
        try {
            publishExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    MistFirebaseClient.this.addEvent(logEvent);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Error publishing async event: " + e);
        }
    }

    /**
     * The event is filed under the session name current at this moment and waits for the next
     * sendQueuedEvents.
     */
    public void queueLogEvent(final MistLogEvent logEvent) {
        try {
            String jsonEvent = logEvent.toJSON();
            eventStore.store(sessionName, jsonEvent);
        } catch (Exception e) {
            Log.e(TAG, "Error queuing event: " + e);
        }
    }

    public void queueLogEventAsync(final MistLogEvent logEvent) {
        try {
            publishExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    MistFirebaseClient.this.queueLogEvent(logEvent);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Error queuing async log event: " + e);
        }

    }

    /**
     * Without a network connection it returns early and leaves everything stored. An IOException
     * from publishAll for one session jumps to the outer catch, ending this round, so that session
     * and any sessions not yet reached stay stored for the next call. Being synchronized,
     * overlapping periodic runs execute one after another.
     */
    public synchronized void sendQueuedEvents() {
        if (!isNetworkConnected()) {
            Log.i(TAG, "Not sending events because there is no network connection. Events will be retried next time `sendQueuedEvents` is called.");
            return;
        }

        try {
            Map<String, List<Object>> eventHandles = eventStore.getHandles();
            Map<String, List<MistLogEvent>> eventsMap = buildEventMap(eventHandles);

            for (Map.Entry<String, List<MistLogEvent>> entry: eventsMap.entrySet()) {
                String sessionName = entry.getKey();
                List<MistLogEvent> eventList = entry.getValue();
                String response = publishAll(sessionName, eventList);
                if (response != null) {
                    try {
                        Log.i(TAG, "Publish all remote logging events for session '" + sessionName + "': response = " + response);
                        // Removes the handles that getHandles returned at the start of this call,
                        // the same ones whose events were just sent.
                        List<Object> sessionHandles = eventHandles.get(sessionName);
                        onPublishSuccess(sessionName, sessionHandles);
                    } catch (Exception e) {
                        Log.e(TAG, "Error handling response to batch publish: " + e.getMessage());
                    }
                } else {
                    Log.e(TAG, "Invalid response received during publishAll");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error publishing all events: " + e);
        }
    }

    public void sendQueuedEventsAsync() {
        try {
            publishExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    MistFirebaseClient.this.sendQueuedEvents();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Error publishing the queued events: " + e);
        }
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseLogPath() {
        return baseLogPath;
    }

    public void setBaseLogPath(String baseLogPath) {
        this.baseLogPath = baseLogPath;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public MistEventStore getEventStore() {
        return eventStore;
    }

    public Executor getPublishExecutor() {
        return publishExecutor;
    }

    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public int getMaxAttempts() {
        return this.maxAttempts;
    }

    public void setProxy(String proxyHost, int proxyPort) {
        this.proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public Proxy getProxy() {
        return this.proxy;
    }

    /**
     * Collections with a null or empty handle list are skipped, so they never produce a request.
     * An IOException from get on any handle aborts the whole map. A handle whose text is not valid
     * JSON still yields an event with empty fields, which is then sent.
     */
    private Map<String, List<MistLogEvent>> buildEventMap(Map<String, List<Object>> eventHandles) throws IOException {
        Map<String, List<MistLogEvent>> result = new HashMap<>();

        for (Map.Entry<String, List<Object>> entry: eventHandles.entrySet()) {
            String eventCollection = entry.getKey();
            List<Object> handles = entry.getValue();

            if (handles == null || handles.size() == 0) {
                continue;
            }

            List<MistLogEvent> events = new ArrayList<MistLogEvent>(handles.size());
            for (Object handle: handles) {
                String jsonStr = eventStore.get(handle);
                MistLogEvent logEvent = new MistLogEvent(jsonStr);
                events.add(logEvent);
            }

            result.put(eventCollection, events);
        }

        return result;
    }

    /**
     * Uses the device's default time zone. For example, Calendar month index 2 becomes 3 and is
     * padded to 03, and day 5 pads to 05, giving baseUrl/v1/logs/Y-03-05/DEFAULT.json for the
     * default path and session.
     */
    private String buildFirebaseUrl(String name) {
        Calendar cal = calendar;
        cal.setTime(new Date());
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH) + 1;  // Calendar months are zero-based
        final int day = cal.get(Calendar.DAY_OF_MONTH);

        return String.format("%s/%s/%d-%02d-%02d/%s.json", this.baseUrl, this.baseLogPath, year, month, day, name);
    }

    /**
     * Posts a single JSON object under the current session name, while publishAll posts an array
     * under the session it is given; both encode with the platform default charset.
     */
    private synchronized String publish(MistLogEvent logEvent) throws IOException {
        String urlString = buildFirebaseUrl(this.sessionName);
        URL url = new URL(urlString);
        String logJson = logEvent.toJSON();
        return publishBytes(url, logJson.getBytes());
    }

    private synchronized String publishAll(String sessionName, List<MistLogEvent> events) throws IOException {
        URL url = new URL(buildFirebaseUrl(sessionName));
        JSONArray jsonArray = new JSONArray();
        for (MistLogEvent event : events) {
            jsonArray.put(event.toJSONObject());
        }
        String jsonBody = jsonArray.toString();
        return publishBytes(url, jsonBody.getBytes());
    }

    /**
     * A null proxy is passed through unchanged to the handler. An unsuccessful response becomes an
     * IOException whose message is the response body, so callers treat it like a network failure.
     */
    private String publishBytes(URL url, byte[] msgBytes) throws IOException {
        Request request = new Request(url, "POST", msgBytes, proxy);
        Response response = httpHandler.execute(request);

        if (!response.isSuccess()) {
            throw new IOException(response.body);
        }

        return response.body;
    }

    /**
     * Each handle is cast to File, so a store that hands out other handle types raises
     * ClassCastException, which sendQueuedEvents catches and logs. A failed removal is logged and
     * not counted, and the loop still goes on to remove the remaining handles.
     */
    private void onPublishSuccess(String sessionName, List<Object> sessionHandles) throws IOException {
        Log.i(TAG, "Successfully published " + sessionHandles.size() + " log events for session '" + sessionName + "'; clearing cache files");
        int removeCount = 0;
        for (Object handleObj : sessionHandles) {
            File handle = (File) handleObj;
            try {
                eventStore.remove(handle);
                removeCount++;
            } catch (IOException e) {
                Log.e(TAG, "Error removing cache file'" + handle + "' for session '" + sessionName + "'");
            }
        }
        Log.i(TAG, "Removed " + removeCount + " logging cache files");
    }

    private boolean isNetworkConnected() {
        return NetUtils.isNetworkConnected(context);
    }

    /**
     * Runs on the RemoteLogSync handler thread. It only enqueues a send, then schedules itself
     * again.
     */
    private Runnable remoteLogSyncTask = new Runnable() {
        @Override
        public void run() {
            Log.d("remoteLogSyncTask", "Called on main thread");
            sendQueuedEventsAsync();
            // Reposting right after the hand-off keeps a fixed 1000 ms rhythm whatever the send
            // takes; surplus sends queue behind the synchronized sendQueuedEvents.
            remoteLogSyncHandler.postDelayed(remoteLogSyncTask, REMOTE_LOG_SYNC_INTERVAL_MS);
        }
    };
}
