/*
 * Registers the device with a verify endpoint and then drives the MSTCentralManager SDK, turning
 * its relative location updates into floor-mapped positions for a VbleManagerListener. init()
 * posts the device id asynchronously, and a parsed response fills the venue credentials and sets
 * isInit. start() and stop() build and tear down the central manager and do nothing useful before
 * isInit. Once the connectivity receiver is registered, network changes start or stop the manager
 * after init. Of the SDK callbacks, only relative location updates produce output; log and error
 * callbacks are just logged.
 */
package com.dorvofen.location.provider_managed;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.dranotia.android.MSTAsset;
import com.dranotia.android.MSTBeacon;
import com.dranotia.android.MSTCentralManager;
import com.dranotia.android.MSTCentralManagerListener;
import com.dranotia.android.MSTCentralManagerStatusCode;
import com.dranotia.android.MSTClient;
import com.dranotia.android.MSTMap;
import com.dranotia.android.MSTPoint;
import com.dranotia.android.MSTVirtualBeacon;
import com.dranotia.android.MSTZone;
import com.dranotia.android.MistIDGenerator;
import com.dranotia.android.SourceType;
import com.dorvofen.core.PwLog;
import com.dorvofen.location.provider_managed.wrapper.IndoorLocation;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class VbleManager implements MSTCentralManagerListener {

    /**
     * Init results come from the registration response, and location updates come from
     * onRelativeLocationUpdated.
     */
    interface VbleManagerListener {
        void onVbleInitComplete();

        void onVbleInitError(String errorMsg);

        void onVbleLocationUpdated(double x, double y, double ratioX, double ratioY, String floorName,
                                   IndoorLocation xyMarker1, IndoorLocation xyMarker2, IndoorLocation xyMarker3);
    }

    public static final String TAG = VbleManager.class.getSimpleName();

    /**
     * A floor's reference-point map must hold each of these keys, or
     * getCurrentFloorReferencePoints rejects the floor.
     */
    private static final String TOP_LEFT = "topLeft";
    private static final String TOP_RIGHT = "topRight";
    public static final String BOTTOM_RIGHT = "bottomRight";

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final String BP_DEVICE_REGISTRATION_BASE_URL = "https://admin.dranotia.com/api/v1/mobile/verify/";
    private static final String MIST_DEVICE_REGISTRATION_BASE_URL = "https://admin.dranotia.com/api/v1/mobile/verify/";

    /**
     * Setting (a system property) that replaces the verify base URL, for example to point it at a
     * local server.
     */
    static final String PROPERTY_VERIFY_URL = "dorvofen.location.vble.url";

    /**
     * Each start() creates this anew and stop() sets it to null, so it is non-null only while the
     * manager runs.
     */
    private MSTCentralManager centralManager;
    private String deviceRegistrationBaseUrl;
    private Application application;
    private VbleManagerListener listener;
    /**
     * Maps SDK map names to floor ids; a map name missing here drops the location update.
     */
    private Map<String, Long> floorIdMap;
    /**
     * For each floor id, the named corner points sent with every location update on that floor.
     */
    private Map<Long, Map<String, IndoorLocation>> referencePointsMap;

    private BroadcastReceiver connectivityReceiver;

    /**
     * These are filled from the registration response and passed to the central manager by
     * start(), so they stay null until isInit.
     */
    private String name;
    private String venueId;
    private String venuePassword;
    private String environment;
    private String host;
    private String secretKey;

    /**
     * isInit gates start(), stop() and the receiver; isManagerStarted keeps the receiver from
     * starting or stopping twice; isReceiverRegistered keeps register and unregister paired.
     */
    private boolean isInit;
    private boolean isManagerStarted;
    private boolean isReceiverRegistered;

    /**
     * 0 and 1 are the only accepted types; any other value throws IllegalArgumentException before
     * the listener or maps are stored.
     */
    VbleManager(int type, @NonNull Application application, @NonNull String secretKey,
                @NonNull VbleManagerListener listener,
                Map<String, Long> floorIdMap,
                Map<Long, Map<String, IndoorLocation>> referencePointsMap) {
        this.application = application;
        this.secretKey = secretKey;

        final int BP = 0;
        final int MIST = 1;

        switch (type){

            case BP:
                deviceRegistrationBaseUrl = BP_DEVICE_REGISTRATION_BASE_URL;
                break;

            case MIST:
                deviceRegistrationBaseUrl = MIST_DEVICE_REGISTRATION_BASE_URL;
                break;

            default:
                throw new IllegalArgumentException("invalid type value");

        }
        // When the system property is set, it replaces the URL chosen by type; when it is absent,
        // the switch result stays.
        deviceRegistrationBaseUrl = System.getProperty(PROPERTY_VERIFY_URL, deviceRegistrationBaseUrl);

        this.listener = listener;
        this.floorIdMap = floorIdMap;
        this.referencePointsMap = referencePointsMap;

        // Once registered, a broadcast showing a connected network starts a stopped manager, and
        // one without a connection stops a running manager.
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only start or stop once registration has completed
                if (isInit) {
                    if (isNetworkConnected(context)) {
                        if (!isManagerStarted) start();
                    } else {
                        if (isManagerStarted) stop();
                    }
                }
            }
        };
    }

    /**
     * Registers on the application context at most once and records that in isReceiverRegistered.
     */
    void registerConnectivityReceiver() {
        if (connectivityReceiver != null && !isReceiverRegistered) {
            application.getApplicationContext().registerReceiver(connectivityReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            isReceiverRegistered = true;
        }
    }

    /**
     * Only unregisters when registered, so a repeated call, or a call before registering, does
     * nothing.
     */
    void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null && isReceiverRegistered) {
            application.getApplicationContext().unregisterReceiver(connectivityReceiver);
            isReceiverRegistered = false;
        }
    }

    /**
     * Returns true only for an active network that reports it is connected; no active network
     * counts as disconnected.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Only begins the registration; success or failure reaches the callback later, and start()
     * does nothing useful until success.
     */
    void init(AlgorithmManager.ProviderCallback callback) {
        registerDevice(secretKey, callback);
    }

    void start() {

        if (isInit) {

            // Each start builds a new central manager from the venue id, secret, environment and
            // host taken from the registration response.
            centralManager = new MSTCentralManager(application, venueId, venuePassword, this);
            centralManager.setEnvironment(environment);

            centralManager.setHostname(host);
            centralManager.start();

            isManagerStarted = true;
        } else {
            PwLog.e(TAG, "start: Vble provider not initialized. Call init() first.");
        }

    }

    /**
     * This does nothing unless a manager exists and init has completed, and clearing the manager
     * lets a later start() build a fresh one.
     */
    void stop() {
        if (centralManager != null && isInit) {
            centralManager.stop();
            centralManager = null;
            isManagerStarted = false;
        }
    }

    private void registerDevice(String secretKey, final AlgorithmManager.ProviderCallback callback) {
        try {

            OkHttpClient client = new OkHttpClient();

            // The secret key is appended directly to the base URL, so the base must end with any
            // separator the path needs.
            String url = deviceRegistrationBaseUrl + secretKey;

            // The id comes from the SDK's generator for the application context and is the only
            // field in the JSON body.
            final String deviceId = MistIDGenerator.getMistUUID(application.getApplicationContext());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id", deviceId);

            PwLog.d(TAG, "Device ID: " + deviceId);
            RequestBody body = RequestBody.create(JSON, jsonObject.toString());

            Request request = new Request.Builder().url(url).post(body).build();
            // enqueue returns at once; the callbacks run later on an OkHttp thread, so the venue
            // fields and isInit are set off the calling thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure is reported to both the listener and the provider
                    // callback, and isInit stays false.
                    listener.onVbleInitError("Error registering deviceId = " + deviceId + e.getMessage());
                    callback.onFailure(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The HTTP status is not checked; any body that parses with name, secret
                        // and org_id strings counts as success.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        name = jsonObject.getString("name");
                        // The registration name doubles as the host name, and the environment is
                        // fixed to Production.
                        host = name;
                        venuePassword = jsonObject.getString("secret");
                        venueId = jsonObject.getString("org_id");
                        environment = "Production";

                        // isInit is set before the notifications, so a listener or callback can
                        // call start() right away on success.
                        isInit = true;

                        listener.onVbleInitComplete();

                        callback.onSuccess();

                    } catch (JSONException e) {
                        // A malformed body is reported only to the provider callback; the listener
                        // gets no onVbleInitError.
                        callback.onFailure(e);
                    }
                }
            });
        } catch (JSONException e) {
            // Covers failure to build the JSON body, before any request is sent.
            callback.onFailure(e);
        }
    }

    @Override
    public void onBeaconDetected(MSTBeacon[] mstBeacons, String s, Date date) {
        // No-op
    }

    @Override
    public void onBeaconListUpdated(HashMap<String, HashMap<Integer, Integer[]>> stringHashMapHashMap, Date date) {
        // No-op
    }

    @Override
    public void onLocationUpdated(LatLng latLng, MSTMap[] mstMaps, SourceType sourceType, Date date) {
        // No-op
    }

    @Override
    public void onRelativeLocationUpdated(MSTPoint mstPoint, MSTMap[] mstMaps, Date date) {
        // Only the first map is used; a null array, a null first map or a null point drops the
        // update, and an empty array would throw at mstMaps[0].
        if (mstMaps != null && mstMaps[0] != null && mstPoint != null) {
            MSTMap map = mstMaps[0];
            // The ratios place the point within the map; for example, x = 50 on a 200-wide map
            // gives 0.25.
            double ratioX = mstPoint.getX() / map.getMapWidth();
            double ratioY = mstPoint.getY() / map.getMapHeight();

            // Map names that are not in floorIdMap, and floors that lack all three reference
            // points, end without any callback.
            if (floorIdMap.containsKey(map.getMapName())) {
                long floorId = floorIdMap.get(map.getMapName());

                Map<String, IndoorLocation> referencePoints = getCurrentFloorReferencePoints(floorId);
                if (referencePoints != null) {

                    IndoorLocation topLeft = referencePoints.get(TOP_LEFT);
                    IndoorLocation topRight = referencePoints.get(TOP_RIGHT);
                    IndoorLocation bottomRight = referencePoints.get(BOTTOM_RIGHT);

                    // Both the raw SDK coordinates and the ratios are passed, along with the
                    // floor's top-left, top-right and bottom-right points.
                    listener.onVbleLocationUpdated(mstPoint.getX(), mstPoint.getY(), ratioX, ratioY, mstMaps[0].getMapName(),
                            topLeft, topRight, bottomRight);

                }
            }
        }
    }

    /**
     * Returns null when the map is absent, lacks the floor id or misses any corner key, and logs
     * an error only in the last case.
     */
    Map<String, IndoorLocation> getCurrentFloorReferencePoints(long currentFloorId) {

        // Pre-conditions checks
        if (referencePointsMap == null) {
            return null;
        }

        if (!referencePointsMap.containsKey(currentFloorId)) {
            return null;
        }

        Map<String, IndoorLocation> referencePoints = referencePointsMap.get(currentFloorId);
        if (!referencePoints.containsKey(TOP_LEFT) || !referencePoints.containsKey(TOP_RIGHT) ||
                !referencePoints.containsKey(BOTTOM_RIGHT)) {
            PwLog.e(TAG, "Missing one or more required floor reference points");
            return null;
        }

        return referencePoints;
    }

    @Override
    public void onZoneStatsUpdated(MSTZone[] mstZones, Date date) {
        // No-op
    }

    @Override
    public void onClientUpdated(MSTClient[] mstClients, MSTZone[] mstZones, Date date) {
        // No-op
    }

    @Override
    public void onAssetUpdated(MSTAsset[] mstAssets, MSTZone[] mstZones, Date date) {
        // No-op
    }

    @Override
    public void onMapUpdated(MSTMap mstMap, Date date) {
        // No-op
    }

    @Override
    public void onVirtualBeaconListUpdated(MSTVirtualBeacon[] mstVirtualBeacons, Date date) {
        // No-op
    }

    @Override
    public void onNotificationReceived(Date date, String s) {
        // No-op
    }

    @Override
    public void onClientInformationUpdated(String s) {
        // No-op
    }

    @Override
    public void onReceivedSecret(String s, String s2, String s3, String s4) {
        // No-op
    }

    @Override
    public void receivedLogMessageForCode(String s, MSTCentralManagerStatusCode mstCentralManagerStatusCode) {
        PwLog.d(TAG, "receivedLogMessageForCode: s=" + s + " code=" + mstCentralManagerStatusCode.toString());
    }

    @Override
    public void receivedVerboseLogMessage(String s) {
        PwLog.d(TAG, "receivedVerboseLogMessage: s=" + s);
    }

    @Override
    public void onMistErrorReceived(String s, Date date) {
        PwLog.d(TAG, "onMistErrorReceived: s=" + s);
    }

    @Override
    public void onMistRecommendedAction(String s) {
        PwLog.d(TAG, "onMistRecommendedAction: s=" + s);
    }
}
