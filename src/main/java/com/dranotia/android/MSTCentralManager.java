/*
 * Drives indoor positioning for a host app by running a one-second scheduled task that gathers
 * beacon, sensor, compass, pressure, map, latency and test-marker data into one JSON request and
 * sends it, optionally compressed, over a websocket. Location replies come back through the
 * websocket callbacks and are turned into relative x/y points and latitude/longitude for the
 * host's listener. The first connected tick starts the location and sensor managers and begins a
 * REST chain: sites, then beacons. A reply naming an unloaded map triggers a map query and then a
 * query for that map's virtual beacons. The request under construction lives in the shared
 * messageObject field, which sendInformation takes over and nulls each cycle, so send() rebuilds
 * it every time. start() needs setEnvironment first; stop() and setAppMode tear the scheduler and
 * managers down, and background mode alternates fixed send and rest periods through a one-minute
 * task.
 */
package com.dranotia.android;

import android.annotation.TargetApi;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.dranotia.android.logging.MistLog;
import com.dranotia.android.logging.MistLogParameters;
import com.dranotia.android.logging.MistLoggingLevelListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.java_websocket.WebSocket;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces of the websocket, REST, beacon, advertising-ID, common,
 * sensor, logging-level and virtual-beacon parts, so every callback from those managers lands on
 * this one object and works on its shared fields.
 */
public class MSTCentralManager implements MistWebSocketListener, MistRestApiQueryResponseListener, MistBeaconManagerListener, MistAdvertisingIdListener, MistCommonManagerListener, MistSensorManagerListener, MistLoggingLevelListener, MistVirtualBeaconListener{

    private static final String        FILENAME                       = "walkabout_test_results";
    /**
     * Period of the fixed-rate scheduler that calls sendMethod, and also the base of the sensor
     * subsampling cut-off in getSensorDataToSend: (1000 * 60) / 1000 = 60 samples.
     */
    protected static final int         SEND_DURATION                  = 1000;                    // milliseconds
    /**
     * When the no-response counter in receiveLocationData reaches exactly this value, a
     * health-check ping is sent through the websocket manager and the counter restarts at zero.
     */
    protected static final int         NO_RESPONSE_IDLE_TIME          = 8;                       // # of cycles of no response before a health check ping
    /**
     * Window length for averageX and averageY when smoothing is on: the reported coordinate is the
     * mean of the last five.
     */
    protected static final int         FILTER_VALUE                   = 5;
    /**
     * Number of connected scheduler ticks between site re-queries in sendMethod; at one tick per
     * 1000 ms this is 28800 s, eight hours.
     */
    protected static final int         SEND_REST_REQUEST              = 28800;
    /**
     * Cap on the number of beacon entries in one request; onlyTopBeams drops entries from the end
     * of the array above it.
     */
    public static final int            PRUNE_LIMIT                    = 100;
    protected static double            NETWORK_LATENCY_THRESHOLD_MS   = 1000;
    /**
     * reportInvalidLocationResponse switches to the OS location only when the unanswered count
     * exceeds this plus 2, so from the 11th unanswered request with the value 8.
     */
    protected static int               OS_LOCATION_THRESHOLD          = 8;
    protected static int               NULL_MAP_THRESHOLD             = 8;
    /**
     * Upper bound of the window in which the last known location is replayed: with the value 2
     * this happens only when exactly two requests in a row are unanswered.
     */
    protected static int               DEAD_RECKONING_THRESHOLD       = 2;
    /**
     * checkIfCorrectiveActionNeedsToBeTaken calls waitForSometimeForHealthResponse whenever the
     * unanswered count is a multiple of this value, i.e. at 8, 16, 24 and so on.
     */
    protected static int               HEALTH_CHECK_THRESHOLD         = 8;
    protected static int               TCP_SOCKET_RESTART_THRESHOLD   = 5;
    /**
     * Static, so it is shared by all instances; updateDebug derives the five level flags from it,
     * and the flags below are computed once from its initial value 1, so only ERROR starts true.
     */
    protected static int               logLevel                       = 1;
    private static final int           NUM_OF_SIGNIFICANT_DIGITS      = 3;
    /**
     * Level chosen through setLogLevel; onLoggingLevelChanged compares against it when falling
     * back to user mode.
     */
    private static int                 userLogLevel                   = 1;

    /**
     * Defaults applied by setBackgroundParams when a non-positive send or rest duration is passed.
     */
    private static final double        BACKGROUND_SEND_DURATION       = 1;                       // minutes
    private static final double        BACKGROUND_REST_DURATION       = 10;                      // minutes

    private Application application;
    private MistSensorManager          mistSensorManager;
    private MistLocationManager        mistLocationManager;
    private MistRestApiManager         mistRestApiManager;
    private MistWifiManager            mistWifiManager;

    private JSONObject                 clientInformation;
    private JSONArray                  mapCache;
    private MSTMap                     mstMap;
    private String                     hostUri;
    private MistWebSocketManager       webSocketManagerProducer;
    private MistBeaconManager mistBeaconManager;
    private MistCommonManager          mistCommonManager;
    private MistVirtualBeaconManager mistVirtualBeaconManager;

    private TimeZone                   tz;
    private SimpleDateFormat           df;

    /**
     * Handler of a dedicated "Update" HandlerThread; startServicesAndUpdate quits the previous
     * looper before creating a new one.
     */
    private Handler                    updateHandler;
    private Runnable                   updateRunnable;
    /**
     * Handle and executor of the one-second send loop; terminateLocationUpdates cancels the future
     * and shuts the executor down.
     */
    private ScheduledFuture            scheduledFuture;
    private ScheduledExecutorService   scheduledExecutorService;

    /**
     * Time of the previous send(); send() uses it to compute the interval passed to
     * onSendRateUpdate, and basicInformation formats it as the request Date.
     */
    private Date                       currentDateTime;
    /**
     * When set, it replaces mistUUID as the device UniqueID in requests and data-collection
     * packets.
     */
    private String                     advertisingId;
    private String                     clientName;
    private String                     topic;
    /**
     * Set by onConnected and cleared by onDisconnected and onError; sendMethod only sends while it
     * is true.
     */
    private boolean                    isConnected;
    private boolean                    isConnectionUnderway;
    private boolean                    isDataCollectionOn;
    /**
     * True from the start of send() until sendInformation has taken the request; sendMethod skips
     * a tick while it is set.
     */
    private boolean                    isSending;
    private boolean                    isSmoothingOn;
    private boolean                    isDeadReckoning;

    /**
     * Sequence number attached to each location request; onConnected resets it to 1 and
     * sendInformation increments it after every sent request.
     */
    private long                       seqNum;
    /**
     * Becomes true on the first parsed reply and is cleared by start(); only while it is true may
     * checkIfCorrectiveActionNeedsToBeTaken replay the last location.
     */
    private boolean                    isLastKnownLocationResponsePossible = false;

    /**
     * Incremented for each request sent and reset to 0 by every location reply and by onConnected,
     * so it counts consecutive unanswered requests.
     */
    private int                        numMessageSentWithNoResponseCounter;
    /**
     * Incremented on every onConnected and sent with each request as WebsocketNum, next to seqNum.
     */
    private long                       webSocketCounter;
    private int                        compassOffset;
    private boolean                    useOffset;
    private boolean                    dDead;

    /**
     * The -1 values mean nothing to report; getLatencyDataToSend adds a field only when its value
     * is above -1 and then resets it to -1, so each value is sent once.
     */
    private double                     backendLatency = -1;
    private long                       responseLatency = -1;
    private long                       responseSeqNum = -1;
    private long                       unansweredRequests = -1;
    private long                       timedOutRequests = -1;
    private long                       responseWebsocketCounter = -1;

    /**
     * Counts requests built since the last resetRequestResponseCounter, including background ones
     * that are held back; totalRequests counts only those actually handed to the websocket
     * manager.
     */
    private long                       requestCounter;
    private long                       responseCounter;
    private long                       totalRequests;
    private long                       totalResponses;
    /**
     * Counts replies whose map differs from the loaded one; reset on each connect and reported in
     * the Debug block.
     */
    private long                       mapChangeCounter;
    private double                     lastX;
    private double                     lastY;
    /**
     * Seconds the internet was unreachable during the last outage, computed in sendMethod when the
     * connection returns and cleared to 0 after the next sent request.
     */
    long                               noInternet;

    private LatLng                     mapOrigin;
    private LatLng                     location;
    private MSTPoint                   relativeLocation;

    /**
     * Note attached to up to five requests while commenting mode is on; commentTime and
     * commentedLocation must be set before commenting starts, because both are dereferenced when
     * the Notes entry is built.
     */
    private String                     comment = "";
    private LatLng                     commentedLocation;
    private Date                       commentTime;
    private int                        commentCounter;

    /**
     * Text form of the last reported x and y, written by receiveLocationData.
     */
    protected String                   responseString;
    protected String                   testString;
    private String 					   receivedMessage;
    /**
     * Sequence number delivered with the last onLocationResponse; when it is not below zero,
     * receiveLocationData passes it to mistCommonManager with the time of receipt.
     */
    private int                        receivedHandle;

    /**
     * Inputs of the velocity and slope helpers near the end of the class; endX and endY at -1 mean
     * no destination, i.e. a static marker rather than a walk.
     */
    private Date 					   startTime;
    private Date                       endTime;
    private int                        startX;
    private int                        startY;
    private int                        endX = -1;
    private int                        endY = -1;
    private double                     slope;
    private double                     velocity;
    /**
     * Current static marker position, set to the start point by setMarkerInformation and moved one
     * unit at a time by the increment and decrement methods.
     */
    private int                        staticX = 0;
    private int                        staticY = 0;
    private String                     dateMarkerVisited;

    /**
     * Set once the beacon REST query has answered; only read for the first-time log line in
     * sendInformation.
     */
    private boolean                    didGetBeacons = false;
    /**
     * A spotted virtual beacon is reported in the next request only, after which both fields are
     * cleared.
     */
    private boolean                    didSpotVbeacon = false;
    private Date                       vbeaconSpotDate;

    private int                        walkSecondsCounter = 0;
    private boolean                    hasStartedWriting = false;
    /**
     * One of the DATA_COLLECTION_* strings; getTestDataToSendIfApplicable turns "stop" into "none"
     * after building one final marker.
     */
    private String                     collectionStatus = "none";
    /**
     * Counts send ticks while status is "start"; cleared by setCollectionStatus on start or
     * accuracy and by getCollectionCounter after a stop.
     */
    private int                        collectionCounter = 0;
    private String                     walkComment = "";
    private boolean                    isFileContentsForWalkAlreadySent = true;

    /**
     * Topic for log messages chosen by environment in initWebSocket; sendMetrics derives the stats
     * topic from it by replacing "logs" with "stats".
     */
    private String                     logTopic;

    /**
     * Handlers of the test-lab timers: testLabTimer2 delays the start of a test and testLabTimer
     * limits its duration.
     */
    private  Handler                   testLabTimer;
    private  Handler                   testLabTimer2;

    /**
     * Set by start() and cleared by stop() and reconnectConnection; setAppMode only restarts on
     * return to the foreground while it is false.
     */
    private boolean                    isAppStarted;
    /**
     * Mark which managers are running, so terminateLocationUpdates stops and releases only those.
     */
    private boolean                    isSensorCollectionOn;
    private boolean                    isBeaconCollectionOn;
    private boolean                    isLocationCollectionOn;
    private boolean                    isWifiCollectionOn;
    private boolean                    enableDebugLogging;

    /**
     * Major-to-minors map flattened over every UUID in vBLEList; when two UUIDs share a major, the
     * entry met later in iteration replaces the earlier one.
     */
    private HashMap<Integer, Integer[]>    majorMinorMap;
    /**
     * Beacon UUID to major to minors, merged across all beacon query results and passed to the
     * beacon manager and the host listener.
     */
    private HashMap<String, HashMap<Integer, Integer[]>> vBLEList;

    /**
     * IDs of the maps held in mapCache; receiveLocationData checks it before querying maps again.
     * Both are cleared on every connect.
     */
    private ArrayList<String>          mapIDCache;
    /**
     * Per-environment topic chosen in initWebSocket; it stays null when the environment matches
     * none of the known names.
     */
    private String                     staticCollectionTopic;


    /**
     * Becomes the topic of the walk data-collection packet in sendDataCollectionData; null for an
     * unknown environment.
     */
    private String                     walkToolTopic;

    /**
     * Scheduler of backgroundRunnableTask, created by startBackground at a one-minute rate and
     * shut down by stopBackground.
     */
    private ScheduledExecutorService   backgroundScheduledExecutorService;
    private ScheduledFuture            backgroundScheduledFuture;

    /**
     * Static, so it applies to all instances; the constructor falls back to high accuracy when it
     * is null, and the beacon manager receives it at creation.
     */
    public static BatteryUsage         batteryUsage                   = BatteryUsage.HIGH_BATTERY_USAGE_HIGH_ACCURACY;
    private static int CACHE_USAGE_COUNTER                = 10;
    /**
     * Ticks since the last periodic site query; compared with SEND_REST_REQUEST in sendMethod.
     */
    private int counterSinceLastRestRequest                    = 0;

    /**
     * Recomputed by updateDebug whenever logLevel changes: level 0 disables all, and each step up
     * enables one more, e.g. 3 gives ERROR, WARN and INFO.
     */
    public static boolean              ERROR                   = logLevel > 0;
    public static boolean              WARN                    = logLevel > 1;
    public static boolean              INFO                    = logLevel > 2;
    public static boolean              DEBUG                   = logLevel > 3;
    public static boolean              VERBOSE                 = logLevel > 4;

    /**
     * Static, so the private test constructor renames it for every instance.
     */
    protected static String            tag                     = MSTCentralManager.class.getSimpleName ();
    private String hostname;
    private String orgId;
    private String orgSecret;
    private String environment;
    /**
     * Initialised to the orgId and copied to each new beacon manager.
     */
    private String defaultAPHUUID;

    /**
     * Accepted collection states for setCollectionStatus; compared with equals, so the exact
     * lower-case strings are required.
     */
    public final String                DATA_COLLECTION_START   = "start";
    public final String                DATA_COLLECTION_ACCURACY = "accuracy";
    public final String                DATA_COLLECTION_STOP    = "stop";
    public final String                DATA_COLLECTION_NONE    = "none";
    /**
     * Time of the last send() start; sendMethod waits at least 900 ms after it, and -1 lets the
     * first tick send immediately.
     */
    private long timeSent                                      = -1;

    /**
     * When true, requests go through MistCompression and packetStats reports the compressed size
     * to the debug listener; otherwise the uncompressed size is recorded after sending.
     */
    public boolean                     shouldCompressData     = true;
    /**
     * Passed to the beacon manager only when it is at least 1; smaller values make
     * initiateManagers use the constructor without window and RSSI options.
     */
    private int                        beaconSlidingWindow     = 1;
    private boolean                    shouldSendRawRSSIs      = true;
    /**
     * When false, getSensorDataToSend reduces batches of more than ten samples before sending.
     */
    private boolean                    shouldSendAllSensorInformation = true;

    /**
     * Becomes an empty string during a beacon query and is reported as a log message only when
     * non-empty; sendLogs clears it to null.
     */
    private String                     beaconsNotOnMap = null;

    /**
     * Guards startTestsNowForDurationInMins so a test cannot start while one runs; cleared when
     * the test timer ends.
     */
    private boolean                    isInTestingLab = false;
    private Runnable                   testLabRunnable;
    private Runnable                   testLabRunnable2;
    /**
     * Bluetooth state last seen; didBluetoothStateChange compares with it so each on or off alert
     * fires once per change.
     */
    boolean                            isBluetoothAvailable;

    /**
     * Compass readings collected between requests, guarded by lock; getCompassInformation swaps in
     * an empty array on each send.
     */
    private JSONArray                  updatedHeading = null;
    /**
     * Smoothing windows for averageX and averageY; set to null when smoothing is off so a later
     * switch-on starts fresh.
     */
    private ArrayList<Double>           xPrevious;
    private ArrayList<Double>          yPrevious;
    /**
     * Pressure readings between requests, guarded by lock and averaged into MilliBars by
     * getAltitudeInformation.
     */
    private JSONArray                  updatedAltitude = null;
    /**
     * Set while compass accuracy is below 2; getCompassInformation then sends one recommendation
     * to the host and clears it.
     */
    private boolean                    shouldUpdateAppAboutHeadingAccuracy = false;

    /**
     * Result of the last checkInternetConnection call; reconnectConnection only connects while it
     * is true.
     */
    private boolean                    isInternetConnection = false;
    /**
     * Prevents a second connectToMist while one is pending; cleared on connect, disconnect, error
     * and loss of internet.
     */
    private boolean                    isConnectionToWebSocketInitated = false;
    /**
     * True while a map for the latest reply's map ID is outstanding; cleared when the map is found
     * or a reply matches the loaded map.
     */
    private boolean                    isMapRequested = false;

    /**
     * Chosen through setBackgroundParams; decides whether moving to the background starts the send
     * and rest cycle or stops everything.
     */
    private boolean                    shouldWorkInBackground = false;

    private boolean                    isInBackground = false;
    /**
     * Background send and rest lengths in minutes; with 1 minute of sending, 60 requests are sent
     * before resting.
     */
    private double                     sendDurationInBackgroundInMins = 1;
    private double                     restDurationInBackgroundInMins = 10;

    /**
     * backgroundState moves from Transition to Sending on connect, to Resting after the send quota
     * or time limit, and back to Transition after the rest time; it is Unknown in the foreground.
     */
    private AppMode                    appMode = AppMode.FOREGROUND;
    private BackgroundState            backgroundState  = BackgroundState.Unknown;

    /**
     * Time of the first background send of a period; restStart marks when resting began and is
     * compared with the rest duration by backgroundRunnableTask.
     */
    private long                       sendStart;
    private long                       restStart;
    /**
     * Set on every move to the background and cleared after the foreground restart, so only a real
     * return triggers a restart.
     */
    private boolean                    didJustMoveBackToForeground = false;
    /**
     * Requests sent in the current background send period; reset on connect and on return to the
     * foreground.
     */
    private int                        backgroundSendCounter = 0;
    /**
     * Set when a send period ends; the next background tick terminates location updates once and
     * clears it.
     */
    private boolean                    shouldStopAndDisconnect = false;

    private boolean                    didReceiveLocationResponse = false;

    private boolean                    isUpdateTime = false;

    /**
     * Set by setAppInformation; appName is also sent as App in each request.
     */
    private String                     appName;
    private String                     appVersion;

    /**
     * Guards updatedHeading, updatedAltitude and beam pruning, which are written by sensor
     * callbacks and read by the send loop.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Consecutive cycles with an empty or missing beacon array; at 20, requests stop being sent
     * until a beacon is heard again.
     */
    private long                       noBeaconsHeard;
    /**
     * Latency histogram keyed by seconds with one decimal and capped at "2.0", built in
     * provideRequestInTimeInt.
     */
    private HashMap<String, Integer>   requestInTimeIntsHistoric;

    /**
     * Created on the first ressurectLocationUpdates; updateBatteryLevel and the send path
     * dereference it, so they need start() to have run.
     */
    MistLoggingMetricsHub              mistLoggingMetricsHub;

    private int                        noResponseIdleTimeCounter;

    /**
     * Copied from the metrics hub; when true the next metrics packet carries Baseline, after which
     * both copies are cleared.
     */
    private boolean                    shouldSendMetricsNow;

    /**
     * Request being assembled; send() fills it and sendInformation takes it under its monitor and
     * leaves null, so every writer checks for null.
     */
    private JSONObject                 messageObject = new JSONObject();

    /**
     * Counts requests since the last dropped packet; sendMethod logs a warning when it is 0.
     */
    private int                        sentCount = 0;

    /**
     * When true, ImAliveTask sends a heartbeat with the mistUUID every second.
     */
    private boolean                    shouldSendKeepAlive;

    private MSTCentralManagerListener      mstCentralManagerListener;
    private MSTCentralManagerDebugListener mstCentralManagerDebugListener;

    // Mist Credentials
    private String mistUUID;

    /**
     * Adds the Debug block with beacon, map, position, internet, connection and battery figures to
     * each request.
     */
    public boolean                      shouldEnableDebugInfo = true;

    private boolean                    isFirstRequest = true;
    private boolean                    isFirstResponse = true;
    private boolean                    isReconnect = false;

    /**
     * Together with shouldSwitchToOSLocation, allows the OS position to be reported to the host
     * when the server does not answer or a packet is dropped.
     */
    public boolean                     shouldSendLocationResponseAlways = true;
    public boolean                     shouldSwitchToOSLocation;

    private boolean                   isSendingHealthCheck = false;

    /**
     * Starts a dedicated looper thread and posts ImAliveTask at once; each call creates a new
     * thread, and stopImAlive ends the current one.
     */
    void startImAlive()
    {
        keepAliveHandlerThread = new HandlerThread("keepAliveHandlerThread");
        keepAliveHandlerThread.start();
        keepAliveHandler = new Handler(keepAliveHandlerThread.getLooper());
        keepAliveHandler.post(ImAliveTask);
    }

    /**
     * Removing the callback stops the self-repost; quitSafely lets messages already due run before
     * the thread ends.
     */
    void stopImAlive()
    {
        if(keepAliveHandler!=null) {
            keepAliveHandler.removeCallbacks(ImAliveTask);
            keepAliveHandlerThread.quitSafely();
        }
    }

    public void setIfShouldSendKeepAlive(boolean shouldSendKeepAlive)
    {
        this.shouldSendKeepAlive = shouldSendKeepAlive;
    }

    public boolean getIfShouldSendKeepAlive()
    {
        return this.shouldSendKeepAlive;
    }

    /**
     * The value is stored and forwarded to the websocket manager when one already exists.
     */
    public void setIfShouldSendAlerts(boolean shouldSendAlerts)
    {
        this.shouldSendAlerts = shouldSendAlerts;
        if (webSocketManagerProducer != null) {
            webSocketManagerProducer.setIfShouldSendAlerts(shouldSendAlerts);
        }
    }

    public boolean getIfShouldSendAlerts()
    {
        return this.shouldSendAlerts;
    }

    /**
     * Runs the alert call on a new thread per alert, so the caller, often the send loop, does not
     * wait for the network.
     */
    void sendAlerts(final String alert, final String alertType)
    {
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                MistAlertMechanism.sendSlackAlert(alert, getMistUUID(), alertType);
            }
        });
        t.start();
    }

    Handler keepAliveHandler;
    HandlerThread keepAliveHandlerThread;
    /**
     * Reposts itself every 1000 ms while keepAliveHandler is set; the heartbeat is only sent when
     * getIfShouldSendKeepAlive is true, but the loop keeps running either way.
     */
    final Runnable ImAliveTask = new Runnable()
    {
        @Override
        public void run()
        {
            if(keepAliveHandler !=null) {
                if (getIfShouldSendKeepAlive()) {
                    MistAlertMechanism.sendHeartBeatwithMistID(getMistUUID());
                }
                keepAliveHandler.postDelayed(ImAliveTask, 1000);
            }
        }
    };

    //Alert mechanism
    private boolean shouldSendAlerts;
    /**
     * Alert latches: each is set after a recovery alert and cleared by a failure alert, so
     * recovery messages go out once per recovery.
     */
    boolean isSentAlertBeaconHeard;
    boolean isSentAlertInternetReachable;
    /**
     * Time of the last mobile-network reachable check; over mobile data a reachable alert is
     * considered only after 60 seconds have passed since it.
     */
    Date lastInternetReachableAlert = new Date();

    //SDK Versioning
    private String sdkName;

    /**
     * True after a reply has been handled, false while offline, stopped or after a null reply.
     */
    private boolean canShowMarker;
    Date lastInternetDown;
    private MSTOrgCredentialsManager mistOrgCredentialsManager;

    /**
     * When true, the next connected tick starts the location and sensor managers and queries sites
     * and client information.
     */
    private boolean isFirstTime;

    private MistAdvertisingId mistAdvertisingId;

    /**
     * Site IDs from the last sites query, used for beacon and map queries; entries whose parse
     * fails stay null.
     */
    private String[] siteIdArray;
    private String[] beaconArray;


    /**
     * Map ID named by the latest location reply; it selects the map taken from the cache. Cleared
     * on connect and on stop.
     */
    private String mapIdFromLEResult = "";

    /**
     * Creates a fresh five-thread scheduler and runs runnable every SEND_DURATION ms from now;
     * runnable must be assigned first, because the reference is captured when scheduling.
     */
    private Runnable runnableTask = new Runnable () {
        @Override
        public void run()
        {
            scheduledExecutorService = Executors.newScheduledThreadPool(5);
            scheduledFuture = scheduledExecutorService.scheduleAtFixedRate(runnable, 0, SEND_DURATION, TimeUnit.MILLISECONDS);
        }
    };

    private Runnable                   sendingTask = new Runnable () {
        @Override
        public void run()
        {
            sendMethod();
        }
    };

    private Runnable                   runnable;

    /**
     * Only renames the static tag to "Unit Test" for every instance; no application, listener or
     * manager is set.
     */
    private MSTCentralManager()
    {
        tag = "Unit Test";
    }

    /**
    * Constructor for the central manager. The central manager will handle the location updates for the client application, but the client application will still need to
    * fetch the latest information about the maps using the REST API.
    @param application Application object for using context
     @param orgId OrgId from the Mist Dashboard
     @param orgSecret OrgSecret from the Mist Dashboard.
     @param mistCentralManagerListener Listener that is used to pass the relative, actual location and status information about mist.
    */
    public MSTCentralManager(Application application, String orgId, String orgSecret,
                             MSTCentralManagerListener mistCentralManagerListener)
    {
        this.orgId = orgId;
        this.orgSecret = orgSecret;
        Context context = application.getApplicationContext();
        // Battery usage is static; a null value left by a previous setting falls back to high
        // accuracy before the switch below.
        if (batteryUsage == null)
        {
            batteryUsage = BatteryUsage.HIGH_BATTERY_USAGE_HIGH_ACCURACY;
        }
        if (VERBOSE)
        {
            MistLog.d (tag, "batteryUsage: " + batteryUsage);
        }
        switch (batteryUsage)
        {
            case HIGH_BATTERY_USAGE_HIGH_ACCURACY:
                if (DEBUG)
                {
                    MistLog.d (tag, "HIGH_BATTERY_USAGE_HIGH_ACCURACY");
                }
                break;
            case MEDIUM_BATTERY_USAGE_MEDIUM_ACCURACY:
                if (DEBUG)
                {
                    MistLog.d (tag, "MEDIUM_BATTERY_USAGE_MEDIUM_ACCURACY");
                }
                break;
            case LOW_BATTERY_USAGE_LOW_ACCURACY:
                if (DEBUG)
                {
                    MistLog.d (tag, "LOW_BATTERY_USAGE_LOW_ACCURACY");
                }
                break;
            // Any other enum value is treated as high accuracy.
            default:
                batteryUsage = BatteryUsage.HIGH_BATTERY_USAGE_HIGH_ACCURACY;
                if (DEBUG)
                {
                    MistLog.d (tag, "HIGH_BATTERY_USAGE_HIGH_ACCURACY");
                }
                break;
        }

        // The orgId doubles as the default UUID handed to each new beacon manager.
        defaultAPHUUID = orgId;
        this.application = application;
        this.mstCentralManagerListener = mistCentralManagerListener;

        //set the SDK version
        sdkName = "Production-SDK-v4.0.1.";
        //set the AppName
        sdkName = sdkName.concat("-App-");
        // sdkName becomes the fixed prefix, "-App-" and the host package's versionName; when the
        // package lookup fails the name ends in "-App-".
        try
        {
            sdkName = sdkName.concat(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        }
        catch (PackageManager.NameNotFoundException exception)
        {
            if (ERROR)
                MistLog.e(tag,"NameNotFoundException while getting version. " + exception.getMessage());
        }

        // Generate UUID for the device
        mistUUID = MistIDGenerator.getMistUUID(application.getApplicationContext());
        // Registers the device ID and this object with the logging parameters; this object is the
        // log listener, so logging-level changes arrive in onLoggingLevelChanged.
        MistLogParameters.setUUID(mistUUID);
        MistLogParameters.setLogListener(this);
        // Makes the first connected tick perform the first-time start-up in sendMethod.
        isFirstTime = true;

        if (DEBUG)
        {
            MistLog.d (tag, String.format(Locale.US,"*** MIST ID = %s ***", mistUUID));
            MistLog.d (tag, String.format(Locale.US,"*** ORG ID = %s ***", this.orgId));
        }

        // Creates the latency histogram before any latency callback can arrive.
        initializeLatencyDebugData();

        // Records the current Bluetooth state when the device has an adapter, so the first change
        // alert compares with a real value; without an adapter it stays false.
        if(BluetoothAdapter.getDefaultAdapter() != null) {
            isBluetoothAvailable = BluetoothAdapter.getDefaultAdapter().isEnabled();
        }
    }

    /**
     * Get the hostname value that has been passed earlier
     @return String - hostname
    */

    public String getHostname() {
        return hostname;
    }

    /**
     * Set the hostname
     * @param hostanme Receiving string
     */

    public void setHostname(String hostanme) {
        this.hostname = hostanme;
    }

    public String getOrgId(){
        return this.orgId;
    }

    public String getOrgSecret(){
        return this.orgSecret;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    /**
     * Constructor for the central manager. The central manager will handle the location updates for the client application, but the client application will still need to
     * fetch the latest information about the maps using the REST API.
     * @param application Application object for using context
     * @param orgId OrgId from the Mist Dashboard
     * @param orgSecret OrgSecret from the Mist Dashboard.
     * @param mistCentralManagerListener Listener that is used to pass the relative, actual location and status information about mist.
     * @param mistCentralManagerDebugListener Listener that is used to get other debug information like location response and count etc. Can also be used to get packet sent information.
     */

    public MSTCentralManager(Application application, String orgId, String orgSecret,
                             MSTCentralManagerListener mistCentralManagerListener,
                             MSTCentralManagerDebugListener mistCentralManagerDebugListener)
    {
        // Delegates to the base constructor, then keeps the optional debug listener; every debug
        // callback checks it for null.
        this(application, orgId, orgSecret, mistCentralManagerListener);
        this.mstCentralManagerDebugListener = mistCentralManagerDebugListener;
    }

    /**
     * Constructor for the central manager. The central manager will handle the location updates for the client application, but the client application will still need to
     * fetch the latest information about the maps using the REST API.
     * @param application Application object for using context
     * @param orgId OrgId from the Mist Dashboard
     * @param orgSecret OrgSecret from the Mist Dashboard.
     * @param mistCentralManagerListener Listener that is used to pass the relative, actual location and status information about mist.
     * @param mistCentralManagerDebugListener Listener that is used to get other debug information like location response and count etc. Can also be used to get packet sent information.
     * @param beaconSlidingWindow size of sliding window for a beacon. Beacons that are heard multiple times within a sliding window of size 'beaconSlidingWindow' are passed as heard only once.
     * @param shouldSendRawRSSIs boolean to specify whether or not to send RSSIs in location request.
     */
    public MSTCentralManager(Application application, String orgId, String orgSecret,
                             MSTCentralManagerListener mistCentralManagerListener,
                             MSTCentralManagerDebugListener mistCentralManagerDebugListener,
                             int beaconSlidingWindow, boolean shouldSendRawRSSIs)
    {
        // Options stored here are read when initiateManagers creates the beacon manager during
        // start.
        this(application, orgId, orgSecret, mistCentralManagerListener, mistCentralManagerDebugListener);
        this.beaconSlidingWindow = beaconSlidingWindow;
        this.shouldSendRawRSSIs = shouldSendRawRSSIs;
    }

    /**
     * Replaces the histogram with an empty map, discarding earlier counts.
     */
    public void initializeLatencyDebugData () {
        requestInTimeIntsHistoric = new HashMap<String, Integer>();
    }

    /**
     * Finds an app resource ID by reflection: loads the package's R class, picks the nested class
     * whose simple name equals className and reads the static int field name. Returns 0 when the
     * class, nested class or field is missing.
     */
    static int getResourceIdByName(String packageName, String className, String name) {
        Class r = null;
        int id = 0;

        try {
            r = Class.forName(packageName + ".R");

            Class[] classes = r.getClasses();
            Class desireClass = null;

            for (Class aClass : classes) {
                // Nested classes are named Outer$Inner, so index 1 of the split is the inner name,
                // e.g. "drawable" from "R$drawable".
                if (aClass.getName().split("\\$")[1].equals(className)) {
                    desireClass = aClass;
                    break;
                }
            }

            if (desireClass != null)
                id = desireClass.getField(name).getInt(desireClass);

        } catch (ClassNotFoundException e) {
            if (ERROR)
                MistLog.d(tag, "ClassNotFoundException");
        } catch (IllegalArgumentException e) {
            if (ERROR)
                MistLog.d(tag, "IllegalArgumentException");
        } catch (SecurityException e) {
            if (ERROR)
                MistLog.d(tag, "SecurityException");
        } catch (IllegalAccessException e) {
            if (ERROR)
                MistLog.d(tag, "IllegalAccessException");
        } catch (NoSuchFieldException e) {
            if (ERROR)
                MistLog.d(tag, "NoSuchFieldException");
        }

        return id;
    }

    /**
     * Updating the battery level information that will be included in the metrics
     * @param newBatteryLevel Battery level of the device
     */

    public void updateBatteryLevel(double newBatteryLevel)
    {
        // The metrics hub is created in ressurectLocationUpdates, so this needs start() to have
        // run.
        mistLoggingMetricsHub.updateBatteryLevel(newBatteryLevel);
    }

    /**
     * Updating the sliding window size after which beacons that are heard multiple times within a sliding window are passed as heard only once.
     * @param newSize the new size of the sliding window
     */

    public void updateSlidingWindowSize(int newSize)
    {
        // Only affects a running beacon manager; a manager created later gets the constructor's
        // beaconSlidingWindow instead.
        if(mistBeaconManager != null)
        {
            mistBeaconManager.updateSlidingWindowSize(newSize);
        }
    }

    /**
     * Updating the send raw rssis status for the beacons
     * @param newSendRawRSSIStatus updated boolean status for sending raw rssis of beacons in location requests
     */

    public void updateSendRawRssisStatus(boolean newSendRawRSSIStatus)
    {
        // Only affects a running beacon manager; a manager created later gets the constructor's
        // shouldSendRawRSSIs value.
        if(mistBeaconManager != null)
        {
            mistBeaconManager.updateSendRawRssisStatus(newSendRawRSSIStatus);
        }
    }

    protected void setMSTCentralManagerListener(MSTCentralManagerListener mistCentralManagerListener)
    {
        this.mstCentralManagerListener = mistCentralManagerListener;
    }

    /**
     * Set the smoothing option with the position coordinates of the device
     @param isSmoothingOn Boolean to determine if smoothing should be on or off
    */
    public void setSmoothing(boolean isSmoothingOn)
    {
        // Read on each reply; switching off drops the averaging windows at the next reply.
        this.isSmoothingOn = isSmoothingOn;
    }

    /**
     * Whether a location response was received and the marker can be shown
     * @return canShowMarker
     */

    public boolean canShowMarker() {
        return canShowMarker;
    }

    /**
     * Get the current Mist UUID being used by the SDK
     * @return String - Mist UUID as String
     */

    protected String getMistUUID()
    {
        return mistUUID;
    }

    /**
     * Return the current location
     * @return LatLng - current location as a LatLng
    */
    public LatLng getCurrentLocation()
    {
        return location;
    }

    /**
     * Get the current relative location as MST Point
     @return MSTPoint - current relative location as MSTPoint class
    */
    public MSTPoint getCurrentRelativeLocation()
    {
        return relativeLocation;
    }

    /**
     * Get the current map origin if one is available, if one is not available, it will return null
     * @return LatLng - map origin as LatLng
     */
    public LatLng getMapOrigin()
    {
        // Null before the first map is loaded and for a "google" map whose latlng_tl origin could
        // not be read; the latitude and longitude conversion returns 0 in that case.
        if (mstMap != null && mstMap.mapOrigin != null) {
            return mstMap.mapOrigin;
        }
        else {
            return null;
        }
    }

    /**
     * Get a MSTMap object that is currently the one in use by the SDK
     * @return MSTMap object that is in use
    */
    public MSTMap getMapDetails()
    {
        if(mstMap != null && DEBUG) MistLog.d(tag, "Get Map Details "+ mstMap.mapName) ;
        return mstMap;
    }

    /** Get current map ID
     */
    public String getMapId()
    {
        // Starts as an empty string, becomes null on each connect and on stop, and otherwise holds
        // the latest reply's map ID.
        if(DEBUG) MistLog.d(tag, "Map ID is "+ mapIdFromLEResult) ;
        return mapIdFromLEResult;
    }

    /**
     * Return all the clients being tracked by the network
     * @return an array of MSTClient
     */
    public MSTClient[] getClients()
    {
        return null;
    }


    /**
     * Return all the zones in the map
     * @return an array of zones
     */
    public MSTZone[] getZones()
    {
        return null;
    }

    /**
     * Return all the assets being tracked
     * @return an array of MSTAsset
     */
    public MSTAsset[] getAssets()
    {
        return null;
    }

    /**
     * Requests the secret information for the contents of a QR code.
     @param QRCodeContents String containing the contents of the QR code.
    */
    public void getSecretInformation(String QRCodeContents)
    {
        // The credentials manager is created on first use and then reused; its answer reaches the
        // main listener.
        if(mistOrgCredentialsManager == null)
        {
            mistOrgCredentialsManager = new MSTOrgCredentialsManager(application, mistUUID, mstCentralManagerListener);
        }
        mistOrgCredentialsManager.getSecretInformation(QRCodeContents);
    }


    /**
     * Sends the metrics packet only when the hub asks for it. requestObject is the
     * device-information object of the current send, so Topic, AppID and Baseline are added to
     * that object.
     */
    private void sendMetrics(JSONObject requestObject, String currentDateTime)
    {
        if (mistLoggingMetricsHub.shouldSendMetrics() == true)
        {
            if (currentDateTime != null)
            {
                try {
                    // Derives the stats topic from the log topic, e.g. "mobile-logs-staging"
                    // becomes "mobile-stats-staging".
                    requestObject.put ("Topic", logTopic.replace ("logs", "stats"));
                    if (appName != null && appVersion != null) {
                        // AppID is added only when both values are set and appName equals
                        // "Unknown" ignoring case.
                        if (appName.equalsIgnoreCase ("Unknown")) {
                            String app = appName.concat (" ").concat (appVersion);
                            requestObject.put ("AppID", app);
                        }
                    }
                    if (shouldSendMetricsNow == true) {
                        requestObject.put ("Baseline", true);
                    }

                    if(DEBUG) MistLog.d(tag, "Sending metrics " + requestObject + " to " + logTopic.replace ("logs", "stats"));
                    webSocketManagerProducer.sendMetrics(requestObject);
                    if(DEBUG) MistLog.d(tag, "Sending Metric " + requestObject);
                    // Clears the baseline request locally and in the hub, so Baseline is sent
                    // once.
                    shouldSendMetricsNow = false;
                    mistLoggingMetricsHub.shouldSendMetricsNow = shouldSendMetricsNow;
                } catch (JSONException e) {
                    if (ERROR) MistLog.e (tag, "JSONException sendMetrics. " + e.getMessage());
                }
            }

            //after the metrics update is sent, reset the metricsCounter in the MistLoggingMetricsHub
            mistLoggingMetricsHub.metricsCounter = 0;
        }
    }

    /**
     * Sends one log packet with the hub's pending message whenever the hub flags logging, then
     * clears the flag and the beacons-not-on-map note, even when the date is missing.
     */
    private void sendLogs(JSONObject requestObject, String currentDateTime)
    {
        if (mistLoggingMetricsHub.shouldLoggingOccur)
        {
            if (currentDateTime != null)
            {
                try
                {
                    requestObject.put ("Topic", logTopic);
                    if (appName != null && appVersion != null) {
                        if (appName.equalsIgnoreCase ("Unknown")) {
                            String app = appName.concat (" ").concat (appVersion);
                            requestObject.put ("AppID", app);
                        }
                    }
                    requestObject.put("Message", mistLoggingMetricsHub.getLogMessage());

                    if(DEBUG) MistLog.d(tag, "Sending logs " + requestObject + " to " + logTopic);
                    webSocketManagerProducer.sendLogs(requestObject);
                    if(DEBUG) MistLog.d(tag, "Sending Logs " + requestObject);
                } catch (JSONException e) {
                    if (ERROR) MistLog.e (tag, "JSONException sendLogs. " + e.getMessage());
                }
            }
            mistLoggingMetricsHub.shouldLoggingOccur = false;
            beaconsNotOnMap = null;
        }
    }

    /**
     * Returns the mean magnitude sqrt(x² + y² + z²) of the samples, e.g. one sample (3, 4, 0)
     * gives 5. Samples that fail to parse add nothing but still count in the divisor; an empty
     * array gives NaN.
     */
    private double sensorAverage(JSONArray accelerationsJsonArray)
    {
        double averageAcceleration = 0;
        double xTotal = 0;
        double yTotal = 0;
        double zTotal = 0;

        double xAverage = 0;
        double yAverage = 0;
        double zAverage = 0;

        double numOfAccelerationSamples = accelerationsJsonArray.length();

        for (int i = 0; i < accelerationsJsonArray.length(); i++)
        {
            try
            {
                JSONObject temp = accelerationsJsonArray.getJSONObject(i);
                double x = temp.getDouble("X");
                double y = temp.getDouble("Y");
                double z = temp.getDouble("Z");
                averageAcceleration = averageAcceleration + Math.sqrt (Math.pow (x, 2) + Math.pow (y, 2) + Math.pow (z, 2));
                xTotal = xTotal + x;
                yTotal = yTotal + y;
                zTotal = zTotal + z;
            }
            catch (JSONException exception)
            {
            }
        }

        averageAcceleration = averageAcceleration/numOfAccelerationSamples;
        xAverage = xTotal/numOfAccelerationSamples;
        yAverage = yTotal/numOfAccelerationSamples;
        zAverage = zTotal/numOfAccelerationSamples;

        return averageAcceleration;
    }
    
    /**
     * Called after each sent request, with the unanswered count already raised. Traced from a
     * reply (count 0): the next send makes it 1 and nothing happens; a second unanswered send
     * makes it 2, which replays the last known location once; at 8, 16 and so on the health branch
     * runs first.
     */
    private void checkIfCorrectiveActionNeedsToBeTaken(){
        if (numMessageSentWithNoResponseCounter % HEALTH_CHECK_THRESHOLD == 0) {
            waitForSometimeForHealthResponse();
        }
        else if (shouldDeadReckoningStart()) {
            String message = "Number of location requests unanswered has exceeded " + DEAD_RECKONING_THRESHOLD;
            checkIfDeadReckoningCanStart(message);
        }
        //if the number of messages unanswered is less than or equal 2 count
        else if(numMessageSentWithNoResponseCounter<=DEAD_RECKONING_THRESHOLD && numMessageSentWithNoResponseCounter>1){
            if(DEBUG) MistLog.d(tag, "Sending the last known location");
            // Replays only when a real cloud position exists: a reply has been parsed since start,
            // neither coordinate is zero and a map is loaded. The point is retyped as LastKnown
            // and sent to both listener methods.
            if(!isDeadReckoning && isLastKnownLocationResponsePossible && relativeLocation.x!=0 && relativeLocation.y!=0 && mstMap!=null) {
                MSTMap[] mstMaparray = {mstMap};
                if (DEBUG)
                    MistLog.d(tag, "DEBUG:Last known x = " + relativeLocation.x + ", y = " + relativeLocation.y + ". motion = " + ((relativeLocation.hasMotion) ? "true" : "false"));
                relativeLocation.mstPointType = MSTPointType.LastKnown;
                Date currentDate = new Date();
                mstCentralManagerListener.onRelativeLocationUpdated(relativeLocation, mstMaparray, currentDate);
                mstCentralManagerListener.onLocationUpdated(location, mstMaparray, SourceType.LASTKNOWN, currentDate);
            }
        }
    }

    /**
     * Switches to the OS position only when both flags allow it and more than
     * OS_LOCATION_THRESHOLD + 2, 10 with the default, requests are unanswered.
     */
    private void reportInvalidLocationResponse(){
        if(shouldSendLocationResponseAlways && shouldSwitchToOSLocation && numMessageSentWithNoResponseCounter>(OS_LOCATION_THRESHOLD+2)) {
            mstCentralManagerListener.onMistErrorReceived("No response from Mist. Switching to OS Location", new Date());
            mstCentralManagerListener.onLocationUpdated(getCurrentOSLocation(), null, SourceType.OS, new Date());
        }
    }

    private void waitForSometimeForHealthResponse(){
    }

    private boolean shouldDeadReckoningStart(){
        return false;
    }

    private void checkIfDeadReckoningCanStart(String messageForDebug){
    }

    /**
     * Builds the location request from the device, beacon, sensor, map, latency and test information and sends it to the Mist Cloud.
     */
    @TargetApi(19)
    private void send()
    {
        // isSending stays true until sendInformation takes the request, which keeps sendMethod
        // from starting an overlapping send.
        isSending = true;
        JSONArray beaconsJSONArray;
        // Stays false unless beacon collection is on and a beacon array arrived within the
        // no-beacon limit; a false value makes sendInformation drop the packet.
        boolean shouldRequestBeSent = false;
        JSONObject deviceInformation = basicDeviceInfo();

        // sendInformation leaves messageObject null after each cycle, so it is rebuilt here.
        if(messageObject == null)
           messageObject = new JSONObject();

        if(DEBUG) MistLog.d(tag, "Sending data to Mist Cloud: UUID = " + getMistUUID());

        try
        {
            // The UTC formatter is created once and reused; basicInformation formats the request
            // Date with it.
            if (df == null)
            {
                df = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'", Locale.US);
                tz = TimeZone.getTimeZone ("UTC");
                df.setTimeZone  (tz);
            }
            long currentTimeMS = 0;
            Date dateTime = new Date ();
            // Interval since the previous send, 0 on the first; reported through the debug
            // listener as the send rate.
            if (currentDateTime != null)
            {
                currentTimeMS = dateTime.getTime () - currentDateTime.getTime ();
            }
            // Must be updated before basicInformation, which formats currentDateTime as the
            // request date.
            currentDateTime = dateTime;

            provideSendRateForDebug(currentTimeMS);

            basicInformation(deviceInformation);

            backgroundInformation();

            // Runs after basicInformation, so its fuller Debug block, which adds NoInternet,
            // Connection and Battery, replaces the one written there.
            checkIfDebugInfoToSend();

            try
            {
                JSONObject packetStatsJsonObject = packetStats();
                if (packetStatsJsonObject != null)
                {
                    messageObject.put("Stats", packetStatsJsonObject);
                }
            }
            catch (JSONException exception)
            {
                if (ERROR) MistLog.e (tag, "JSONException in getting the packet Stats " + exception.getMessage());
            }

            //If any beacons and/or BLE beacons are heard, it will be sent in location request
            if(isBeaconCollectionOn)
            {
                if(mistBeaconManager != null)
                {
                    beaconsJSONArray = mistBeaconManager.getBeaconInformation();
                    if (beaconsJSONArray != null)
                    {
                        provideBeaconInfoForDebug (beaconsJSONArray);
                    }

                    // A background send period that has run longer than the send time plus one
                    // minute moves to Resting even if its quota is not used up; with 1 minute the
                    // limit is (60 + 60) * 1000 = 120000 ms.
                    if(appMode == AppMode.BACKGROUND && backgroundState == BackgroundState.Sending && sendStart > 0 && (System.currentTimeMillis() - sendStart) > ((sendDurationInBackgroundInMins * 60) + 60)*1000)
                    {
                        backgroundState = BackgroundState.Resting;
                        restStart = System.currentTimeMillis();
                        shouldStopAndDisconnect = true;
                    }

                    // An empty array still counts as heard for up to 19 consecutive cycles:
                    // noBeaconsHeard goes to 0 on any non-empty array, and the request is sent
                    // while it stays below 20.
                    if (beaconsJSONArray != null)
                    {
                        if (beaconsJSONArray.length() > 0)
                        {
                            noBeaconsHeard = 0;
                        }
                        else
                        {
                            noBeaconsHeard++;
                        }

                        if(noBeaconsHeard < 20)
                        {
                            // Trimmed before being stored, so at most PRUNE_LIMIT beacons are
                            // sent.
                            onlyTopBeams(beaconsJSONArray);
                            shouldRequestBeSent = true;
                            messageObject.put ("Beacon", beaconsJSONArray);

                            String beaconTypesJsonString = null;
                            if (mistBeaconManager != null)
                            {
                                beaconTypesJsonString = mistBeaconManager.getBeaconTypesInformation ();
                            }
                            // BeaconType is always present while beacons are sent, as an empty
                            // string when the manager has no type information.
                            if (beaconTypesJsonString != null) {
                                messageObject.put("BeaconType", beaconTypesJsonString);
                            }
                            else {
                                messageObject.put("BeaconType", "");
                            }

                            // The recovery alert is sent once per recovery, because the latch is
                            // only cleared by a no-beacon alert.
                            if(!isSentAlertBeaconHeard && getIfShouldSendAlerts())
                            {
                                sendAlerts("Started hearing VBLEs/beams/third party beacons again", "Clear");
                                isSentAlertBeaconHeard = true;
                            }
                        }
                        else
                        {
                            // Do not send location request if no VBLEs are heard for 20 consecutive cycles of location requests.
                            shouldRequestBeSent = false;
                            // Reached from the 20th consecutive empty cycle on; an empty Beacon
                            // array is stored but shouldRequestBeSent is false, so the request is
                            // dropped. The no-beacon alert is sent on every such cycle while
                            // alerts are on.
                            noBeaconsHeard++;
                            beaconsJSONArray = new JSONArray();
                            messageObject.put("Beacon", beaconsJSONArray);
                            if(getIfShouldSendAlerts())
                            {
                                isSentAlertBeaconHeard = false;
                                sendAlerts("No VBLEs/Beams/Third party beacons are heard", "Alert");
                            }
                        }
                    }
                    else
                    {
                        // A null array from the beacon manager is handled like a silent cycle:
                        // nothing is sent.
                        shouldRequestBeSent = false;
                        noBeaconsHeard++;
                        beaconsJSONArray = new JSONArray();
                        messageObject.put("Beacon", beaconsJSONArray);
                        if(getIfShouldSendAlerts())
                        {
                            isSentAlertBeaconHeard = false;
                            sendAlerts("No VBLEs/Beams/Third party beacons are heard", "Alert");
                        }
                    }
                }
                else
                {
                    // Without a beacon manager nothing is sent either; this is the case after stop
                    // released it.
                    shouldRequestBeSent = false;
                    beaconsJSONArray = new JSONArray();

                    messageObject.put ("Beacon", beaconsJSONArray);
                }
            }
            // Sensor, map, latency and test fields are collected even when the packet will be
            // dropped, and these helpers empty their buffers and reset their values as they go, so
            // readings from a dropped cycle are discarded.
            getSensorDataToSend();
            getMapDataToSend();
            getLatencyDataToSend();
            getTestDataToSendIfApplicable();

            // Decides and performs the actual send with the verdict computed above.
            sendInformation(shouldRequestBeSent, deviceInformation);
        }
        catch (JSONException exception)
        {
            if (ERROR) MistLog.e(tag, "JSON Extraction error while sending location request. " + exception.getMessage());
        }
    }

    // Will only push the top beams if the total beams are more than the limit
    @TargetApi(19)
    private void onlyTopBeams(JSONArray beamsJSONArray) {
        // Nothing is removed for 100 entries or fewer; e.g. 103 entries lose the last 3. The array
        // is cut from the end, so the order set by the beacon manager decides which beacons stay.
        // JSONArray.remove needs API level 19, which the annotation declares.
        if (beamsJSONArray.length() >= PRUNE_LIMIT) {
            try {
                lock.lock();
                while (beamsJSONArray.length() > PRUNE_LIMIT) {
                    if (DEBUG)
                        MistLog.d(tag, String.format(Locale.US, "Dropping %s since beam limit reached", beamsJSONArray.get(beamsJSONArray.length() - 1)));
                    beamsJSONArray.remove(beamsJSONArray.length() - 1);
                }
            } catch (JSONException e) {
                if (ERROR)
                    MistLog.e(tag, String.format(Locale.US, "JSONException %s in onlyTopBeacons", e.getMessage()));
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Builds the fuller Debug block; connection type and battery level come from MistInfoCollector
     * with the application context.
     */
    private void checkIfDebugInfoToSend() throws JSONException{

        if (shouldEnableDebugInfo)
        {
            JSONObject debugInfoObject = new JSONObject();
            debugInfoObject.put("NoBeacon",noBeaconsHeard);
            debugInfoObject.put("MapChange", mapChangeCounter);
            debugInfoObject.put("LastX", lastX);
            debugInfoObject.put("LastY", lastY);
            debugInfoObject.put("NoInternet", noInternet);
            if(mapIdFromLEResult != null && mapIdFromLEResult.length() > 0) {
                debugInfoObject.put("MapID", mapIdFromLEResult);
            }
            else {
                debugInfoObject.put("MapID", "");
            }
            debugInfoObject.put("Connection", MistInfoCollector.getConnectionType (application));
            debugInfoObject.put("Battery", MistInfoCollector.getBatteryLevel (application));

            if (messageObject != null) {
                messageObject.put ("Debug", debugInfoObject);
            }
        }
    }
    /**
     * Converts the byte counts kept by MistCompression into kilobytes by dividing by 1024 and
     * tells the debug listener the compressed figure when compression is on, else the uncompressed
     * one. Because this runs before the current packet goes out, the counts describe the previous
     * packet.
     */
    private JSONObject packetStats() throws JSONException{
        JSONObject packetStatsJsonObject = null;
        double uncompressedLengthInKb = ((double)MistCompression.uncompressedLength)/1024;
        double compressedLengthInKb = ((double)MistCompression.compressedLength)/1024;
        packetStatsJsonObject = new JSONObject();
        packetStatsJsonObject.put("Uncompressed", uncompressedLengthInKb+"kbps");
        packetStatsJsonObject.put("Compressed", compressedLengthInKb+"kbps");
        packetStatsJsonObject.put("Compression", (shouldCompressData ? "T" : "F"));
        if(shouldCompressData && mstCentralManagerDebugListener!=null){
            mstCentralManagerDebugListener.onPacketsEgressUpdated(compressedLengthInKb, new Date());
        }
        else if(mstCentralManagerDebugListener!=null){
            mstCentralManagerDebugListener.onPacketsEgressUpdated(uncompressedLengthInKb, new Date());
        }
        return packetStatsJsonObject;
    }

    /**
     * Builds the Device block: UniqueID is the advertising ID when known, else mistUUID, and the
     * MAC is added only when the lookup returns a non-empty value. A JSON failure returns the
     * partly filled object.
     */
    private JSONObject basicDeviceInfo(){
        JSONObject deviceInformation = null;
        try {
            deviceInformation = new JSONObject();
            if (this.advertisingId != null)
            {
                deviceInformation.put("UniqueID", this.advertisingId);
            }
            else
            {
                deviceInformation.put("UniqueID", mistUUID);
            }
            // Indicate name as anonymous if client name is unknown
            if(this.clientName == null){
                // The default is written to the field, so later requests keep "Anonymous" until
                // onClientInformation supplies a name.
                this.clientName = "Anonymous";
            }
            deviceInformation.put("Name", this.clientName);
            deviceInformation.put("Model", MistInfoCollector.getModelInfo());
            deviceInformation.put("OS", MistInfoCollector.getOSInfo());
            deviceInformation.put("Version", MistInfoCollector.getVersion());
            Context context = application.getApplicationContext();
            String mmac = MistDeviceInfoManager.getClientMAC(context);
            if (mmac != null && !mmac.equals(""))
                deviceInformation.put("MAC",mmac);
        } catch (JSONException e) {
            if (ERROR) MistLog.e(tag,"JSONException getting basic device information");
        }
        return deviceInformation;
    }

    /**
     * Needs df and currentDateTime, which send() prepares just before calling it. Topic is the
     * request topic chosen in initWebSocket, and the request and reply totals are also passed to
     * the debug listener with the formatted time.
     */
    private void basicInformation(JSONObject deviceInformation) throws JSONException {
        messageObject.put("Topic", topic);
        messageObject.put("Hashkey", mistUUID);
        String dateTimeOfSDKRequest = df.format (currentDateTime);
        messageObject.put("Date", dateTimeOfSDKRequest);
        messageObject.put("MistID", mistUUID);
        messageObject.put("TestID", sdkName+"-beacon-restart-fix-mark-v2");
        messageObject.put("App", this.appName);
        messageObject.put("SeqNum",seqNum);
        messageObject.put("WebsocketNum",webSocketCounter);
        messageObject.put("TotalReqs", totalRequests);
        messageObject.put("TotalRsps", totalResponses);
        if(mstCentralManagerDebugListener!=null)
        {
            mstCentralManagerDebugListener.onLocationPacketStatsUpdated(totalRequests, totalResponses, dateTimeOfSDKRequest);
        }
        messageObject.put("CompassOffset", compassOffset);
        messageObject.put("UseOffset", useOffset);
        messageObject.put("DDead", dDead);

        if (shouldEnableDebugInfo)
        {
            JSONObject debugInfoObject = new JSONObject();
            debugInfoObject.put("NoBeacon", noBeaconsHeard);
            debugInfoObject.put("MapChange", mapChangeCounter);
            debugInfoObject.put("LastX", lastX);
            debugInfoObject.put("LastY", lastY);
            if(mapIdFromLEResult != null && mapIdFromLEResult.length() > 0)
            {
                debugInfoObject.put("MapID", mapIdFromLEResult);
            }
            else {
                debugInfoObject.put("MapID", "");
            }
            messageObject.put("Debug", debugInfoObject);
        }
        messageObject.put ("Device", deviceInformation);
    }

    /**
     * In background mode adds the remaining send count, e.g. 1 minute with 15 requests already
     * sent gives 60 - 15 = 45. Back in the foreground a leftover counter is reset.
     */
    private void backgroundInformation() throws JSONException{
        if (appMode == AppMode.BACKGROUND)
        {
            JSONObject backgroundJSONObject = new JSONObject();
            backgroundJSONObject.put("RemSendCount", (sendDurationInBackgroundInMins * 60 - backgroundSendCounter));
            backgroundJSONObject.put("RestInfo", "");
            backgroundJSONObject.put("SendIntMins", sendDurationInBackgroundInMins);
            backgroundJSONObject.put("RestIntMins", restDurationInBackgroundInMins);
            messageObject.put("Background", backgroundJSONObject);
        }
        else if(backgroundSendCounter > 0)
        {
            backgroundSendCounter = 0;
        }
    }

    /**
     * Takes ownership of messageObject: the field is set to null under its own monitor, so the
     * helpers that run afterwards and the next send() start from an empty request. A
     * ConcurrentModificationException during the hand-off cancels the send.
     */
    private void sendInformation(boolean shouldRequestBeSent, JSONObject deviceInformation){
        JSONObject requestObject = new JSONObject ();
        boolean shouldMessageBeSent = shouldRequestBeSent;
        try {
            synchronized (messageObject) {
                requestObject = messageObject;
                messageObject = null;
            }
        } catch (ConcurrentModificationException exception) {
            if(ERROR) MistLog.e(tag,"ConcurrentModificationException");
            shouldMessageBeSent = false;
        }

        // Cleared before the network call, so the next tick may start a new send once the 900 ms
        // gap has passed.
        isSending = false;
        if (shouldMessageBeSent) {
            try {
                if (isFirstTime)
                {
                    if(didGetBeacons) {
                        if (INFO) {
                            MistLog.i("Mist Info", "Got the beacons");
                        }
                    }
                    else {
                        if (INFO) {
                            MistLog.i("Mist Info", "Waiting for beacons");
                        }
                    }
                }
                if (INFO) {
                    MistLog.i(tag, "Begin sending JSON. Waiting for LE results");
                }


                mstCentralManagerListener.receivedLogMessageForCode("Begin sending JSON. Waiting for LE results", MSTCentralManagerStatusCode.MSTCentralManagerStatusCodeSentJSON);
                mstCentralManagerListener.receivedVerboseLogMessage("Begin sending JSON. Waiting for LE results");

                // Counts the request as unanswered before the background checks decide whether it
                // goes out, so the corrective checks below see it too.
                numMessageSentWithNoResponseCounter++;
                requestCounter++;
                noInternet = 0;
                // In background mode only the Sending state with quota left may send. With 1
                // minute, counter values 0 to 59 send, raising it to 60; the next call finds 60 >=
                // 60 and switches to Resting, setting the stop flag for the background task. In
                // Transition and Resting nothing is sent.
                if(appMode != AppMode.FOREGROUND && !(backgroundState == BackgroundState.Sending && backgroundSendCounter < (sendDurationInBackgroundInMins * 60))){

                    if(backgroundState == BackgroundState.Sending && backgroundSendCounter >= (sendDurationInBackgroundInMins * 60))
                    {
                        // We just sent the last packet for background
                        backgroundState = BackgroundState.Resting;
                        restStart = System.currentTimeMillis();
                        shouldStopAndDisconnect = true;
                    }
                }
                else {

                    if(appMode == AppMode.BACKGROUND){
                        backgroundSendCounter++;
                        // The first send of a period stamps sendStart, which send() uses for the
                        // time limit of the period.
                        if(backgroundSendCounter == 1)
                        {
                            sendStart = System.currentTimeMillis();
                        }
                    }
                    if (shouldCompressData) {
                        totalRequests++;
                        // totalRequests counts only packets handed to the websocket manager, which
                        // receives the current seqNum and connection counter with them.
                        webSocketManagerProducer.sendCompressedData(MistCompression.getCompressedStream(requestObject), seqNum, webSocketCounter);
                    }
                    else {
                        totalRequests++;
                        webSocketManagerProducer.send(requestObject, seqNum, webSocketCounter);
                        byte [] uncompressedData = null;
                        try
                        {
                            uncompressedData = requestObject.toString ().getBytes ("UTF-8");
                        }
                        catch (UnsupportedEncodingException ucException)
                        {
                            if (ERROR) MistLog.e (tag, "UnsupportedEncodingExcepion in getting uncompressed data lenght " + ucException.getMessage());
                        }
                        // Records the uncompressed size for packetStats in the next cycle.
                        MistCompression.uncompressedLength = uncompressedData.length;
                    }
                }

                if (isFirstRequest == true) {
                    isFirstRequest = false;
                }

                // Runs after the unanswered count was raised for this request.
                checkIfCorrectiveActionNeedsToBeTaken();

                //send data collection data
                if (collectionStatus.equals (DATA_COLLECTION_START) || collectionStatus.equals (DATA_COLLECTION_ACCURACY) )
                {
                    // Walk and accuracy collection also build a separate data-collection packet
                    // from the request just sent.
                    sendStaticData ( requestObject );
                    sendDataCollectionData ( requestObject );
                }

                // Incremented after the send, so this packet carries the previous value and the
                // next request the new one.
                seqNum++;

                if (DEBUG)
                    MistLog.d (tag, String.format (Locale.US, "Sending packet %s with seq number %d and websocket counter %d", requestObject.toString (), seqNum, webSocketCounter) );

                sentCount++;
                String currentDateTimeStr = new Date().toString();
                // Metrics and logs go out only after a request was sent, and they reuse this
                // cycle's device-information object.
                sendMetrics(deviceInformation, currentDateTimeStr);
                sendLogs(deviceInformation, currentDateTimeStr);
            } catch (ConcurrentModificationException exception) {
                if (WARN)
                    MistLog.w (tag, String.format (Locale.US, "Dropping the packet with seq number %d and websocket counter %d", seqNum, webSocketCounter) );
                // A packet lost to concurrent modification resets sentCount, and when OS fallback
                // is enabled the OS position is reported instead.
                sentCount = 0;
                if(shouldSendLocationResponseAlways && shouldSwitchToOSLocation) {
                    Location osLocation = mistLocationManager.getCurrentLocation();
                    Date currentDate = new Date();

                    if (osLocation != null) {
                        if (INFO)
                            MistLog.i(tag, "onLocationUpdated: lat = " + osLocation.getLatitude() + ", lng = " + osLocation.getLongitude());
                        mstCentralManagerListener.onLocationUpdated(new LatLng(osLocation.getLatitude(), osLocation.getLongitude()), null, SourceType.OS, currentDate);
                    }
                }
            }
        } else {
            if (WARN)
                MistLog.w (tag, String.format (Locale.US, "Dropping packet with seq num %d and websocket num %d", seqNum, webSocketCounter) );
            // A dropped packet resets sentCount, which makes sendMethod log "No Packet".
            sentCount = 0;
        }
    }

    /**
     * Adds the marker, virtual-beacon and note entries of the walk and test tools to
     * messageObject. "start" collects with the beacon manager's data collection on, "accuracy"
     * collects with it off, and "stop" builds one completed marker and sets the status to "none".
     */
    private void getTestDataToSendIfApplicable()
    {

        JSONObject dataCollectionObject = null;
        try
        {
            if (collectionStatus.equals (DATA_COLLECTION_START))
            {
                isDataCollectionOn = true;
                mistBeaconManager.isDataCollectionOn = isDataCollectionOn;

                dataCollectionObject = getMarkerJSONObject ();
            }
            if (collectionStatus.equals (DATA_COLLECTION_ACCURACY))
            {
                isDataCollectionOn = true;
                mistBeaconManager.isDataCollectionOn = false;

                dataCollectionObject = getMarkerJSONObject ();
            }
            if (collectionStatus.equals (DATA_COLLECTION_STOP))
            {
                dataCollectionObject = getMarkerJSONObject ();
                collectionStatus = DATA_COLLECTION_NONE;
            }

            // The walk comment is sent without line breaks.
            if (isDataCollectionOn && walkComment != null && dataCollectionObject!=null)
            {
                String modifiedComment = walkComment.replace("\n","");
                dataCollectionObject.put ("Comment", modifiedComment);
            }

            if(dataCollectionObject!= null && messageObject != null)
            {
                messageObject.put("Marker", dataCollectionObject);
            }

            // A spotted virtual beacon is sent once and then forgotten.
            if (didSpotVbeacon && messageObject != null) {
                messageObject.put("Vbeacon", "Spotted a vbeacon at " + vbeaconSpotDate.toString ());
                didSpotVbeacon = false;
                vbeaconSpotDate = null;
            }

            if (isCommentingModeOn && messageObject != null) {
                // Notes ride on five consecutive requests (counter 0 to 4); the sixth cycle resets
                // the counter and ends commenting mode. sendDataCollectionData advances the same
                // counter.
                if (commentCounter < 5)
                {
                    JSONObject commentObj = new JSONObject ();
                    commentObj.put ("Date", commentTime.toString ());
                    commentObj.put ("Location", commentedLocation.latitude + ", " + commentedLocation.longitude);
                    commentObj.put ("Comment", comment);
                    messageObject.put ("Notes", commentObj);

                    commentCounter = commentCounter + 1;
                }
                else
                {
                    commentCounter = 0;
                    isCommentingModeOn = false;
                }
            }
        }
        catch (JSONException | NullPointerException exception)
        {
            // A missing comment time or location ends up here, skipping the rest of the method for
            // this cycle.
            if (ERROR) MistLog.e ("MistError", "Error in marker");
        }
    }

    /**
     * Builds the Marker block: Actual is the start point, Dest the end point (-1, -1 for a static
     * marker), and Current with StaticX and StaticY the adjustable static position. Motion is 1
     * only when both end coordinates are set, and then the walk-seconds counter restarts.
     */
    @NonNull
    private JSONObject getMarkerJSONObject () throws JSONException
    {
        JSONObject dataCollectionObject;
        dataCollectionObject = new JSONObject ();
        if(collectionStatus.equals(DATA_COLLECTION_STOP) || collectionStatus.equals (DATA_COLLECTION_NONE) )
        {
            dataCollectionObject.put ("Collection", "collection is completed");
        }
        else
        {
            dataCollectionObject.put ("Collection", "collection is in progress");
        }
        if (DEBUG) MistLog.d (tag, "Collection is in progress");
        dataCollectionObject.put ("Date", dateMarkerVisited);
        JSONObject actualObj = new JSONObject ();
        actualObj.put ("X", startX);
        actualObj.put ("Y", startY);

        dataCollectionObject.put ("Actual", actualObj);
        JSONObject destObj = new JSONObject ();
        destObj.put ("X", endX);
        destObj.put ("Y", endY);

        dataCollectionObject.put ("Dest", destObj);
        JSONObject currentObj = new JSONObject ();
        currentObj.put ("X", staticX);
        currentObj.put ("Y", staticY);

        dataCollectionObject.put ("Current", currentObj);
        dataCollectionObject.put ("StaticX", staticX);
        dataCollectionObject.put ("StaticY", staticY);

        if ((endX != -1) && (endY != -1))
        {
            dataCollectionObject.put ("Motion", 1);
            walkSecondsCounter = 0;
        }
        else
        {
            dataCollectionObject.put ("Motion", 0);
        }
        return dataCollectionObject;
    }

    /**
     * Sends the map origin converted from pixels to metres and rounded to three decimals, e.g.
     * originX 500 at ppm 40 gives 12.5. Skipped until a map with a positive ppm is loaded.
     */
    private void getMapDataToSend() throws JSONException{
        if(mstMap!=null && mstMap.ppm>0d && messageObject!= null) {
            messageObject.put("originX", Math.round(mstMap.originX / mstMap.ppm * Math.pow(10d, 3d)) / Math.pow(10d, 3d));
            messageObject.put("originY", Math.round(mstMap.originY / mstMap.ppm * Math.pow(10d, 3d)) / Math.pow(10d, 3d));
        }
    }

    /**
     * Values that arrive between two sends overwrite each other, so only the latest of each is
     * reported.
     */
    private void getLatencyDataToSend() throws JSONException{

        if(responseLatency>-1 && messageObject != null) {
            messageObject.put("Latency", responseLatency);
            responseLatency = -1;
        }

        if(backendLatency>-1 && messageObject != null) {
            messageObject.put("CloudLatency", backendLatency);
            backendLatency = -1;
        }

        if(responseSeqNum>-1 && messageObject != null) {
            messageObject.put("RspSeqNum", responseSeqNum);
            responseSeqNum = -1;
        }

        if(responseWebsocketCounter>-1 && messageObject != null) {
            messageObject.put("RspWSNum", responseWebsocketCounter);
            responseWebsocketCounter = -1;
        }

        if(unansweredRequests>-1 && messageObject != null) {
            messageObject.put("OutstReqs", unansweredRequests);
            unansweredRequests = -1;
        }

        if(timedOutRequests>-1 && messageObject != null) {
            messageObject.put("TimeOutReqs", timedOutRequests);
            timedOutRequests = -1;
        }
    }

    /**
     * Adds LinearAcc, Compass and MilliBars when sensor collection is on. The acceleration array
     * is the sensor manager's current batch; an empty array is sent when there is no previous send
     * time or no sensor manager.
     */
    private void getSensorDataToSend() throws JSONException{
        try {
            if (isSensorCollectionOn) {
                JSONArray linearAccelerationsJSONArray = null;
                if(currentDateTime!=null && mistSensorManager!=null) {
                    linearAccelerationsJSONArray = mistSensorManager.getSensorInformation();

                    sensorAverage(linearAccelerationsJSONArray);
                    if (shouldSendAllSensorInformation == false && linearAccelerationsJSONArray.length() > 10)
                    {
                        // reduce the samples: every sixth one for large batches, otherwise the last 10
                        JSONArray tempLinearAccAppRequired = new JSONArray ();
                        // Batches of at least (SEND_DURATION * 60) / 1000 = 60 samples keep every
                        // sixth sample starting at index 5, so 60 samples become 10; batches of 11
                        // to 59 keep the last 10.
                        if (linearAccelerationsJSONArray.length () >= (SEND_DURATION * 60) / 1000)
                        {
                            for (int i = 0; i < linearAccelerationsJSONArray.length (); ++i)
                            {
                                if (i % 6 == 5)
                                {
                                    tempLinearAccAppRequired.put (linearAccelerationsJSONArray.get (i));
                                }
                            }
                        }
                        else
                        {
                            // take last 10 elements
                            for (int i = linearAccelerationsJSONArray.length () - 10; i < linearAccelerationsJSONArray.length (); ++i)
                            {
                                tempLinearAccAppRequired.put (linearAccelerationsJSONArray.get (i));
                            }
                        }
                        linearAccelerationsJSONArray = tempLinearAccAppRequired;

                        if(linearAccelerationsJSONArray!=null)
                        {
                            messageObject.put ("LinearAcc", linearAccelerationsJSONArray);

                        }
                        else
                        {
                            linearAccelerationsJSONArray = new JSONArray();
                            messageObject.put ("LinearAcc", linearAccelerationsJSONArray);

                        }
                    }
                    else if(linearAccelerationsJSONArray!=null)
                    {
                        messageObject.put ("LinearAcc", linearAccelerationsJSONArray);
                    }

                    else
                    {
                        linearAccelerationsJSONArray = new JSONArray();
                        messageObject.put ("LinearAcc", linearAccelerationsJSONArray);
                    }
                }
                else
                {
                    linearAccelerationsJSONArray = new JSONArray ();
                    messageObject.put ("LinearAcc", linearAccelerationsJSONArray);

                }

                // Compass and pressure are added in every cycle while sensor collection is on,
                // even without an acceleration batch.
                getCompassInformation();
                getAltitudeInformation();
            }
        } catch (NullPointerException exception) {
            // A null batch from the sensor manager ends up here, and then no LinearAcc, Compass or
            // MilliBars entry is added this cycle.
            if (ERROR) MistLog.e(tag, "NPE error while getting sensor data to send " + exception.getMessage());
        }
    }

    /**
     * Takes the headings gathered since the last send under the lock and leaves a new empty array,
     * so each reading is sent once and callbacks never write into the array being sent.
     */
    private void getCompassInformation() throws JSONException {

        JSONArray compass;
        try
        {
            lock.lock ();
            compass = updatedHeading;
            updatedHeading = new JSONArray ();
        }
        finally
        {
            lock.unlock ();
        }
        if(compass!=null)
        {
            messageObject.put("Compass", compass);
            System.out.println("Compass: " + compass);
        }
        else
        {
            compass= new JSONArray ();
            messageObject.put("Compass", compass);
        }
        // Since the next reading below 2 sets the flag again, the hint reaches the host once per
        // send cycle while accuracy stays low.
        if (shouldUpdateAppAboutHeadingAccuracy)
        {
            mstCentralManagerListener.onMistRecommendedAction ("The Compass isn't calibrated. This will affect accuracy. Please move the device in a figure 8 movement till this message disappears.");
            shouldUpdateAppAboutHeadingAccuracy = false;
        }
    }


    public boolean shouldSendPressure = true;
    /**
     * Averages the pressure readings taken since the last send, e.g. 1000.0 and 1002.0 give
     * 1001.0; sends 0 when pressure sending is off or no reading arrived. The buffer is emptied
     * either way.
     */
    private void getAltitudeInformation() throws JSONException {
        JSONArray altitude;
        try
        {
            lock.lock ();
            altitude = updatedAltitude;
            updatedAltitude = new JSONArray ();
        }
        finally
        {
            lock.unlock ();
        }
        double milliBars = 0;
        if(shouldSendPressure) {
            if (altitude != null) {
                double millibarsTotal = 0.0;
                for (int i = 0; i < altitude.length(); i++) {
                    millibarsTotal = millibarsTotal + altitude.getDouble(i);
                }
                if (altitude.length() > 0) {
                    milliBars = millibarsTotal / altitude.length();
                }
            }
        }

        messageObject.put("MilliBars", milliBars);
    }

    /**
     * Converts a y offset in metres from the map origin to latitude: y divided by 6378137 gives
     * radians, and the factor, 180/π, turns them into degrees, e.g. 111.3 m is about 0.001°.
     * Subtracted, so positive y lies south. Rounded to five decimals; 0 when no origin is known.
     */
    private double convertedLatitude(double y) {
        double latitude = 0.0;
        if(getMapOrigin()!= null) {
            latitude = getMapOrigin().latitude - (57.295779513082320876798154814105 * (y / 6378137.0));
            latitude = Math.round(latitude * 1e5) / 1e5;
        }

        return latitude;
    }

    /**
     * Same conversion for x, added eastward and divided by the cosine of the origin latitude,
     * because a degree of longitude shrinks away from the equator; at latitude 60 the same 111.3 m
     * gives about 0.002°.
     */
    private double convertedLongitude(double x) {
        double longitude = 0.0;
        if(getMapOrigin()!= null) {
            longitude = getMapOrigin().longitude + (57.295779513082320876798154814105 * (x / 6378137.0)) / Math.cos(Math.toRadians(getMapOrigin().latitude));
            longitude = Math.round(longitude * 1e5) / 1e5;
        }
        return longitude;
    }

    /**
     * Handles one reply: parses it, updates map selection and smoothing, converts x and y to
     * latitude and longitude and notifies the host with both. A null message instead counts as a
     * missed reply, reports the OS position and pings every NO_RESPONSE_IDLE_TIME misses.
     */
    private void receiveLocationData(String message) {
        receivedMessage = message;
        if (receivedMessage!=null) {
            if (VERBOSE)
                MistLog.v(tag, String.format(Locale.US, "Received location response: %s", receivedMessage));

            // Any reply resets the unanswered count, which restarts the corrective-action
            // sequence.
            numMessageSentWithNoResponseCounter = 0;

            // Only the first reply since construction enables the last-known replay; start()
            // clears it again.
            if (isFirstResponse){
                isFirstResponse = false;
                isLastKnownLocationResponsePossible = true;
            }

            String id = null;
            String timestamp = null;
            double x = 0, y = 0;
            String mapID = null;
            boolean hasMotion = false;
            if (VERBOSE)
                MistLog.v(tag, String.format(Locale.US, "Received %s as location response",receivedMessage));
            canShowMarker = true;
            noResponseIdleTimeCounter = 0;
            try
            {
                JSONObject locationObject = new JSONObject(receivedMessage);
                providePleAndInterceptForDebug(locationObject);

                if (DEBUG)
                    MistLog.d(tag, String.format(Locale.US,"Converted location response to JSON as %s", locationObject.toString()));

                // These fields are required; a missing or mistyped one ends the parsing there, and
                // the values not yet read keep their defaults (0, null or false) for the rest of
                // this method.
                locationObject.getString("ReplyPath");
                id = locationObject.getString("UniqueID");
                timestamp = locationObject.getString("Timestamp");
                x = locationObject.getDouble("XFloat");
                y = locationObject.getDouble("YFloat");
                mapID = locationObject.getString("MapName");

                if (VERBOSE)
                    MistLog.v(tag, String.format(Locale.US, "Location response: id %s, timestamp %s, x %f, y %f map %s", id, timestamp, x, y, mapID));

                lastX = x;
                lastY = y;
                hasMotion = locationObject.getBoolean("Motion");
                double radius = locationObject.getInt("Radius");
                double probability = locationObject.getInt("Probability");
                locationObject.getBoolean("Motion");

                // Passes the reply's sequence number and arrival time to the common manager.
                if (receivedHandle > -1 && mistCommonManager != null) {
                    mistCommonManager.setReceivedResponse(receivedHandle, System.currentTimeMillis());
                }

                // The server-side latency is optional and, when present, goes out as CloudLatency
                // in the next request.
                if (locationObject.has("InfoFromTerminator")) {
                    JSONObject infoFromTerminator = locationObject.getJSONObject("InfoFromTerminator");
                    if(infoFromTerminator.has("Latency_ms")){
                        backendLatency = infoFromTerminator.getDouble("Latency_ms");
                    }
                }

                // The reply's map counts as loaded when it equals both the last map ID and the
                // loaded map's ID. Otherwise the first differing reply records the ID, marks a
                // request pending and queries maps unless the ID is cached; the next reply,
                // finding the request pending, loads it from the cache. So a cached map B replaces
                // A on the second reply naming B.
                if (mapIdFromLEResult != null && mstMap != null && mapID.equals(mapIdFromLEResult) && mstMap.mapId.equals(mapID))
                {
                    isMapRequested = false;
                }
                else
                {
                    mapIdFromLEResult = mapID;
                    if (!isMapRequested)
                    {
                        isMapRequested = true;
                        if (DEBUG)
                            MistLog.d(tag, String.format(Locale.US, "Cache is empty or Cache counter has been exhausted. Getting the new map %s", mapIdFromLEResult));
                        if (mapCache == null || !mapIDCache.contains(mapIdFromLEResult))
                        {
                            mistRestApiManager.sendMapsQuery(siteIdArray);
                        }
                    }
                    else
                    {
                        if (DEBUG)
                            MistLog.d(tag, String.format(Locale.US, "Using cache for the maps for %s", mapIdFromLEResult));
                        getMapDetailsFromCache();
                    }
                    mapChangeCounter++;
                }

                if(DEBUG) MistLog.d(tag,"receiveLocationData: " + locationObject) ;
            }
            catch (JSONException exception)
            {
                if (ERROR) MistLog.e(tag, "JSON Extraction error while parsing location response. " + exception.getMessage());

                mistLoggingMetricsHub.reportLogMessage("Issue parsing the location response: " + receivedMessage, MistOriginator.CENTRAL_MANAGER, MistLogType.ISSUE_PARSING_JSON);
                mistLoggingMetricsHub.increaseMetrics(MistOriginator.CENTRAL_MANAGER, MistLogType.ISSUE_PARSING_JSON);
            }
            didReceiveLocationResponse = false;
            // Turning smoothing off drops the windows, so a later switch-on averages only new
            // replies.
            if (isSmoothingOn == false) {
                if (xPrevious != null)
                    xPrevious = null;
                if (yPrevious != null)
                    yPrevious = null;
                if (DEBUG)
                    MistLog.d(tag, "Smoothing Off");
                responseString = "X " + x + " Y " + y;
            } else {
                if (DEBUG)
                    MistLog.d(tag, "Smoothing On");
                // Smoothed output is the mean of up to the last FILTER_VALUE replies per axis.
                x = averageX (x);
                y = averageY (y);
                double x_string = Math.round(x * 100) / 100;
                double y_string = Math.round(y * 100) / 100;
                responseString = "X " + x_string + " Y " + y_string;
                if (DEBUG)
                    MistLog.d(tag, "Response " + responseString);

            }

            // The listener gets a one-element map array, or null before any map is loaded.
            MSTMap[] maps = null;
            if (mstMap != null) {
                maps = new MSTMap[1];
                maps[0] = mstMap;
            }

            Date currentDate = new Date();
            totalResponses++;

            // The conversion uses the smoothed x and y.
            double latitude = convertedLatitude (y);
            double longitude = convertedLongitude (x);

            if (VERBOSE)
                MistLog.d(tag, String.format(Locale.US, "Converted latitude=%f, longitude=%f", latitude, longitude));

            // A zero result on either axis, which is also what a missing map origin gives, is
            // reported as a null location.
            if ((latitude == 0) || (longitude == 0)) {
                if (WARN) MistLog.w (tag, "MSTCentralManager: setting the lat long to null");
                location = null;
            } else {
                MistLog.i(tag, "MSTCentralManager: setting the lat long");
                location = new LatLng (latitude, longitude);
            }

            if (INFO) MistLog.i(tag, "Receiving location with map");

            String msgStr = (location == null) ? "onLocationUpdated: location = NULL" : "onLocationUpdated: lat = " + location.latitude + ", lng = " + location.longitude;
            if (INFO) MistLog.i(tag, msgStr);

            mstCentralManagerListener.receivedLogMessageForCode("Receiving location with map", MSTCentralManagerStatusCode.MSTCentralManagerStatusCodeReceivedLE);
            mstCentralManagerListener.receivedVerboseLogMessage("Receiving location with map");
            mstCentralManagerListener.onLocationUpdated(location, maps, SourceType.MIST, currentDate);

            // The relative point is always sent from the cloud values, even when latitude and
            // longitude are null.
            relativeLocation = new MSTPoint(x, y, hasMotion, MSTPointType.Cloud);

            String logRelativeLocation = "BLUEDOT: Using LE (x=" + x + ", y=" + y + ", hasMotion=" + (hasMotion ? "1" : "0") + ", Type=0";
            if(VERBOSE) { MistLog.v(tag, logRelativeLocation); }
            mstCentralManagerListener.receivedVerboseLogMessage(logRelativeLocation);

            // The recovery alert is sent with every reply while alerts are on.
            if(getIfShouldSendAlerts())
            {
                sendAlerts("Started received Mist location from the cloud", "Clear");
            }

            // logging for blue-dot feature
            String logString = "X: " + relativeLocation.x + "Y: " + relativeLocation.y;

            mstCentralManagerListener.receivedLogMessageForCode(logString, MSTCentralManagerStatusCode.MSTCentralManagerStatusCodeSentJSON);
            if(VERBOSE) MistLog.v (tag, "onRelativeLocationUpdated: x = " + relativeLocation.x + ", y = " + relativeLocation.y);
            mstCentralManagerListener.onRelativeLocationUpdated(relativeLocation, maps, currentDate);

            if (location != null) {
                if (VERBOSE)
                    MistLog.v(tag, "Location: " + timestamp + " Lat = " + location.latitude + "; Long = " + location.longitude);
                else if (VERBOSE)
                    MistLog.v(tag, "Relative Location:" + timestamp + " X = " + relativeLocation.x + " Y = " + relativeLocation.y);
            }
        } // if receivedMessage is null
        else {
            // A null reply makes the marker unavailable and counts as one idle cycle.
            canShowMarker = false;
            noResponseIdleTimeCounter++;
            mistLoggingMetricsHub.reportLogMessage("No location response received from cloud. Switching to OS location", MistOriginator.CENTRAL_MANAGER, MistLogType.NO_MIST_LOCATION);
            Location osLocation = mistLocationManager.getCurrentLocation();
            Date currentDate = new Date();
            if (osLocation != null)
                if (INFO) MistLog.i(tag, "onLocationUpdated: lat = " + osLocation.getLatitude() + ", lng = " + osLocation.getLongitude());
            mstCentralManagerListener.onLocationUpdated(new LatLng (osLocation.getLatitude(), osLocation.getLongitude()), null, SourceType.OS, currentDate);
            // Every NO_RESPONSE_IDLE_TIME consecutive null replies, 8 by default, trigger a
            // health-check ping; the count restarts after each ping and on any real reply.
            if (noResponseIdleTimeCounter == NO_RESPONSE_IDLE_TIME) {
                webSocketManagerProducer.sendHealthCheckPing();
                noResponseIdleTimeCounter = 0;
            }
        }
    }

    /**
     * Moving average over a window of FILTER_VALUE: values are appended until five are held, then
     * the oldest is dropped for each new one. Inputs 1, 2, 3, 4, 5, 6 return 1, 1.5, 2, 2.5, 3 and
     * finally the mean of 2 to 6, which is 4.
     */
    private double averageX(double x)
    {
        if (xPrevious == null)
        {
            xPrevious = new ArrayList<> ();
        }
        if (xPrevious.size() < FILTER_VALUE)
        {
            xPrevious.add (x);
        }
        else if (xPrevious.size () == FILTER_VALUE)
        {
            xPrevious.remove (0);
            xPrevious.add (x);
        }
        double xTotal = 0.0;
        for (int i=0; i<xPrevious.size(); i++)
        {
            xTotal = xTotal + xPrevious.get(i);
        }
        return xTotal/xPrevious.size();
    }

    /**
     * Same moving average as averageX, with its own window for y.
     */
    private double averageY(double y)
    {
        if (yPrevious == null)
        {
            yPrevious = new ArrayList<> ();
        }
        if (yPrevious.size() < FILTER_VALUE)
        {
            yPrevious.add (y);
        }
        else if (yPrevious.size () == FILTER_VALUE)
        {
            yPrevious.remove (0);
            yPrevious.add (y);
        }
        double yTotal = 0.0;
        for (int i=0; i<yPrevious.size(); i++)
        {
            yTotal = yTotal + yPrevious.get(i);
        }
        return yTotal/yPrevious.size();
    }

    /**
     * Enabling remote logging for the given session
     * @param mistUUID session name
     */
    public void enableRemoteLogging (String mistUUID)
    {
        // Remote logging is keyed by the given session name; onLoggingLevelChanged passes
        // mistUUID.
        Context context = application.getApplicationContext ();
        MistLog.enableRemoteLogging (context, mistUUID);
    }

    /**
     * Disabling remote logging
     */

    public void disableRemoteLogging ()
    {
        MistLog.disableRemoteLogging ();
    }

    /**
     * Enabling debug logging to a file on the device
     */

    public void enableDebugLogging ()
    {
        // Only checked by ressurectLocationUpdates, which then resets it, so each call covers one
        // restart.
        enableDebugLogging = true;
    }

    /**
     * Disabling debug logging to a file on the device
     */

    public void disableDebugLogging ()
    {
        enableDebugLogging = false;
        // Removes the file that errorLogging writes on external storage.
        File errorLevelFile = new File(Environment.getExternalStorageDirectory() + "/logfile.log");
        if (errorLevelFile.exists()) {
            errorLevelFile.delete();
        }
    }

    /**
     * Recreates logfile.log on external storage and starts a logcat process that writes the device
     * log into it; only an IOException is caught and logged.
     */
    protected void errorLogging()
    {
        try
        {
            File errorLevelFile = new File(Environment.getExternalStorageDirectory() + "/logfile.log");
            if (errorLevelFile.exists()) {
                errorLevelFile.delete();
            }
            errorLevelFile.createNewFile();
            String cmd = "logcat -f " + errorLevelFile.getAbsolutePath();
            Runtime.getRuntime().exec(cmd);
        }
        catch (IOException exception)
        {
            if (ERROR) MistLog.e(tag, "IOException in error logging. " + exception.getMessage());
        }
    }

    /**
     * Method used saving the client information
     @param mobileClientInformation name of the client that should be saved
     */


    public void saveClientInformation(String mobileClientInformation)
    {
        // mistRestApiManager exists only after start(); the result comes back through
        // onClientInformationUpdated.
        mistRestApiManager.saveClientInformation(mobileClientInformation);

    }

    /**
     * Method used for getting the client information
     */


    public void getClientInformation()
    {
        // The answer arrives in onClientInformation, which updates the client name used in
        // requests.
        mistRestApiManager.sendClientInformationQuery();

    }

    /**
     * Start the Mist Manager in the foreground
    */
    public void start()
    {
        // Starts the heartbeat thread in all cases, but the location machinery only on API 21 or
        // higher; on older systems the host receives an error instead.
        startImAlive();
        if (Build.VERSION.SDK_INT >= 21)
        {
            if (INFO)
                MistLog.i (tag, "OS version is at or higher than level 21. Mist Location will function as expected");
            // Disables the last-known replay; receiveLocationData enables it only on the first
            // reply since construction.
            isLastKnownLocationResponsePossible = false;
            isAppStarted = true;
            ressurectLocationUpdates ();
        }
        else
        {
            MistLog.a (tag, "OS version is lower than Level 20. Mist location will not function as expected");
            mstCentralManagerListener.onMistErrorReceived("OS version is lower than Level 21. Mist location will not function as expected", new Date());
        }
    }

    /**
     * Restart Mist manager
     */
    public void ressurectLocationUpdates() {
        // Rebuilds the connection objects and managers that stop released, resets the collection
        // flags and restarts the one-second send loop; the websocket itself is connected later by
        // sendMethod once internet is available.
        if (DEBUG)
            MistLog.d (tag, "Starting MSTCentralManager: ");

        if(enableDebugLogging)
            errorLogging();
        // Set from the existing beacon manager before initiateManagers, which sets it again when it
        // creates a new one; a beacon manager that already exists is reused with collection marked on.
        isBeaconCollectionOn = mistBeaconManager != null;

        // The websocket manager must exist first, because initiateManagers hands it to the REST
        // manager.
        initWebSocket();
        initiateManagers();

        // The metrics hub survives stop and is only created once.
        if (mistLoggingMetricsHub == null)
        {
            mistLoggingMetricsHub = new MistLoggingMetricsHub ();
            shouldSendMetricsNow = mistLoggingMetricsHub.shouldSendMetricsNow;
        }

        // Location and sensor collection restart only on the first connected tick, where
        // sendMethod turns these flags on again.
        isLocationCollectionOn = false;
        isSensorCollectionOn = false;
        isWifiCollectionOn = false;
        // Clears the request made by enableDebugLogging after errorLogging has already acted on
        // it.
        enableDebugLogging = false;
        shouldSendLocationResponseAlways = true;

        if(VERBOSE) MistLog.v (sdkName, "Mist Manager Start");
        if(DEBUG) MistLog.d (tag, "Connecting to");
        if(DEBUG) MistLog.d (tag, hostUri);
        if(DEBUG) MistLog.d (tag, topic);

        startServicesAndUpdate();
    }

    /**
     * Creates each manager only when missing, so managers that survived a stop are reused. A new
     * beacon manager starts scanning at once; the location and sensor managers are started later
     * by sendMethod.
     */
    private void initiateManagers(){
        if (mistRestApiManager == null)
        {
            mistRestApiManager = new MistRestApiManager(webSocketManagerProducer, this);
            mistRestApiManager.setRestListener();
        }

        if (mistBeaconManager == null)
        {
            // A window below 1 selects the constructor without the window and raw-RSSI options.
            if (beaconSlidingWindow >= 1)
            {
                mistBeaconManager = new MistBeaconManager(this, application, sdkName, sdkName, this, batteryUsage, beaconSlidingWindow, shouldSendRawRSSIs);
            }
            else
            {
                mistBeaconManager = new MistBeaconManager(this, application, sdkName, sdkName, this, batteryUsage);
            }

            mistBeaconManager.defaultAPHUUID = defaultAPHUUID;
            mistBeaconManager.start();
            isBeaconCollectionOn = true;
        }

        if (mistLocationManager == null)
        {
            mistLocationManager = new MistLocationManager(this, application, sdkName);
            // A new location manager resets the reconnect flag, so the next connect performs the
            // first-time start-up again.
            isReconnect = false;
        }

        if (mistSensorManager == null)
        {
            mistSensorManager = new MistSensorManager(this, application, sdkName, this);
        }

        if (mistVirtualBeaconManager == null){
            mistVirtualBeaconManager = new MistVirtualBeaconManager(this);
        }
    }

    /**
     * Chooses the websocket host, request topic and log topic by environment name, compared
     * ignoring case, and creates the websocket manager once. environment must be set before
     * start(), since it is dereferenced here; an unknown name keeps the defaults, which match the
     * Production choice, and leaves the walk and static topics null.
     */
    private void initWebSocket(){
        if (mistCommonManager == null)
        {
            mistCommonManager = new MistCommonManager(this);
        }

        if(webSocketManagerProducer == null) {
            hostUri ="wss://client-terminator.example:443/ws";
            topic = "mobile-client-production";
            logTopic = "mobile-logs-production";

            if(this.environment.equalsIgnoreCase("Production")) {
                hostUri ="wss://client-terminator.example:443/ws";
                topic = "mobile-client-production";
                logTopic = "mobile-logs-production";
                logTopic = "mobile-logs-production";
            } else if(this.environment.equalsIgnoreCase("Staging")) {
                hostUri ="wss://client-terminator-staging.example:443/ws";
                topic = "mobile-client-staging";
                logTopic = "mobile-logs-staging";
            } else if(this.environment.equalsIgnoreCase("Dev")) {
                hostUri ="wss://client-terminator-dev.example:443/ws";
                topic = "mobile-client-dev";
                logTopic = "mobile-logs-dev";
            } else if(this.environment.equalsIgnoreCase("Kalam")) {
                hostUri ="wss://client-terminator-kalam.example:443/ws";
                topic = "mobile-client-kalam";
                logTopic = "mobile-logs-kalam";
            }

            if(this.environment.equalsIgnoreCase("Production")) {
                walkToolTopic = "mobile-walk-about-production";
                staticCollectionTopic = "mobile-static-collection-production";
            } else if(this.environment.equalsIgnoreCase("Staging")) {
                walkToolTopic = "mobile-walk-about-staging";
                staticCollectionTopic = "mobile-static-collection-staging";
            } else if(this.environment.equalsIgnoreCase("Dev")) {
                walkToolTopic = "mobile-walk-about-dev";
                staticCollectionTopic = "mobile-static-collection-dev";
            } else if(this.environment.equalsIgnoreCase("Kalam")) {
                walkToolTopic = "mobile-walk-about-kalam";
                staticCollectionTopic = "mobile-static-collection-kalam";
            }

            // A setting (system property) that replaces the location server's address, for
            // example to point it at a local server.
            hostUri = System.getProperty("dranotia.hostUri", hostUri);
            // Created only once; later restarts reuse it, so host or environment changes after the
            // first start do not reach the connection.
            webSocketManagerProducer = new MistWebSocketManager(application.getApplicationContext(), this, orgId, orgSecret, hostUri, mistCommonManager);
        }
    }

    /**
     * Replaces the update looper thread, points the scheduled runnable at sendingTask and starts
     * the one-second scheduler, then calls MistDeviceInfoManager.getDeviceInfoFromAP with the
     * application context.
     */
    private void startServicesAndUpdate() {
        runnable = null;
        updateRunnable = null;
        if (updateHandler != null) {
            // Quitting the old looper ends its thread before a new one is created.
            updateHandler.getLooper().quitSafely();
        }
        updateHandler = null;

        if (updateHandler == null) {
            HandlerThread updateHandlerThread = new HandlerThread ("Update");
            updateHandlerThread.start ();
            updateHandler = new Handler (updateHandlerThread.getLooper ());
        }

        runnable = new Runnable () {
            @Override
            public void run() {
                sendingTask.run();
            }
        };
        // runnable is assigned just above, so the scheduler created here runs the new one.
        runnableTask.run();

        MistDeviceInfoManager.getDeviceInfoFromAP (application.getApplicationContext ());
    }

    /**
     * Runs on every scheduler tick. Connected with internet: report the end of any outage, do
     * first-time start-up, then either refresh sites every SEND_REST_REQUEST ticks or send a
     * request. No internet: note when the outage began. Internet but not connected: try to
     * connect.
     */
    private void sendMethod()
    {
        if(isConnected && checkInternetConnection()) {

            // The outage length in seconds goes into the next request's Debug block as NoInternet;
            // e.g. an outage from 10:00:00 to 10:01:30 gives 90.
            if(lastInternetDown != null)
            {
                Date currentDate = new Date();
                noInternet = (currentDate.getTime() - lastInternetDown.getTime())/1000;
                MistLog.i(tag,"No internet for " + noInternet);
                lastInternetDown = null;


                if(getIfShouldSendAlerts())
                {
                    sendAlerts(String.format("Internet has been down for %d secs", noInternet), "CLEAR");
                }

            }

            // First connected tick: start location and sensor collection and query sites and
            // client information; the sites reply then triggers the beacon query.
            if (isFirstTime)
            {
                if (INFO)
                    MistLog.i("Mist Info", "Starting Mist beacon");

                mistLocationManager.start();
                isLocationCollectionOn = true;
                mistSensorManager.start();
                isSensorCollectionOn = true;

                mistRestApiManager.sendSitesQuery();
                if (INFO)
                    MistLog.i (tag, "Downloading sites");
                mstCentralManagerListener.receivedLogMessageForCode("Downloading sites", MSTCentralManagerStatusCode.MSTCentralManagerStatusCodeDownloadingMetaData);
                mistRestApiManager.sendClientInformationQuery();
                isFirstTime = false;
            }
            // The refresh tick replaces a send: with 28800 at one tick per second, sites are
            // re-queried after about eight hours of connected time, and no request goes out on
            // that tick.
            if(counterSinceLastRestRequest >= SEND_REST_REQUEST)
            {
                mistRestApiManager.sendSitesQuery();
                if (INFO) MistLog.i (tag, "Downloading sites");
                mstCentralManagerListener.receivedLogMessageForCode("Downloading sites", MSTCentralManagerStatusCode.MSTCentralManagerStatusCodeDownloadingMetaData);
                counterSinceLastRestRequest = 0;
            }
            else
            {
                counterSinceLastRestRequest++;
                // Sends only when the previous send has handed off its request and at least 900 ms
                // have passed since the last send began; with a 1000 ms tick this normally lets
                // every tick send.
                if(!isSending && (timeSent == -1 || (System.currentTimeMillis() - timeSent) >= 900 )) {
                    timeSent = System.currentTimeMillis();
                    // During walk collection, counts the ticks that start a send.
                    if(collectionStatus.equals(DATA_COLLECTION_START)) {
                        collectionCounter++;
                    }
                    send();
                }
            }
            if(sentCount == 0) {
                if (WARN) MistLog.w("Websocket", "No Packet");
            }
        }
        else if(!checkInternetConnection()) {
            // Without internet the marker is hidden and a pending connection attempt is forgotten,
            // so reconnectConnection can start a new one later.
            canShowMarker = false;
            isConnectionToWebSocketInitated = false;
            if(DEBUG) MistLog.d(tag,"Connection to websocket is " + (isConnected ? "Up" : "Down"));
            if (WARN) MistLog.w(tag,"No Internet Connection");

            // Keeps the start of the outage; later offline ticks do not move it.
            if(lastInternetDown == null)
            {
                lastInternetDown = new Date();
            }
        }
        else if(checkInternetConnection())
        {
            if (INFO) MistLog.i("Mist Info", "Internet Connection is back");
            // Internet is up but the websocket is not connected: start a connection attempt or
            // report the pending one.
            reconnectConnection();

            if(getIfShouldSendAlerts())
            {
                sendAlerts("Attempting reconnect", "Msg");
            }
        }
        else {
            canShowMarker = false;
            noResponseIdleTimeCounter ++;

            if (noResponseIdleTimeCounter == NO_RESPONSE_IDLE_TIME) {
                webSocketManagerProducer.sendHealthCheckPing();
            }
        }
    }

    /**
     * Uses the internet flag set by the preceding checkInternetConnection call. Starts
     * connectToMist only when no attempt is pending; the attempt stays pending until onConnected,
     * onDisconnected, onError or an offline tick clears it.
     */
    private void reconnectConnection(){
        if (isInternetConnection && !isConnectionToWebSocketInitated)
        {
            HashMap<String, String> connectionStatsMsg = new HashMap<>();
            connectionStatsMsg.put("Attempting Connection", String.format("%s",new Date()));
            // Reports the attempt with the current time through
            // MistAlertMechanism.sendConnectionStats.
            MistAlertMechanism.sendConnectionStats(connectionStatsMsg, getMistUUID());

            if (INFO)
                MistLog.i(tag, "Connecting to web-socket");
            mstCentralManagerListener.receivedLogMessageForCode("Connecting to web-socket", MSTCentralManagerStatusCode.MSTCentralManagerStatusCodeConnecting);
            // Clearing isAppStarted here lets a later return to the foreground restart the updates
            // in setAppMode.
            isAppStarted = false;
            webSocketManagerProducer.connectToMist();
            isConnectionToWebSocketInitated = true;
        }
        else if(isInternetConnection && isConnectionToWebSocketInitated)
        {
            if (INFO)
                MistLog.i("Mist Info", "Reconnection to websocket initiated already");

            if(getIfShouldSendAlerts())
            {
                sendAlerts("Attempting reconnect", "Msg");
            }
        }
        else {
            isConnectionToWebSocketInitated = false;
        }
    }

    /**
     * Stops the send loop, disconnects the websocket and stops and releases each manager whose
     * collection flag is on; the websocket manager, REST manager and metrics hub are kept for the
     * next start, and released managers are created again by initiateManagers.
     */
    private void terminateLocationUpdates()
    {
        if (VERBOSE) MistLog.v (sdkName, "Mist Manager Stop");

        // Forgets the current map ID, so the first reply after a restart selects its map again.
        mapIdFromLEResult = null;

        if(scheduledFuture != null) {
            // Interrupts a send in progress, then shuts down the executor so no further tick runs.
            scheduledFuture.cancel(true);
        }
        scheduledFuture = null;
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = null;
        runnable = null;

        webSocketManagerProducer.disconnect ();
        canShowMarker = false;

        if(isWifiCollectionOn && mistWifiManager != null) {
            mistWifiManager.stop();
            mistWifiManager = null;
            isWifiCollectionOn = false;
        }
        if(mistLocationManager!=null && isLocationCollectionOn) {
            isLocationCollectionOn = false;
            mistLocationManager.stop();
            mistLocationManager = null;
        }
        if(mistBeaconManager!=null && isBeaconCollectionOn) {
            mistBeaconManager.stop();
            mistBeaconManager = null;
            isBeaconCollectionOn = false;
        }
        if(mistSensorManager!=null && isSensorCollectionOn) {
            mistSensorManager.stop();
            mistSensorManager = null;
            isSensorCollectionOn = false;
        }
    }
    /**
     * Stop the mist manager
     */

    public void stop()
    {
        // Marks the app as not started, stops the heartbeat thread, then tears down the send loop,
        // websocket and managers.
        if (VERBOSE) MistLog.v (sdkName, "Mist Manager Stop");
        isAppStarted = false;
        stopImAlive();
        terminateLocationUpdates();
    }

        /**
         * Waits about 30 seconds on a new TestLab2 thread and then starts a beacon test lasting
         * duration minutes. The runnable counts one-second ticks and starts the test when the
         * counter reaches 60/2 = 30, on the 31st tick; calling again cancels a pending delay and
         * starts a new one.
         */
        public void startTestsForDurationInMins(final long duration)
        {
            if (testLabTimer2 != null) {
                if(testLabRunnable2 != null) {
                    testLabTimer2.removeCallbacks(testLabRunnable2);
                    testLabRunnable2 = null;
                }
                testLabTimer2 = null;
            }
            HandlerThread testLabHandlerThread2 = new HandlerThread ("TestLab2");
            testLabHandlerThread2.start ();
            testLabTimer2 = new Handler (testLabHandlerThread2.getLooper ());
            final int[] counter = {0};
            testLabTimer2.postDelayed (testLabRunnable2 = new Runnable ()
            {
                @Override
                public void run()
                {
                    if (counter[0] == 60/2)
                    {
                        testLabTimer2.removeCallbacks (testLabRunnable2);
                        testLabRunnable2 = null;
                        testLabTimer2 = null;
                        startTestsNowForDurationInMins (duration);
                    }
                    else
                    {
                        counter[0]++;
                        testLabTimer2.postDelayed (testLabRunnable2, 1000);
                    }
                }
            }, 1000);
        }

        /**
         * Collects every minor listed under the orgId UUID, matched ignoring case, and the first
         * major met in map order, then starts the test; nothing happens while a test runs or
         * before any beacons are known.
         */
        private void startTestsNowForDurationInMins (long duration)
        {
            if (!isInTestingLab)
            {
                if (vBLEList == null || vBLEList.keySet().size() <= 0)
                {
                    isInTestingLab = false;
                    return;
                }
                // -1 means no major found yet; it stays -1 when no UUID matches the orgId.
                int majorForBeacon = -1;
                ArrayList<Integer> minorLists = new ArrayList <> ();
                for (String uuid : vBLEList.keySet())
                {
                    // only the first major is used
                    if(uuid.equalsIgnoreCase(this.orgId))
                    {
                        HashMap<Integer, Integer[]> majorMinorList = vBLEList.get (uuid);
                        for(int major: majorMinorList.keySet())
                        {
                            if (majorForBeacon == -1) {
                                majorForBeacon = major;
                            }
                            Integer[] minorArray = majorMinorList.get(major);
                            ArrayList<Integer> minorList = new ArrayList <> (Arrays.asList(minorArray));
                            minorLists.addAll (minorList);
                        }
                    }
                }
                startTests(convertIntegers (minorLists), this.orgId, majorForBeacon, duration);
            }
        }
        /**
         * Copies the list into an array in iteration order; an empty list gives an empty array.
         */
        public static Integer[] convertIntegers(ArrayList<Integer> integers)
        {
            Integer[] ret = new Integer[integers.size()];
            Iterator<Integer> iterator = integers.iterator();
            for (int i = 0; i < ret.length; i++)
            {
                ret[i] = iterator.next().intValue();
            }
            return ret;
        }

        /**
         * Points the beacon manager's test fields at the given UUID, major and minors and clears
         * them after duration minutes, counted as one-second ticks on a TestLab thread; duration 2
         * ends on the tick where the counter reaches 120, about 121 s after start.
         */
        private void startTests (Integer[] minorArray, String testBeaconUUID, int majorForBeacon, final long duration)
        {
            isInTestingLab = true;
            mistBeaconManager.testBeaconUUID = testBeaconUUID;
            mistBeaconManager.testBeaconMajor = majorForBeacon;
            mistBeaconManager.testBeaconMinorArray = minorArray;

            if (testLabTimer != null) {
                if(testLabRunnable != null) {
                    testLabTimer.removeCallbacks(testLabRunnable);
                    testLabRunnable = null;
                }
                testLabTimer = null;
            }
            HandlerThread testLabHandlerThread = new HandlerThread ("TestLab");
            testLabHandlerThread.start ();
            testLabTimer = new Handler (testLabHandlerThread.getLooper ());
            final int[] counter = {0};
            testLabTimer.postDelayed (testLabRunnable = new Runnable ()
            {
                @Override
                public void run()
                {
                    // one tick per second for the given number of minutes
                    if (counter[0] == duration * 60)
                    {
                        mistBeaconManager.testBeaconMinorArray = null;
                        mistBeaconManager.testBeaconUUID = null;
                        mistBeaconManager.testBeaconMajor = 0;
                        isInTestingLab = false;
                        testLabTimer.removeCallbacks (testLabRunnable);
                        testLabRunnable = null;
                        testLabTimer = null;
                    }
                    else
                    {
                        counter[0]++;
                        testLabTimer.postDelayed (testLabRunnable, 1000);
                    }
                }
            }, 1000);
        }

        /**
         * Returns true on the first WIFI or MOBILE network that is connected, matching type names
         * ignoring case, and sets isInternetConnection accordingly. Reachable alerts go out once
         * per recovery, over mobile data only when 60 s have passed since the last mobile check;
         * every call that finds no network sends a not-reachable alert while alerts are on.
         */
        public boolean checkInternetConnection() {
        ConnectivityManager conMgr = (ConnectivityManager)application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();

        for (NetworkInfo ni : netInfo) {
            if (((ni.getTypeName().equalsIgnoreCase("WIFI"))||(ni.getTypeName().equalsIgnoreCase("MOBILE"))) && ni.isConnected()) {
                isInternetConnection = true;

                if(ni.getTypeName().equalsIgnoreCase("WIFI")){
                    if(!isSentAlertInternetReachable && getIfShouldSendAlerts())
                    {
                        sendAlerts("Internet reachable", "Msg");
                        isSentAlertInternetReachable = true;
                    }
                }
                else if(lastInternetReachableAlert != null && ((new Date().getTime() - lastInternetReachableAlert.getTime()) > 60000)){
                    lastInternetReachableAlert = new Date();
                    if(!isSentAlertInternetReachable && getIfShouldSendAlerts())
                    {
                        sendAlerts("Internet reachable", "Msg");
                        isSentAlertInternetReachable = true;
                    }
                }

                if(MistLogParameters.getLoggingLevel() > 0){
                    return true;
                }
                return true;
            }
        }

        isInternetConnection = false;
        if(getIfShouldSendAlerts())
        {
            isSentAlertInternetReachable = false;
            sendAlerts("Internet not reachable", "Alert");
        }

        return false;
    }

    /**
     * Inserts dashes into a UUID written without them: the string is split 8-4-4-4-rest and
     * joined, so "0123456789abcdef0123456789abcdef" becomes
     * "01234567-89ab-cdef-0123-456789abcdef". A string already dashed at positions 8, 13, 18 and
     * 23 is returned unchanged. The input needs at least 24 characters, since those positions are
     * read.
     */
    private String transformStringToUUIDFormat(String string)
    {

        if ((string.charAt(8) != '-') || (string.charAt(13) != '-') ||
                (string.charAt(18) != '-') || (string.charAt(23) != '-')) {

            String temp = string;

            String part1 = temp.substring(0, 8);
            String part2 = temp.substring(8, 12);
            String part3 = temp.substring(12, 16);
            String part4 = temp.substring(16, 20);
            String part5 = temp.substring(20);

            if (temp.charAt(8) != '-') {
                part1 = part1 + "-";
            }
            if (temp.charAt(13) != '-') {
                part2 = part2 + "-";
            }
            if (temp.charAt(18) != '-') {
                part3 = part3 + "-";
            }
            if (temp.charAt(23) != '-') {
                part4 = part4 + "-";
            }

            temp = part1 + part2 + part3 + part4 + part5;
            string = temp;
        }

        return string;
    }

    /**
     * Calls this method once a connection with mist systems is established. Please note - any data queried using the APIs from mist systems before the connection is established might fail.
     * @param webSocket The websocket that was connected
     */

    @Override
    public void onConnected(WebSocket webSocket) {
        // Resets per-connection state (map cache, map ID, sequence number, unanswered and
        // no-beacon counters), starts a background send period when in background mode, and raises
        // the connection counter so requests of this connection carry a new WebsocketNum.
        isConnectionUnderway = false;
        if(DEBUG) MistLog.d(tag, "Connected to Mist Systems");
        MistLog.i(tag,"Connected to Mist Systems");
        mstCentralManagerListener.receivedLogMessageForCode("Connected", MSTCentralManagerStatusCode.MSTCentralManagerStatusCodeConnected);
        isConnected = true;
        // The map cache is dropped on every connect, so a map named by a later reply is fetched
        // again rather than read from the old cache.
        mapCache = null;
        mapIDCache = null;
        if(appMode == AppMode.BACKGROUND)
        {
            //set the state to be sending
            backgroundState = BackgroundState.Sending;
            backgroundSendCounter = 0;
            sendStart = 0;
        }
        mapIdFromLEResult = null;
        if(VERBOSE)
            MistLog.v(tag, String.format(Locale.US,"Map cache is null"));
        numMessageSentWithNoResponseCounter = 0;
        seqNum = 1;
        noBeaconsHeard = 0;
        mapChangeCounter = 0;
        webSocketCounter ++;
        // A reconnect after a failed ping skips the first-time site and client queries; once
        // isReconnect is set, this holds for every later connect until a new location manager is built.
        if(!isReconnect) {
            isFirstTime = true;
        }
        else{
            isFirstTime = false;
        }
        // Allows a new connection attempt after a later drop.
        isConnectionToWebSocketInitated = false;
    }

    /**
     * Calls this method once a connection with mist systems has been disconnected. Please note - any data queried using the APIs from mist systems can fail..
     * @param reason This specifies the reason that the websocket connection was disconnected
     * @param code This specifies the status code for the disconnected
     * @param webSocket The websocket that was connected
     */

    @Override
    public void onDisconnected(WebSocket webSocket, int code, String reason) {
        // Codes 998 and 999 are both logged as failed pings and mark the next connect as a
        // reconnect, which skips the first-time start-up; other codes are only logged. The attempt
        // flag is cleared so sendMethod can reconnect on a later tick.
        isConnectionUnderway = false;
        if(DEBUG) MistLog.d(tag, "Disconnected from Mist Systems " + reason + " Code" + code);
        if(code == 998) {
            if(ERROR) MistLog.e("Mist Health Check", "Ping to the websocket failed");
            isReconnect = true;
        }
        else if(code == 999) {
            if(ERROR) MistLog.e(tag, "Ping to the websocket failed");
            isReconnect = true;
        }
        else
        {
            if(WARN) MistLog.w(tag,"Disconnected from Mist Systems " + reason + " Code" + code);
        }
        isConnected = false;
        isConnectionToWebSocketInitated = false;
        MistLog.i(tag,"Disconnected from Mist cloud");
        mstCentralManagerListener.receivedLogMessageForCode("Disconnected", MSTCentralManagerStatusCode.MSTCentralManagerStatusCodeDisconnected);
    }

    /**
     * Receive custom error response while connecting and/or maintaining a persistent connection to the Mist Platform
     * @param exception This is the custom exception on the error
     */

    @Override
    public void onError(Exception exception) {
        // Clears the connection and attempt flags so the next tick with internet starts a new
        // connection attempt.
        isConnectionUnderway = false;
        isConnectionToWebSocketInitated = false;
        String exceptionAsString = MistExceptionUtils.exceptionStackTraceToString (exception);
        MistLog.d(tag,"onError: stacktrace = '" + exceptionAsString + "'");
        exception.printStackTrace ();
        isConnected = false;
    }

    /**
     * Receive custom message response while connecting and/or maintaining a persistent connection to the Mist Platform
     @param string Received response as a string
     */
    @Override
    public void onMessage(WebSocket webSocket, String string) {
        if(VERBOSE) MistLog.v(tag,"Received: " + string);
    }

    @Override
    public void onLocationResponse(WebSocket webSocket, String string, int seqNum) {
        // Only messages containing "ReplyPath" are treated as location replies; the sequence
        // number is kept so receiveLocationData can report the reply time for it.
        if (string.contains ("ReplyPath"))
        {
            didReceiveLocationResponse = true;
            receivedMessage = string;
            receivedHandle = seqNum;
            receiveLocationData(string);
            if(DEBUG) MistLog.d(tag, "receivedReplyPath from onMessage: " + string);
        }
    }

    @Override
    public void onNotificationMessage(WebSocket webSocket, String message) {
        // Messages that NotificationCommon recognises go to the host listener and to the
        // virtual-beacon manager; others are only logged.
        if (NotificationCommon.getNotification (message) != null)
        {
            if(DEBUG) MistLog.d(tag, "Notification " + NotificationCommon.getNotification (message));
            if(mstCentralManagerListener!=null){
                mstCentralManagerListener.onNotificationReceived (new Date (), NotificationCommon.getNotification (message).toString ());
            }

            if(mistVirtualBeaconManager != null) {
                mistVirtualBeaconManager.didReceiveClientMsg(message);
            }
        }
        else{
            if(DEBUG) MistLog.d(tag, "Not Notification " + message);
        }
    }

    /**
     * Receive status from the Mist cloud
     @param message Status on the connection with the mist cloud
     */
    @Override
    public void onConnectionStatus(WebSocket webSocket, String message) {
        if(INFO)MistLog.i("Mist Info", "Status: " + message);
        if(DEBUG) MistLog.d(tag, "Status: " + message);
    }

    /**
     * Receive the response of the sites from Mist
     @param jsonArray JSONArray of the mist sites
     */

    @Override
    public void onSitesQuery(JSONArray jsonArray) {
        // Second step of the metadata chain: stores the site IDs and queries the beacons of those
        // sites. When isUpdateTime is set, it also forgets the map ID and re-queries maps once.
        String responseMsg = "Received sites from API: " + jsonArray.toString();
        if(INFO) MistLog.i(tag,responseMsg);
        mstCentralManagerListener.receivedLogMessageForCode("Received sites from API", MSTCentralManagerStatusCode.MSTCentralManagerStatusCodeDownloadingMetaData);
        mstCentralManagerListener.receivedVerboseLogMessage(responseMsg);

        siteIdArray = new String[jsonArray.length()];
        for(int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject sitesObject = jsonArray.getJSONObject(i);
                siteIdArray[i] = sitesObject.get("id").toString();
            } catch (JSONException exception) {
                if (ERROR) MistLog.e(tag, "JSON Extraction error in Sites REST Query. " + exception.getMessage());
            }
        }

        mistRestApiManager.sendBeaconsQuery(siteIdArray);
        String sitesMsg = "Downloading beacons for sites: " + siteIdArray.toString();
        if (INFO)
            MistLog.i (tag, sitesMsg);
        mstCentralManagerListener.receivedLogMessageForCode(sitesMsg, MSTCentralManagerStatusCode.MSTCentralManagerStatusCodeDownloadingMetaData);
        mstCentralManagerListener.receivedVerboseLogMessage(sitesMsg);

        if(isUpdateTime){
            mapIdFromLEResult = null;
            mistRestApiManager.sendMapsQuery(siteIdArray);
            isUpdateTime = false;
        }
    }

    /**
     * Receive the response of the beacons from Mist
     @param beaconsArrayList ArrayList of JSONArrays for each site
     */
    @Override
    public void onBeaconsQuery(ArrayList<JSONArray> beaconsArrayList) {
        // Merges every returned beacon into vBLEList by UUID and then major, adding minors not yet
        // listed, so repeated queries only grow the lists. It then rebuilds beaconArray and
        // majorMinorMap, notifies the host and hands the list to the beacon manager, which must
        // exist.
        if(DEBUG) MistLog.d (tag, "onBeaconsQuery: " + beaconsArrayList);
        String beaconMsg = "Received beacons";
        if (INFO)
            MistLog.i(tag, beaconMsg);
        mstCentralManagerListener.receivedLogMessageForCode(beaconMsg, MSTCentralManagerStatusCode.MSTCentralManagerStatusCodeDownloadingMetaData);
        mstCentralManagerListener.receivedVerboseLogMessage(beaconMsg);

        if(vBLEList == null)
        {
            vBLEList = new HashMap<String, HashMap<Integer, Integer[]>> ();
        }

        // The raw result also goes to MistFilterManager before merging.
        MistFilterManager.procuredBeacon(beaconsArrayList);
        didGetBeacons = true;
        for(JSONArray beaconsArray : beaconsArrayList){
            for(int i = 0; i < beaconsArray.length(); i++) {
                try {
                    JSONObject beaconObject = beaconsArray.getJSONObject(i);
                    String beaconType = (String) beaconObject.get ("type");
                    String uuid = beaconObject.get("uuid").toString();
                    Integer major = null;
                    if (beaconObject.get ("major") != null)
                    {
                        major = Integer.parseInt(beaconObject.get("major").toString ());
                    }

                    JSONArray minors = new JSONArray();
                    if(beaconObject.has("minors"))
                        minors = (JSONArray) beaconObject.get("minors");

                    if (beaconsNotOnMap == null)
                    {
                        beaconsNotOnMap = "";
                    }
                    if (vBLEList.keySet().contains (uuid))
                    {
                        HashMap<Integer, Integer[]> majorMinorArray = vBLEList.get (uuid);
                        // Known major: only new minors are appended, e.g. [1, 2] merged with [2,
                        // 3] gives [1, 2, 3].
                        if (majorMinorArray.keySet ().contains (major))
                        {
                            ArrayList<Integer> oldMinorArray = new ArrayList <> (Arrays.asList (majorMinorArray.get (major)));
                            for (int minorCount = 0; minorCount<minors.length (); minorCount++)
                            {
                                Integer minorValue = (Integer) minors.getInt (minorCount);
                                if (!oldMinorArray.contains (minorValue))
                                {
                                    oldMinorArray.add(minorValue);
                                }
                            }

                            Integer[] newMinorArray1 =new Integer[oldMinorArray.size()];
                            Integer[] newMinorArray = oldMinorArray.toArray(newMinorArray1);
                            majorMinorArray.put (major, newMinorArray);
                        }
                        else
                        {
                            // New major under a known UUID: its minors are stored as given.
                            Integer[] minorArray = new Integer[minors.length()];
                            for(int j = 0; j< minors.length(); j++ )
                            {
                                minorArray[j] = minors.getInt(j);
                            }
                            majorMinorArray.put (major, minorArray);
                        }
                        vBLEList.put (uuid, majorMinorArray);
                    }
                    else
                    {
                        // Unknown UUID: a new map is created holding this single major.
                        Integer[] minorArray = new Integer[minors.length()];
                        for(int j = 0; j< minors.length(); j++ )
                        {
                            minorArray[j] = minors.getInt(j);
                        }
                        HashMap<Integer, Integer[]> majorMinorArray = new HashMap<> ();
                        majorMinorArray.put (major, minorArray);
                        vBLEList.put (uuid, majorMinorArray);
                    }
                } catch (JSONException exception) {
                    // A beacon with a missing or mistyped field is skipped; the others are still
                    // merged.
                    if (ERROR) MistLog.e (tag, "JSON Extraction error in Beacons REST Query. " + exception.getMessage());
                }
            }
        }
        // beaconArray holds the known UUIDs; apiBeacons reports whether any exist.
        beaconArray = new String[vBLEList.keySet().size()];
        beaconArray = vBLEList.keySet().toArray(beaconArray);

        //create major-minor map
        Iterator iterator = vBLEList.values ().iterator ();
        while(iterator.hasNext ())
        {
            HashMap<Integer, Integer[]> majorMinorMapFromVBLEList = (HashMap<Integer, Integer[]>) iterator.next ();
            if (majorMinorMap == null)
                majorMinorMap = new HashMap<> ();
            majorMinorMap.putAll (majorMinorMapFromVBLEList);
        }

        if(INFO) MistLog.i(tag,"onBeaconListUpdated: vbles = " + vBLEList.toString());
        mstCentralManagerListener.onBeaconListUpdated(vBLEList, new Date());
        mistBeaconManager.setVBLEList(vBLEList);

        if (beaconsNotOnMap != null)
        {
            if (beaconsNotOnMap.length () > 0)
            {
                mistLoggingMetricsHub.reportLogMessage(beaconsNotOnMap, MistOriginator.CENTRAL_MANAGER, MistLogType.BEACON_NOT_ON_MAP);
                mistLoggingMetricsHub.increaseMetrics(MistOriginator.CENTRAL_MANAGER, MistLogType.BEACON_NOT_ON_MAP);
            }
        }
    }

    /**
     * Receive the response of the maps from Mist
     @param mapArray JSONArray of the maps
     */
    @TargetApi(19)
    @Override
    public void onMapQuery(JSONArray mapArray){
        // Merges the returned maps into the cache, records their IDs and then loads the map named
        // by the latest reply from the cache.
        if(DEBUG) MistLog.d(tag, "onMapQuery: " + mapArray);
        updateMapCache(mapArray);
        extractMapIDList();
        getMapDetailsFromCache();
    }

    /**
     * Appends the ID of each cached map, read from "ID" or else "id"; the list is not cleared
     * first, so an ID may appear more than once, which the contains check in receiveLocationData
     * accepts.
     */
    private void extractMapIDList(){
        if(mapIDCache == null) {
            mapIDCache = new ArrayList<>();
        }
        for(int j = 0; j < mapCache.length(); j++) {
            try {
                JSONObject map = mapCache.getJSONObject(j);
                String mapID = "";
                if(map.has("ID")) {
                    mapID = map.getString("ID");
                    mapIDCache.add(mapID);
                }
                else if(map.has("id")) {
                    mapID = map.getString("id");
                    mapIDCache.add(mapID);
                }
                if (VERBOSE) {
                    MistLog.v(tag, String.format(Locale.US, "Adding map ID %s to Map ID list", mapID));
                }

            } catch (JSONException exception) {
                if (ERROR)
                    MistLog.e(tag, "JSONException in onMapQuery");
            }
        }
    }

    /**
     * On the first result the cache is that array itself. Later results replace a cached map with
     * the same "id", compared ignoring case, by removing the old entry and appending the new one,
     * and append maps not yet cached; JSONArray.remove needs API 19.
     */
    @TargetApi(19)
    private void updateMapCache(JSONArray mapArray){
        if (mapCache == null){
            if(DEBUG) MistLog.v(tag, String.format(Locale.US,"Map cache is null"));
            mapCache = mapArray;
            if(DEBUG) MistLog.v(tag, String.format(Locale.US,"Map cache is %s", mapCache.toString()));

        }
        else {
            if(DEBUG) MistLog.v(tag, String.format(Locale.US,"Map cache is %s", mapCache.toString()));
            try {
                for(int i = 0; i < mapArray.length(); i++)
                {
                    JSONObject mapObject = (JSONObject) mapArray.get(i);
                    boolean alreadyPresent = false;
                    for (int j = 0; j < mapCache.length(); j++) {
                        JSONObject mapCachedObject = (JSONObject) mapCache.get(j);
                        if(mapCachedObject.has("id")&& mapObject.has("id")&&mapCachedObject.getString("id").equalsIgnoreCase(mapObject.getString("id"))){
                            mapCache.remove(j);
                            mapCache.put(mapObject);
                            if (VERBOSE) {
                                MistLog.v(tag, String.format(Locale.US, "Map Cache: Updating map for ID %s", mapObject.getString("id")));
                            }
                            alreadyPresent = true;
                        }
                    }
                    if(!alreadyPresent){
                        mapCache.put(mapObject);
                        if(VERBOSE) { MistLog.v(tag, String.format(Locale.US, "Map Cache: Adding map for ID %s", mapObject.getString("id"))); }
                    }
                }
            }
            catch (JSONException exception) {
                if (ERROR)  MistLog.e(tag, "JSONException in map caching");
            }
        }
    }

    /**
     * Scans the cache for the map whose "id" equals mapIdFromLEResult exactly and builds a new
     * MSTMap from it: a "google" map takes its origin from latlng_tl, any other type becomes an
     * image map with URL, size, scale, origin and wayfinding data. The host then gets onMapUpdated
     * and a relative-location update, and the map's virtual beacons are queried.
     */
    private void getMapDetailsFromCache(){
        if(mapCache != null){
            for(int i = 0; i < mapCache.length(); i++) {
                JSONObject mapObject = null;
                try {
                    mapObject = mapCache.getJSONObject(i);
                    if(VERBOSE) MistLog.v(tag, String.format(Locale.US, "Found id %s and map object %s", mapObject.getString("id"),mapObject));
                } catch (JSONException exception) {
                    if (ERROR) MistLog.e(tag, "JSON Extraction error in Maps REST Query. " + exception.getMessage());
                }
                if(VERBOSE) MistLog.v(tag, "Looking for Map id " + mapIdFromLEResult);
                try {

                    // A cache entry without "id" throws here and is skipped by the outer catch.
                    if(mapObject.getString("id").equals(mapIdFromLEResult)) {
                        isMapRequested = false;
                        mstMap = new MSTMap();
                        try {
                            if (VERBOSE) MistLog.v(tag, String.format(Locale.US, "Found the map %s in the cache", mapIdFromLEResult));

                            mstMap.mapId    = mapObject.getString("id");
                            mstMap.mapName  = mapObject.getString("name");
                            if (mapObject.getString("type").equals("google")) {
                                mstMap.mapType = MapType.GOOGLE;
                                JSONObject mapOriginJSONObject = null;
                                try
                                {
                                    mapOriginJSONObject = mapObject.getJSONObject ("latlng_tl");
                                }
                                catch (JSONException exception)
                                {
                                    if (ERROR) MistLog.e(tag, "No geolocation based origin was found. " + exception.getMessage());
                                }
                                if (mapOriginJSONObject != null) {
                                    mstMap.mapOrigin = new LatLng(mapOriginJSONObject.getDouble("lat"), mapOriginJSONObject.getDouble("lng"));
                                }
                                else {
                                    mstMap.mapOrigin = null;
                                }

                                if (DEBUG) MistLog.v(tag, String.format(Locale.US, "Map is %s type, origin %s", "GOOGLE", (mstMap.getMapOrigin().toString())));
                            } else {
                                mstMap.mapType = MapType.IMAGE;
                                mstMap.mapImageURL = mapObject.getString("url");

                                if (mapObject.has("height_m"))
                                    mstMap.mapHeight = mapObject.getDouble("height_m");
                                if (mapObject.has("width_m"))
                                    mstMap.mapWidth = mapObject.getDouble("width_m");
                                if (mapObject.has("ppm")) {
                                    // mapScale keeps the raw value while ppm is raised to at least
                                    // 1, e.g. 0.5 becomes 1.0; getMapDataToSend divides by ppm.
                                    mstMap.mapScale = mapObject.getDouble("ppm");
                                    // ppm is at least 1
                                    mstMap.ppm = Math.max(mapObject.getDouble("ppm"), 1.0);
                                }
                                if (mapObject.has("origin_x"))
                                    mstMap.originX = mapObject.getDouble("origin_x");
                                if (mapObject.has("origin_y"))
                                    mstMap.originY = mapObject.getDouble("origin_y");
                                if(mapObject.has("wayfinding_path")) {
                                    JSONObject wayfindingPathObject = mapObject.getJSONObject("wayfinding_path");
                                    mstMap.wayfindingPath = wayfindingPathObject.toString();
                                }
                                if(mapObject.has("wayfinding")){
                                    JSONObject mapWayfinding = mapObject.getJSONObject("wayfinding");
                                    if(mapWayfinding != null && mapWayfinding.has("micello")){
                                        JSONObject micello = mapWayfinding.getJSONObject("micello");
                                        mstMap.micelloValue = micello.toString();
                                    }
                                }
                                if (VERBOSE) {
                                    MistLog.v(tag, String.format(Locale.US, "Map Name: %s\n Map Type: %s\nImage URL: %s\nHeight: %f\nWidth: %f\nScale: %f", mstMap.mapName, mstMap.mapType, mstMap.mapImageURL, mstMap.mapHeight, mstMap.mapWidth, mstMap.mapScale));
                                }
                            }
                            String mapsMsg = "Received maps from API";
                            if (INFO)
                                MistLog.i(tag, mapsMsg);

                            mstCentralManagerListener.receivedLogMessageForCode(mapsMsg, MSTCentralManagerStatusCode.MSTCentralManagerStatusCodeDownloadingMetaData);
                            mstCentralManagerListener.receivedVerboseLogMessage(mapsMsg);
                            if (INFO) MistLog.i (tag, "onMapUpdated called");
                            mstCentralManagerListener.onMapUpdated(mstMap, new Date());

                            // Whenever we receive the map details we trigger a relative location update
                            mstCentralManagerListener.onRelativeLocationUpdated ( relativeLocation, new MSTMap[]{mstMap} , new Date () );

                            if (DEBUG) MistLog.d(tag, "Found map with Map Name: " + mstMap.mapName + "\nType: " + mstMap.mapType + "\nImage URL: " + mstMap.mapImageURL + "\nHeight:" + mstMap.mapHeight + "\nWidth:" + mstMap.mapWidth + "\nScale: " + mstMap.mapScale);
                        }  catch (Exception exception) {
                            if (ERROR) MistLog.e(tag, "Caught exception. " + exception.toString());

                            if (ERROR) MistLog.e(tag, "JSON Extraction error in decoding Maps REST Query. " + exception.getMessage());
                        }
                        // The virtual beacon query runs for each matching cache entry, even when
                        // building the map threw.
                        mistRestApiManager.sendVirtualBeaconsQuery(mapIdFromLEResult);
                    }
                    else {
                        if (DEBUG) MistLog.d (tag, String.format (Locale.US, "Found %s in the map cache instead of %s", mapObject.getString ("id"), mapIdFromLEResult));
                    }
                }
                catch (Exception exception){
                    if (ERROR) MistLog.e(tag, "Caught exception. " + exception.toString());

                    if (ERROR) MistLog.e(tag,"JSON Extraction error in getting Map ID from REST Query");
                }
            }
        }
    }

    /**
     * Receive the response of the virtual beacons from Mist.
     @param jsonArray JSONArray of the virtual beacons
     */
    @Override
    public void onVirtualBeaconQuery(JSONArray jsonArray) {
        // Keeps only virtual beacons whose map_id equals the loaded map's ID ignoring case,
        // converts each into an MSTVirtualBeacon and passes the array to the host and to the
        // virtual-beacon manager. An entry lacking a required field is skipped; id and name
        // default to empty strings.
        String beaconMsg = "Received virtual beacons from API:" + jsonArray.toString();
        if(VERBOSE) MistLog.v(tag,beaconMsg);
        mstCentralManagerListener.receivedLogMessageForCode("Received virtual beacons from API ", MSTCentralManagerStatusCode.MSTCentralManagerStatusCodeDownloadingMetaData);
        mstCentralManagerListener.receivedVerboseLogMessage(beaconMsg);

        ArrayList<MSTVirtualBeacon> mstVBeaconList = new ArrayList<>();

        for(int i = 0; i < jsonArray.length(); i++) {
            JSONObject vbeaconObject = null;
            try {
                vbeaconObject = jsonArray.getJSONObject(i);
                if(!vbeaconObject.has("map_id") || !vbeaconObject.getString("map_id").equalsIgnoreCase(mstMap.mapId)) {
                    continue;
                }
                MSTVirtualBeacon mstVBeacon = new MSTVirtualBeacon();
                mstVBeacon.vbid = vbeaconObject.optString("id");
                mstVBeacon.name = vbeaconObject.optString("name");
                mstVBeacon.major = vbeaconObject.getInt("major");
                mstVBeacon.map = mstMap;
                mstVBeacon.minor = vbeaconObject.getInt("minor");
                mstVBeacon.power = vbeaconObject.getString("power");
                // conversion between different string cases
                String rawUUID = vbeaconObject.getString("uuid");
                UUID uuid = UUID.fromString(rawUUID.toLowerCase());
                mstVBeacon.uuid = uuid;
                mstVBeacon.x = vbeaconObject.getInt("x");
                mstVBeacon.y = vbeaconObject.getInt("y");
                mstVBeacon.message = vbeaconObject.getString("message");
                mstVBeacon.url = vbeaconObject.getString("url");
                mstVBeaconList.add(mstVBeacon);
            } catch (JSONException exception) {
                if (ERROR)  MistLog.e(tag, "JSON Extraction error in virtual beacon REST Query. " + exception.getMessage());

            }
        }

        MSTVirtualBeacon[] mstVBeaconArray = new MSTVirtualBeacon[mstVBeaconList.size()];
        mstVBeaconArray = mstVBeaconList.toArray(mstVBeaconArray);

        if(VERBOSE)
            MistLog.v(tag, "onVirtualBeaconListUpdated: mstVirtualBeaconArray = " + mstVBeaconArray.toString());
        mstCentralManagerListener.onVirtualBeaconListUpdated(mstVBeaconArray, new Date());

        if(mistVirtualBeaconManager != null) {
            mistVirtualBeaconManager.didReceiveVirtualBeaconInformation(mstVBeaconArray);
        }
    }

    /**
     * Receive the response of the client information from Mist
     @param jsonObject JSONObject with the requested client information
     */

    @Override
    public void onClientInformation(JSONObject jsonObject) {
        // Accepts only objects with a name; that name then replaces "Anonymous" or the previous
        // name in every later request's Device block.
        try {
            if(jsonObject != null && jsonObject.has("name")) {
                clientInformation = jsonObject;
                clientName = jsonObject.getString("name");
                if(VERBOSE) MistLog.v(tag,"onClientInformationUpdated: Client information was updated to be " + jsonObject.getString("name"));
                mstCentralManagerListener.onClientInformationUpdated(clientName);
            }
        }
        catch (JSONException exception)
        {
            if (ERROR) MistLog.e(tag, "JSONException in onClientInformation. " + exception.getMessage());
        }
    }

    /**
     * Receive the response of the update on the client information from Mist
     @param jsonObject JSONObject with the requested client information
     */

    @Override
    public void onClientInformationUpdated(JSONObject jsonObject, boolean status) {
        // A successful update is followed by a fresh read, which reaches onClientInformation.
        if(status)
            getClientInformation();
    }

    /**
     * Receive the response of the zone stats information from Mist
     @param zoneJSONObject JSONObject with the zone stats information
     */


    @Override
    public void onZoneStatsUpdated(JSONObject zoneJSONObject) {
        String zoneMsg = "onZoneStatsUpdated: Zone Stats Updated: "+ zoneJSONObject;
        if(VERBOSE) MistLog.v(tag, zoneMsg);
        mstCentralManagerListener.onZoneStatsUpdated(null, new Date());
    }



    @Override
    public void onOtherResponse(String jsonobject) {
        // A "ReplyPath" message here is handled as a location reply without a new sequence number,
        // so receivedHandle keeps its previous value; messages with "ZoneID" or "message" go to
        // the host as notifications.
        if(VERBOSE) MistLog.v(tag, "onOtherResponse: " + jsonobject);
        if (jsonobject.contains ("ReplyPath"))
        {
            didReceiveLocationResponse = true;
            receivedMessage = jsonobject;
            receiveLocationData(jsonobject);
            if(VERBOSE) MistLog.v(tag, "receivedReplyPath from onOtherResponse: " + jsonobject);
        }
        else if(jsonobject.contains ("ZoneID") || jsonobject.contains ("message"))
        {
            if(VERBOSE) MistLog.v(tag, "onNotificationReceived: msg = " + jsonobject);
            mstCentralManagerListener.onNotificationReceived(new Date(), jsonobject);

        }
    }

    @Override
    public void onLoggingLevelChanged (int loggingLevel, boolean shouldDefaultToUserMode)
    {
        // A level pushed outside user mode takes effect at once and turns remote logging on;
        // falling back to user mode turns remote logging off.
        if (!shouldDefaultToUserMode)
        {
            logLevel = loggingLevel;
            MistLog.v(tag, String.format(Locale.US,"Setting the log level to be %d", loggingLevel));
            updateDebug();
            enableRemoteLogging (mistUUID);
        }
        else
        {
            if (userLogLevel != loggingLevel)
            {
                loggingLevel = userLogLevel;
            }
            disableRemoteLogging();
        }
    }

    private void updateDebug()
    {
        // Each flag compares logLevel with its own threshold, e.g. level 4 enables everything
        // except VERBOSE.
        ERROR = logLevel > 0;
        WARN = logLevel > 1;
        INFO = logLevel > 2;
        DEBUG = logLevel > 3;
        VERBOSE = logLevel > 4;
    }

    /**
     * Received the list of beacons that have been detected
     * @param beaconArray An MSTBeacon array containing the list of beacons detected
     * @param region The beacon regions corresponding to the list of beacons detected
     */

    @Override
    public void onBeaconDetected(MSTBeacon[] beaconArray, String region, Date date) {
        if(VERBOSE) MistLog.v(tag, "onBeaconDetected: beaconArray = " + beaconArray.toString() + ", region = " + region + ", dateUpdate = " + date);
        // Forwarded to the host unchanged.
        mstCentralManagerListener.onBeaconDetected(beaconArray, region, date);
    }

    /**
     * get the current location from the network based services available from the operating system
     @return LatLng object containing the current location returned by the operating system
     */

    public LatLng getCurrentOSLocation(){
        // Returns null when the OS has no position; mistLocationManager must exist, which holds
        // between start and stop.
        Location osLocation = mistLocationManager.getCurrentLocation();
        return  (osLocation != null) ? new LatLng(osLocation.getLatitude(), osLocation.getLongitude()) : null;
    }

    /**
     * Set the application mode, i.e. is the app running in the background or in the foreground
     * @param mode Requested app mode
     *
     */

    public void setAppMode(AppMode mode){
        // Foreground restarts only after a move to the background and while isAppStarted is false;
        // with background work on, the background cycle and current updates are stopped first.
        // Background starts the send and rest cycle when background work is allowed, otherwise it
        // stops all updates.
        switch (mode)
        {
            case FOREGROUND:
            {
                //check if the app has started
                if(isAppStarted == false && didJustMoveBackToForeground == true)
                {
                    if(shouldWorkInBackground)
                    {
                        // Stopping first keeps a second scheduler from running, since
                        // ressurectLocationUpdates creates a new one.
                        stopBackground();
                        terminateLocationUpdates();
                    }

                    ressurectLocationUpdates();
                    didJustMoveBackToForeground = false;
                }

                break;
            }
            case BACKGROUND:
            {
                didJustMoveBackToForeground = true;
                if (shouldWorkInBackground == true) {
                    startBackground();
                } else {
                    terminateLocationUpdates();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Already connected: a send period begins at once. Otherwise the state becomes Transition and
     * updates restart, and onConnected switches to Sending. Either way the one-minute background
     * task is scheduled.
     */
    private void startBackground(){
        appMode = AppMode.BACKGROUND;
        if(isConnected && checkInternetConnection())
        {
            backgroundState = BackgroundState.Sending;
            backgroundSendCounter = 0;
            sendStart = 0;
        }
        else {
            backgroundState = BackgroundState.Transition;
            ressurectLocationUpdates();
        }
        backgroundScheduledExecutorService = Executors.newScheduledThreadPool (4);
        backgroundScheduledFuture = backgroundScheduledExecutorService.scheduleAtFixedRate (backgroundRunnableTask, 0, 1, TimeUnit.MINUTES);
    }

    /**
     * Returns to foreground mode, clears all period state and cancels the one-minute task.
     */
    private void stopBackground(){
        appMode = AppMode.FOREGROUND;
        shouldStopAndDisconnect = false;
        backgroundSendCounter = 0;
        sendStart = 0;
        backgroundState = BackgroundState.Unknown;
        if (backgroundScheduledFuture != null)
        {
            backgroundScheduledFuture.cancel (true);
        }
        backgroundScheduledFuture = null;
        if (backgroundScheduledExecutorService != null)
        {
            backgroundScheduledExecutorService.shutdown ();
        }
        backgroundScheduledExecutorService = null;
    }

    /**
     * Runs once a minute and acts only in Resting: the first tick after a send period ends
     * terminates updates; later ticks wait until the rest time has passed, 10 minutes being 600000
     * ms, then enter Transition and restart updates. With one-minute ticks the restart comes up to
     * a minute after the rest time.
     */
    private Runnable backgroundRunnableTask = new Runnable ()
            {
                @Override
                public void run() {
                    if(backgroundState == BackgroundState.Resting) {
                        if(shouldStopAndDisconnect)
                        {
                            if (VERBOSE)
                            {
                                MistLog.v(tag, "Just entering rest. Need to terminate managers");
                            }
                            shouldStopAndDisconnect = false;
                            terminateLocationUpdates();
                        }
                        else {
                            if (VERBOSE)
                            {
                                MistLog.v(tag, "Continuing to rest");
                            }
                            long currentTime = System.currentTimeMillis();
                            long timeThatHasPassed = (currentTime - restStart);
                            double restDurationInMS = (restDurationInBackgroundInMins * 60 * 1000);
                            if (timeThatHasPassed > restDurationInMS) {
                                if (VERBOSE)
                                {
                                    MistLog.v(tag, "Rest duration is over");
                                }
                                backgroundState = BackgroundState.Transition;
                                ressurectLocationUpdates();
                            }
                        }
                    }
                }
    };


    /**
     * Sets parameters for background mode operation
     @param shouldWorkInBackground boolean indicating whether or not the SDK needs to keep working in the background
     @param sendDurationInMins Send duration in mins
     @param restDurationInMins Rest duration in mins
     */

    public void setBackgroundParams(boolean shouldWorkInBackground, double sendDurationInMins, double restDurationInMins){
        // Durations are only stored when background work is on, and zero or negative values fall
        // back to 1 and 10 minutes; with background work off the previous durations stay.
        this.shouldWorkInBackground = shouldWorkInBackground;
        if(this.shouldWorkInBackground){
            this.sendDurationInBackgroundInMins = (sendDurationInMins>0) ? sendDurationInMins : BACKGROUND_SEND_DURATION;
            this.restDurationInBackgroundInMins = (restDurationInMins>0) ? restDurationInMins : BACKGROUND_REST_DURATION;
        }
    }

    @Override
    public void didUpdateLatency(long latency, long seqNum, long wsCounter) {
        // Stores the reply figures for the next request and counts the latency in the histogram.
        responseLatency = latency;
        responseSeqNum = seqNum;
        responseWebsocketCounter = wsCounter;
        provideRequestInTimeInt(latency);
    }

    @Override
    public void didUpdateOverallUnansweredRequestsCount(long overallUnansweredRequestsCount)
    {
        // Reported as OutstReqs with the next request and passed to the debug listener.
        unansweredRequests = overallUnansweredRequestsCount;
        if(DEBUG) MistLog.d(tag, String.format(Locale.US,"%s Outstanding requests count: %d", new Date().toString(), overallUnansweredRequestsCount));
        if(mstCentralManagerDebugListener!=null)
        {
            mstCentralManagerDebugListener.onUnansweredCountUpdated(overallUnansweredRequestsCount, new Date());
        }
    }

    @Override
    public void didUpdateTimedOutRequests(long overallTimedoutRequestCount){
        // Reported as TimeOutReqs with the next request and passed to the debug listener.
        timedOutRequests = overallTimedoutRequestCount;
        if(DEBUG) MistLog.d(tag, String.format(Locale.US,"%s Timed out requests count: %d", new Date().toString(), overallTimedoutRequestCount));
        if(mstCentralManagerDebugListener!=null)
        {
            mstCentralManagerDebugListener.onTimedOutRequestCountUpdated(overallTimedoutRequestCount, new Date());
        }
    }

    @Override
    public void didUpdateHeading(double heading, int headingAccuracy) {
        // Accuracy is checked before the reading is queued, so the calibration flag reflects the
        // newest reading.
        shouldIntimateAppAboutHeadingAccuracy(headingAccuracy);
        updateHeadingArray(heading, headingAccuracy);
    }

    /**
     * Appends one object with magnetic and accuracy under the lock; getCompassInformation drains
     * the array on each send.
     */
    private void updateHeadingArray(double heading, int headingAccuracy){
        if (updatedHeading == null) {
            updatedHeading = new JSONArray();
        }
        JSONObject compass = new JSONObject();
        try {
            compass.put("magnetic", heading);
            compass.put("accuracy", headingAccuracy);
            try {
                lock.lock ();
                updatedHeading.put (compass);
            }
            finally {
                lock.unlock ();
            }
        } catch (Exception e) {
            if(ERROR)
                MistLog.e(tag,"Exception in adding heading information");
        }
    }

    @Override
    public void didUpdateAltitude(float pressure, float altitude) {
        updateAltitude(pressure, altitude);
    }

    /**
     * Queues the pressure value, not the altitude, under the lock; getAltitudeInformation averages
     * the queue into MilliBars.
     */
    private void updateAltitude(double pressure, double altitude){
        try
        {
            lock.lock ();
            if (updatedAltitude == null)
            {
                updatedAltitude = new JSONArray ();
            }

            JSONObject altitudeObject = new JSONObject ();
            try
            {
                updatedAltitude.put (pressure);
            }
            catch (JSONException e)
            {
                if (ERROR)
                    MistLog.e (tag, "JSONException in adding altitude information");
            }
        }
        finally
        {
            lock.unlock ();
        }
    }


    //    Checks the accuracy of the Digital Compass information picked up on the device so that the App can be told when accuracy is low and
    //    prompt the user to move the mobile device around in a figure 8 motion so that the Digital Compass is properly calibrated
    private void shouldIntimateAppAboutHeadingAccuracy(int headingAccuracy){
        // The flag follows the newest reading: below 2 sets it, 2 or more clears it.
        if (shouldUpdateAppAboutHeadingAccuracy == false)
        {
            if (headingAccuracy < 2)
            {
                shouldUpdateAppAboutHeadingAccuracy = true;
            }
        }
        else
        {
            if (headingAccuracy >= 2)
            {
                shouldUpdateAppAboutHeadingAccuracy = false;
            }
        }
    }



    /**
     * Status probes for each stage: connection, sites, beacons, a location reply and whether each
     * manager returns data; the manager probes throw when start() has not created the manager.
     */
    protected boolean connectivity() {
        if(DEBUG) MistLog.d(tag, "Connection Status: " + isConnected);
        return isConnected;
    }

    protected boolean apiSites() {
        if (siteIdArray != null) if (DEBUG) MistLog.d(tag, "Site Array Size: " + siteIdArray.length);
        return (siteIdArray != null && siteIdArray.length > 0);
    }

    protected boolean apiBeacons() {
        if (beaconArray != null) if (DEBUG) MistLog.d(tag, "Beacon Array Size: " + beaconArray.length);
        return (beaconArray != null && beaconArray.length > 0);
    }

    protected boolean locationResponse() {
        if(location!=null) if(DEBUG) MistLog.d(tag, "Latitude: " + location.latitude + " Longitude: " + location.longitude);
        return (location!=null);
    }

    protected boolean beaconInformation() throws Exception {
        Date currentDateTime = new Date();
        JSONArray beaconInformation = mistBeaconManager.getBeaconInformation();
        return (beaconInformation!=null);
    }

    protected boolean locationInformation() throws Exception {
        Date currentDateTime = new Date();
        JSONArray locationInformation = mistLocationManager.getLocationInformation(currentDateTime);
        return (locationInformation!=null);
    }

    protected boolean sensorInformation() throws Exception {
        Date currentDateTime = new Date();
        JSONArray sensorInformation = mistSensorManager.getSensorInformation(currentDateTime);
        return (sensorInformation!=null);
    }

    public boolean checkInternetConnectionStatus() {
        return isInternetConnection;
    }

    protected boolean checkBeaconInformation() {
        Date currentDateTime = new Date();
        JSONArray beaconInformation = mistBeaconManager.getBeaconInformation();
        return (beaconInformation!=null);
    }

    /**
     * The topic is used by later requests only if the websocket manager already exists, because
     * initWebSocket overwrites both fields when it creates one; the host is only read at that
     * creation.
     */
    protected void setHostUriAndTopic(String hostUri, String topic) {
        if(DEBUG) MistLog.d(tag, "Host: " + hostUri + " Topic: " + topic);
        this.hostUri = hostUri;
        this.topic = topic;
    }

    private JSONArray getBeaconInformation()
    {
        // These private accessors create the manager with default options when missing before
        // delegating; a manager created here is not started and its collection flag stays off.
        if(mistBeaconManager == null)
        {
            mistBeaconManager = new MistBeaconManager(this, application, sdkName, sdkName, this, batteryUsage);
        }
        return mistBeaconManager.getBeaconInformation();
    }

    private void putBeaconInformation(JSONObject beacon)
    {
        if(mistBeaconManager == null)
        {
            mistBeaconManager = new MistBeaconManager(this, application, sdkName, sdkName, this, batteryUsage);
        }
        mistBeaconManager.putBeaconInformation(beacon);
    }

    private void setBeaconInformation(JSONArray beaconInformation)
    {
        if(mistBeaconManager == null)
        {
            mistBeaconManager = new MistBeaconManager(this, application, sdkName, sdkName, this, batteryUsage);
        }
        mistBeaconManager.setBeaconInformation(beaconInformation);
    }

    private JSONArray getLocationInformation(Date currentDate)
    {
        if(mistLocationManager == null)
        {
            mistLocationManager = new MistLocationManager(this, application, sdkName);
        }
        return mistLocationManager.getLocationInformation(currentDate);
    }

    private JSONArray getLocationInformation()
    {
        if(mistLocationManager == null)
        {
            mistLocationManager = new MistLocationManager(this, application, sdkName);
        }
        return mistLocationManager.getLocationInformation();
    }

    private void putLocationInformation(JSONObject location)
    {
        if(mistLocationManager == null)
        {
            mistLocationManager = new MistLocationManager(this, application, sdkName);
        }
        mistLocationManager.putLocationInformation(location);
    }

    private void setLocationInformation(JSONArray locationInformation)
    {
        if(mistLocationManager == null)
        {
            mistLocationManager = new MistLocationManager(this, application, sdkName);
        }
        mistLocationManager.setLocationInformation(locationInformation);
    }

    private JSONArray getSensorInformation(Date currentDate)
    {
        if(mistSensorManager == null)
        {
            mistSensorManager = new MistSensorManager(this, application, sdkName, this);
        }
        return mistSensorManager.getSensorInformation(currentDate);
    }

    private JSONArray getSensorInformation()
    {
        if(mistSensorManager == null)
        {
            mistSensorManager = new MistSensorManager(this, application, sdkName, this);
        }
        return mistSensorManager.getSensorInformation();
    }

    private void putSensorInformation(JSONObject sensor)
    {
        if(mistSensorManager == null)
        {
            mistSensorManager = new MistSensorManager(this, application, sdkName, this);
        }
        mistSensorManager.putSensorInformation(sensor);
    }

    private void setSensorInformation(JSONArray sensor)
    {
        if(mistSensorManager == null)
        {
            mistSensorManager = new MistSensorManager(this, application, sdkName, this);
        }
        mistSensorManager.setSensorInformation(sensor);
    }

    /**
     * Function overriden from MistAdvertisingIdListener protocol - stores the advertising ID when it changes
     * @param idString device identifier
     */

    @Override
    public void onAdvertisingIdChange (String idString)
    {
        // Compares ignoring case and replaces the ID only on a real change; the new ID is used as
        // UniqueID from the next request.
        if (  this.advertisingId == null || !this.advertisingId.equalsIgnoreCase ( idString )  )
        {
            this.advertisingId = idString;
            if(VERBOSE) {
                if(VERBOSE)
                    MistLog.v(tag, "Advertising ID seems to have changed");
            }
        }
    }

    private void sendStaticData(JSONObject requestObject)
    {
    }

    // the below method returns the current UTC date as a string
    private String getDateString()
    {
        // Formats the current time in UTC with the same pattern as request dates, using a new
        // formatter on each call.
        Date currentDateTime = new Date();
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'", Locale.US); // Quoted "Z" to indicate UTC, no timezone offset
        df.setTimeZone(tz);
        return df.format(currentDateTime);
    }

    /**
     * Builds the walk-collection content from the request just sent: a Marker with start,
     * destination and comment when a destination is set, plus Motion per status, and it shares the
     * commenting counter with getTestDataToSendIfApplicable. While a walk runs it also assembles a
     * packet with the walk topic, the request, a UTC date, IDs, app and device model.
     */
    private void sendDataCollectionData(JSONObject requestObject)
    {
        JSONObject dataCollectionJsonObject = new JSONObject ();
        try
        {
            JSONObject dataToBeSentDataCollectionObject = null;
            if ((endX != -1) && (endY != -1))
            {
                dataToBeSentDataCollectionObject = new JSONObject ();

                dataToBeSentDataCollectionObject.put ("Date", dateMarkerVisited);
                JSONObject actualObj = new JSONObject ();
                actualObj.put ("X", startX);
                actualObj.put ("Y", startY);

                dataToBeSentDataCollectionObject.put ("Actual", actualObj);
                JSONObject destObj = new JSONObject ();
                destObj.put ("X", endX);
                destObj.put ("Y", endY);

                dataToBeSentDataCollectionObject.put ("Dest", destObj);
            }
            if (collectionStatus.equals (DATA_COLLECTION_START))
            {
                isDataCollectionOn = true;
                mistBeaconManager.isDataCollectionOn = isDataCollectionOn;

                dataToBeSentDataCollectionObject.put ("Collection", "collection is in progress");
                if ((endX != -1) && (endY != -1))
                {
                    dataToBeSentDataCollectionObject.put ("Motion", 1);
                    walkSecondsCounter = 0;
                }
                else
                {
                    dataToBeSentDataCollectionObject.put ("Motion", 0);
                }
            }
            if (collectionStatus.equals (DATA_COLLECTION_ACCURACY))
            {
                isDataCollectionOn = true;
                mistBeaconManager.isDataCollectionOn = false;

                dataToBeSentDataCollectionObject.put ("Collection", "collection is in progress");
                if ((endX != -1) && (endY != -1))
                {
                    dataToBeSentDataCollectionObject.put ("Motion", 1);
                    walkSecondsCounter = 0;
                }
                else
                {
                    dataToBeSentDataCollectionObject.put ("Motion", 0);
                }
            }
            if (isDataCollectionOn && walkComment != null && dataToBeSentDataCollectionObject != null)
            {
                String modifiedComment = walkComment.replace ("\n", "");
                dataToBeSentDataCollectionObject.put ("Comment", modifiedComment);
            }

            JSONObject localMessageObject = messageObject;

            if(dataToBeSentDataCollectionObject!=null && localMessageObject!= null)
                localMessageObject.put("Marker", dataToBeSentDataCollectionObject);

            if (didSpotVbeacon)
            {
                localMessageObject.put ("Vbeacon", "Spotted a vbeacon at " + vbeaconSpotDate.toString ());
                didSpotVbeacon = false;
                vbeaconSpotDate = null;
            }

            if (isCommentingModeOn)
            {
                if (commentCounter < 5)
                {
                    JSONObject commentObj = new JSONObject ();
                    commentObj.put ("Date", commentTime.toString ());
                    commentObj.put ("Location", commentedLocation.latitude + ", " + commentedLocation.longitude);
                    commentObj.put ("Comment", comment);
                    messageObject.put ("Notes", commentObj);

                    commentCounter = commentCounter + 1;
                }
                else
                {
                    commentCounter = 0;
                    isCommentingModeOn = false;
                }
            }


            // The walk packet is assembled only while a destination is set and collection is
            // running; it carries an empty hashkey and, without app information, the AppID
            // "Unknown".
            if ((endX != -1) && (endY != -1) && (collectionStatus.equals (DATA_COLLECTION_START) || collectionStatus.equals (DATA_COLLECTION_ACCURACY)))
            {
                String topic = walkToolTopic;
                dataCollectionJsonObject.put ("topic", topic);
                dataCollectionJsonObject.put ("Request", requestObject);
                String appIdentifier = "Unknown";
                dataCollectionJsonObject.put ("hashkey", "");
                String dateLocal = getDateString ();
                dataCollectionJsonObject.put ("Date", dateLocal);
                dataCollectionJsonObject.put ("MistID", getMistUUID ());
                dataCollectionJsonObject.put ("TestID", sdkName);
                if (appName != null && appVersion != null)
                {
                    dataCollectionJsonObject.put ("AppID", appName + " " + appVersion);
                }
                else
                {
                    dataCollectionJsonObject.put ("AppID", appIdentifier);
                }
                JSONObject jsObj = new JSONObject ();
                if (this.advertisingId != null)
                {
                    jsObj.put ("UniqueID", this.advertisingId);
                }
                else
                {
                    jsObj.put ("UniqueID", getMistUUID ());
                }
                jsObj.put ("Model", MistInfoCollector.getModelInfo ());

                dataCollectionJsonObject.put ("Device", jsObj);
            }
        }
        catch (JSONException exception)
        {
            if (ERROR)
                MistLog.e (tag, "JSON exception in sending data collection data");
        }
        catch (NullPointerException exception) {
            if (VERBOSE)
                MistLog.e(tag, "Null pointer exception in sendStaticData");
        }
    }

    private void sendWalkDataResponse()
    {
    }

    /**
     * Override the location to select a marker
     * @param dateMarkerVisited
     * @param startX
     * @param startY
     */

    protected void setMarkerInformation(String dateMarkerVisited, int startX, int startY, int endX, int endY, String walkComment)
    {

        // Walk marker: start and destination are kept, the comment is attached to collected
        // markers, and the static position restarts at the start point.
        this.dateMarkerVisited = dateMarkerVisited;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.walkComment = walkComment;

        this.staticX = startX;
        this.staticY = startY;
    }

    public void setMarkerInformation(String dateMarkerVisited, int startX, int startY)
    {
        // Static marker: the destination becomes -1, -1, which makes Motion 0 and leaves out the
        // walk packet.
        this.dateMarkerVisited = dateMarkerVisited;
        this.startX = startX;
        this.startY = startY;
        this.endX = -1;
        this.endY = -1;
        this.staticX = startX;
        this.staticY = startY;

    }

    /**
     Update the status as start, stop, accuracy
     @param status
     */
    public void setCollectionStatus(String status)
    {
        // Stored without validation; only the DATA_COLLECTION_* values have an effect, and start
        // or accuracy restart the tick counter.
        this.collectionStatus = status;
        if (collectionStatus.equals (DATA_COLLECTION_START) || collectionStatus.equals (DATA_COLLECTION_ACCURACY))
        {
            this.collectionCounter = 0;
        }
    }

    private double calculateDistance()
    {
        return Math.sqrt ( Math.abs ( (endX - startX) * (endX - startX) - (endY - startY) * (endY - startY)));
    }

    private void calculateVelocity()
    {
        if (DEBUG)
        {
            MistLog.d ("Mist Debug", "Velocity Start Time: " + startTime);
            MistLog.d ("Mist Debug", "Velocity End Time: " + endTime);
        }
        // Distance divided by whole seconds; when the times are equal or unset the divisor is 0,
        // which gives infinity or NaN.
        this.velocity = calculateDistance () / calculateTotalTimeInSecs ();
    }

    /**
     * (endTime - startTime) / 1000 uses long division, so 2500 ms gives 2 s; 0 when either time is
     * missing.
     */
    private double calculateTotalTimeInSecs()
    {
        if ((endTime != null) && (startTime != null))
        {
            //getting time difference in ms, and converting ms to s and returning
            return (endTime.getTime () - startTime.getTime ()) / 1000;
        }
        else
        {
            return 0;
        }
    }

    /**
     * A vertical walk with equal x values uses positive infinity as the marker that calculateNextX
     * and calculateNextY test for.
     */
    private void calculateSlope()
    {
        if (endX != startX)
        {
            this.slope = (endY - startY) / (endX - startX);
        }
        else
        {
            this.slope = Double.POSITIVE_INFINITY;
        }
    }

    /**
     * Moves velocity * t along the line and projects onto x by dividing by sqrt(1 + slope²), e.g.
     * slope 0, velocity 2 and 3 seconds give startX + 6. A vertical line keeps startX.
     */
    private double calculateNextX (int afterNSeconds)
    {
        if (slope != Double.POSITIVE_INFINITY)
        {
            return startX + (velocity * afterNSeconds) / (Math.sqrt (1 + slope * slope));
        }
        else
        {
            return startX;
        }
    }

    /**
     * Follows the line from the new x, e.g. slope 1, velocity sqrt(2) and 1 second move both x and
     * y by 1; a vertical line advances y by velocity * t.
     */
    private double calculateNextY (int afterNSeconds)
    {
        if (slope != Double.POSITIVE_INFINITY)
        {
            return startY + slope * (calculateNextX (afterNSeconds) - startX);
        }
        else
        {
            return startY + velocity * afterNSeconds;
        }
    }

    /**
     * Returns the counter value
     @return the counter value
     */

    protected int getCollectionCounter()
    {
        // Reading after a stop resets the counter and returns 0.
        if (collectionStatus.equals (DATA_COLLECTION_STOP))
        {
            this.collectionCounter = 0;
        }
        return collectionCounter;
    }

    private boolean isCommentingModeOn;
    protected void startCommenting ()
    {
        // Notes are attached to the next requests until the commenting counter reaches 5; the
        // counter continues from its current value.
        isCommentingModeOn = true;
    }

    protected void stopCommenting ()
    {
        // Stops notes without resetting the counter, so a later start continues the count.
        isCommentingModeOn = false;
    }

    protected void setCommentingLocation (LatLng location)
    {
        commentedLocation = location;
    }

    protected void setComment (String comment)
    {
        this.comment = comment;
    }

    protected void setCommentTime (Date commentTime)
    {
        this.commentTime = commentTime;
    }

    public void setAppInformation (String name, String version)
    {
        // appName is sent as App in every request and, together with the version, as AppID in walk
        // packets.
        this.appName = name;
        this.appVersion = version;
    }

    /**
     * Copies the whole file by channel transfer; errors are only logged, and both channels are
     * closed in any case.
     */
    protected static void copyFile(File src, File dst) {

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (FileNotFoundException e) {
            if(ERROR)  MistLog.e("Mist Error", "File not found: " + e.toString());
        } catch (IOException e) {
            if(ERROR) MistLog.e("Mist Error", "IO issue: " + e.toString());
        } finally {
            if (inChannel != null) {
                try {
                    inChannel.close();
                } catch (IOException e) {
                    if (ERROR) MistLog.e("Mist Error", "IO issue: " + e.toString());
                }
            }

            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (IOException e) {
                    if (ERROR) MistLog.e("Mist Error", "IO issue: " + e.toString());
                }
            }
        }
    }


    /**
     * Set the log level manually
     * @param level
     */

    public void setLogLevel(int level)
    {
        // The level flags follow the level at once; userLogLevel is kept for
        // onLoggingLevelChanged.
        logLevel = level;
        userLogLevel = logLevel;
        updateDebug();
    }

    /**
     * Marks that a virtual beacon was spotted; the time is sent with the next request
     */
    public void spottedVbeacon()
    {
        didSpotVbeacon = true;
        vbeaconSpotDate = new Date();
    }

    /**
     * Moves the static position one unit; getMarkerJSONObject sends it as Current and as StaticX
     * and StaticY.
     */
    public void incrementStaticX()
    {
        staticX = staticX + 1;
    }

    public void incrementStaticY()
    {
        staticY = staticY + 1;
    }
    public void decrementStaticX()
    {
        staticX = staticX - 1;
    }
    public void decrementStaticY()
    {
        staticY = staticY - 1;
    }

    /**
     * Formats the static position as "(x ,y)", e.g. "(3 ,4)".
     */
    public String currentStaticLocation()
    {
        return "("+ staticX+" ,"+staticY+")";
    }

    /**
     * Returns the device information
     @return device information
     */
    public String getDeviceInformation()
    {
        // With client information the whole JSON object is printed after "Name: ", not only the
        // name.
        if(clientInformation == null) {
            return "Mist ID: " + getMistUUID();
        }
        else {
            return "Name: " + clientInformation + "\n" + "Mist ID: " + getMistUUID();
        }
    }

    /**
     * Return the number of requests
     @return the number of requests sent
     */
    public int getRequestCounter()
    {
        return (int) this.requestCounter;
    }

    /**
     * Return the number of responses
     @return the number of responses received
     */
    public int getResponseCounter()
    {
        return (int) this.responseCounter;
    }

    /**
     * Resetting the counters for requests and responses
     */

    public void resetRequestResponseCounter()
    {
        this.requestCounter = 0;
        this.responseCounter = 0;
    }


    /**
     * Gives the debug listener a deep copy, parsed from the JSON text, with RSSICount added per
     * beacon, so the array sent to the server is not changed. Every beacon needs an RSSIs array;
     * one without it aborts only this debug report.
     */
    private void provideBeaconInfoForDebug(JSONArray beaconJsonArray){
        try{
            JSONArray newBeaconObjects = new JSONArray(beaconJsonArray.toString());
            for(int i = 0; i < beaconJsonArray.length(); i++){
                newBeaconObjects.getJSONObject(i).put("RSSICount", newBeaconObjects.getJSONObject(i).getJSONArray("RSSIs").length());
            }
            if(newBeaconObjects != null && mstCentralManagerDebugListener!=null){
                mstCentralManagerDebugListener.onBeaconsSent(newBeaconObjects);
                if(DEBUG) MistLog.d(tag, "Beacon Info for host application: " + newBeaconObjects.toString());
            }
        }
        catch (JSONException exception){
            if(ERROR) MistLog.e(tag,"JSON error while creating JsonArray of beacon info for debug. " + exception.getMessage());
        }
    }

    /**
     * Reads the integer Ple and Intercept fields of a reply when a debug listener exists; a reply
     * without them only logs an error, and the reply is still processed.
     */
    private void providePleAndInterceptForDebug(JSONObject locationObject){
        try{
            if(locationObject != null && mstCentralManagerDebugListener!=null){
                int ple = locationObject.getInt("Ple");
                int intercept = locationObject.getInt("Intercept");
                mstCentralManagerDebugListener.onPleAndInterceptUpdate(ple, intercept);
                if(DEBUG) MistLog.d(tag, "Ple and Intercept Info for host application ple: " + ple + " intercept: " + intercept);
            }
        }
        catch (JSONException exception){
            if(ERROR) MistLog.e(tag,"JSON error while extracting Ple and Intercept for debug. " + exception.getMessage());
        }
    }

    private void provideSendRateForDebug(long timeInMS){
        if(mstCentralManagerDebugListener!=null){
            mstCentralManagerDebugListener.onSendRateUpdate(timeInMS);
            if(DEBUG) MistLog.d(tag, "Send rate Info for host application, send rate in milliseconds :" + timeInMS);
        }
    }

    @Override
    public void onRestartScan(long timeInMS) {
        if(mstCentralManagerDebugListener!=null){
            mstCentralManagerDebugListener.onRestartScanRateUpdate(timeInMS);
            if(DEBUG) MistLog.d(tag, "Restart scan rate Info for host application, restart scan rate in milliseconds :" + timeInMS);
        }
    }

    @Override
    public void didBluetoothStateChange(boolean bluetoothOn) {
        // Alerts on each real change while alerts are on; the stored state is only updated
        // together with an alert, so changes seen with alerts off leave it as it was.
        if(!isBluetoothAvailable && bluetoothOn && getIfShouldSendAlerts())
        {
            sendAlerts("Bluetooth is back on", "Clear");
            isBluetoothAvailable = true;
        }
        else if(isBluetoothAvailable && !bluetoothOn && getIfShouldSendAlerts())
        {
            sendAlerts("Bluetooth is switched off", "Alert");
            isBluetoothAvailable = false;
        }
    }

    /**
     * Rounds the latency to tenths of a second and counts it in the histogram: 1234 ms becomes
     * "1.2", and 3500 ms, being above 2, is counted under "2.0". The whole histogram then goes to
     * the debug listener; errors are only logged.
     */
    private void provideRequestInTimeInt(long requestInTime){
        try {
            if (mstCentralManagerDebugListener != null) {
                mstCentralManagerDebugListener.onRequestInTimeInt(requestInTime);
                if (DEBUG)
                    MistLog.d(tag, "Latency of current packet for host application, in milliseconds :" + requestInTime);
            }

            //updating the request in time int for historic reasons, grouped by tenths of a second and capped at 2 seconds
            String requestInTimeString = String.format(Locale.US, "%.1f", requestInTime / 1000f);

            if (Float.valueOf(requestInTimeString) > 2) {
                requestInTimeString = Float.toString(2F);
            }

            Integer requestInTimeCounter = requestInTimeIntsHistoric.get(requestInTimeString);

            if (requestInTimeCounter == null || requestInTimeCounter == 0) {
                requestInTimeCounter = 1;
                requestInTimeIntsHistoric.put(requestInTimeString, requestInTimeCounter);
            } else {
                requestInTimeCounter = requestInTimeCounter + 1;
                requestInTimeIntsHistoric.put(requestInTimeString, requestInTimeCounter);
            }

            if (mstCentralManagerDebugListener != null) {
                mstCentralManagerDebugListener.onRequestInTimeIntHistoric(requestInTimeIntsHistoric);
                if (DEBUG)
                    MistLog.d(tag, "Historic Latency of packets grouped together for host application :" + requestInTimeIntsHistoric.toString());
            }
        }
        catch (Exception exception)
        {
            if (ERROR)
                MistLog.e(tag, "Exception while preparing latency info for debug. " + exception.getMessage());
        }
    }

    /**
     * Ranging needs the virtual-beacon manager created by start(); before that the request is
     * ignored.
     */
    public void startRangingBeaconsInRegion(MSTBeaconRegion beaconRegion, MistRangeNotifier mistRangeNotifier)
    {
        if (mistVirtualBeaconManager != null) {
            mistVirtualBeaconManager.startRangingBeaconsInRegion(beaconRegion, mistRangeNotifier);
        }
    }

    public void stopRangingBeaconsInRegion(MSTBeaconRegion beaconRegion, MistRangeNotifier mistRangeNotifier)
    {
        if (mistVirtualBeaconManager != null) {
            mistVirtualBeaconManager.stopRangingBeaconsInRegion(beaconRegion, mistRangeNotifier);
        }
    }

    /**
     * Passes each ranging result to every notifier registered with the virtual-beacon manager.
     */
    @Override
    public void setRangeBeacons(List<MSTBeacon> beacons, MSTBeaconRegion region)
    {
        Set<MistRangeNotifier> notifiers = mistVirtualBeaconManager != null ? mistVirtualBeaconManager.getRangingNotifiers() : null;
        if (notifiers != null) {
            for (MistRangeNotifier notifier : notifiers) {
                notifier.didRangeBeaconsInRegion(beacons, region);
            }
        }
    }

    public void setSendPressure(boolean shouldSendPressure){
        this.shouldSendPressure = shouldSendPressure;
    }

    public void setCompassOffset(int offset)
    {
        // Sent as CompassOffset with every request; useOffset and dDead likewise go out as
        // UseOffset and DDead.
        this.compassOffset = offset;
    }

    public void setUseOffset(boolean useOffset)
    {
        this.useOffset = useOffset;
    }

    public void setdDead(boolean dDead)
    {
        this.dDead = dDead;
    }

}
