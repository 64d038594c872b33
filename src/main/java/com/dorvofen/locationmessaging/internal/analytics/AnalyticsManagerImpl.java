/*
 * Builds JSON analytics events for registration, geofence, download, check-in, attribute and
 * message activity, and hands them to the core session. Most events put their fields under
 * "request"; the geofence entry response also adds the server reply under "response".
 * sendAnalyticsEventExtra then wraps that object as {"messaging": ...} before passing it to
 * PwCoreSession.sendSessionExtra. Some events start from a baseline object returned by
 * AnalyticsUtils.createBaseline, and nothing is sent when that baseline is null. Location fields
 * are read from the stored Device's last location each time an event is built.
 */
package com.dorvofen.locationmessaging.internal.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.dorvofen.core.PwCoreSession;
import com.dorvofen.locationmessaging.LocationMessaging;
import com.dorvofen.locationmessaging.entities.ProfileAttribute;
import com.dorvofen.locationmessaging.internal.entities.Device;
import com.dorvofen.locationmessaging.internal.network.model.EventPayload;
import com.dorvofen.locationmessaging.internal.utils.AnalyticsUtils;
import com.dorvofen.locationmessaging.internal.utils.Preconditions;
import com.dorvofen.locationmessaging.log.Logging;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics Implementation
 */
public class AnalyticsManagerImpl implements AnalyticsManager {

    private static final String TAG = AnalyticsManagerImpl.class.getSimpleName();

    /**
     * EVENT_TYPE is the key under which each request names its event, and the constants after it
     * are the values written there; they are plain strings, separate from the EventType enum.
     */
    private static final String EVENT_TYPE = "eventType";
    private static final String EVENT_DEVICE_REGISTRATION = "DEVICE_REGISTRATION";
    private static final String EVENT_GEOFENCE_ENTRY = "GEOFENCE_ENTRY";
    private static final String EVENT_GEOFENCE_ENTRY_RESPONSE = "GEOFENCE_ENTRY_RESPONSE";
    private static final String EVENT_GEOFENCE_EXIT = "GEOFENCE_EXIT";
    private static final String EVENT_DOWNLOAD_GEOFENCES = "DOWNLOAD_GEOFENCES";
    private static final String EVENT_CHECKIN = "CHECKIN";
    private static final String EVENT_UPDATE_ATTRIBUTE = "UPDATE_ATTRIBUTE";
    private static final String EVENT_MESSAGE_RECEIVED = "MESSAGE_RECEIVED";
    private static final String EVENT_MESSAGE_VIEWED = "MESSAGE_VIEWED";
    private static final String EVENT_CAMPAIGN_APP_LAUNCHED = "CAMPAIGN_APP_LAUNCHED";

    private final Context mContext;
    private final Device mDevice;
    private final PwCoreSession mCoreSession;

    /**
     * Creates an AndroidNetworkTaskScheduler from the context and preferences and delegates to the
     * testable constructor.
     */
    public AnalyticsManagerImpl(@NonNull Context context, @NonNull SharedPreferences sharedPreferences,
                                @NonNull Device device, PwCoreSession coreSession) {
        this(context, new AndroidNetworkTaskScheduler(context, sharedPreferences), device, coreSession);
    }

    /**
     * Context and scheduler must be non-null; the context, device and core session are kept for
     * building and sending every event.
     */
    @VisibleForTesting
    AnalyticsManagerImpl(@NonNull Context context, @NonNull NetworkTaskScheduler networkTaskScheduler,
                         @NonNull Device device, PwCoreSession coreSession) {
        Preconditions.checkNotNull(context, "context == null");
        Preconditions.checkNotNull(networkTaskScheduler, "taskScheduler == null");
        mContext = context;
        mDevice = device;
        mCoreSession = coreSession;
    }

    @Override
    public void trackDeviceRegistration(String registrationToken, EventPayload payload) {
        // Turns the payload's inside geofence list into a JSON array before the baseline is
        // checked.
        JSONArray jsonArray = new JSONArray(payload.getGeofenceIn());
        JSONObject baseline = AnalyticsUtils.createBaseline();
        if (baseline != null) {
            try {
                // JSONObject.put returns the same object, so this chain adds fields to the
                // baseline itself, which then becomes the request.
                JSONObject request = baseline
                        .put(EVENT_TYPE, EVENT_DEVICE_REGISTRATION)
                        .put("deviceRegKey", registrationToken)
                        .put("inside", jsonArray)
                        .put("timezone", mDevice.deviceTimezone())
                        .put("accuracy", mDevice.lastLocation().getAccuracy())
                        .put("longitude", mDevice.lastLocation().getLongitude())
                        .put("latitude", mDevice.lastLocation().getLatitude())
                        .put("searchRadius", 50000.0)
                        .put("deviceType", "PHONE");
                JSONObject obj = new JSONObject().put("request", request);
                // Sent with the stored context, since this method takes none.
                sendAnalyticsEventExtra(obj);
            } catch (JSONException e) {
                Logging.e(TAG, "failed to track device registration", e);
            }
        } else {
            Logging.e(TAG, "Baseline analytic could not be composed", null);
        }
    }

    @Override
    public void trackGeofenceEntry(Context context, List<Long> entries, List<Long> inside) {
        // Only the entries list goes into the event; the inside list is not written.
        JSONArray jsonArray = new JSONArray(entries);
        JSONObject baseline = AnalyticsUtils.createBaseline();
        if (baseline != null) {
            try {
                JSONObject request = baseline
                        .put(EVENT_TYPE, EVENT_GEOFENCE_ENTRY)
                        .put("campaignType", "GEOFENCE_ENTRY")
                        .put("timezone", mDevice.deviceTimezone())
                        .put("deviceId", mDevice.deviceId())
                        .put("appId", LocationMessaging.config().appId())
                        .put("accuracy", mDevice.lastLocation().getAccuracy())
                        .put("longitude", mDevice.lastLocation().getLongitude())
                        .put("latitude", mDevice.lastLocation().getLatitude())
                        .put("entries", jsonArray);
                JSONObject obj = new JSONObject().put("request", request);
                // Uses the caller's context rather than the stored one.
                sendAnalyticsEventExtra(context, obj);
            } catch (JSONException e) {
                Logging.e(TAG, "failed to build geofence exit event", e);
            }
        } else {
            Logging.e(TAG, "Baseline analytic could not be composed", null);
        }
    }

    @Override
    public void trackGeofenceEntryResponse(Context context, long campaignId, EventPayload payload) {
        // No baseline is used here; the request carries only the campaign type and event type.
        try {
            JSONObject request = new JSONObject()
                    .put("campaignType", "GEOFENCE_ENTRY")
                    .put(EVENT_TYPE, EVENT_GEOFENCE_ENTRY_RESPONSE);
            // The payload's JSON string must parse as a JSON object; otherwise a JSONException
            // skips sending and only prints the stack trace.
            JSONObject response = new JSONObject(payload.getJsonString());
            JSONObject obj = new JSONObject()
                    .put("request", request)
                    .put("response", response);
            sendAnalyticsEventExtra(context, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackGeofenceExit(Context context, List<Long> exits, List<Long> inside) {

        // Both lists become JSON arrays; this request, unlike the entry event, carries the inside
        // ids and an apiVersion field instead of a baseline.
        JSONArray exitsArray = new JSONArray(exits);
        JSONArray insideArray = new JSONArray(inside);

        try {
            JSONObject request = new JSONObject()
                    .put(EVENT_TYPE, EVENT_GEOFENCE_EXIT)
                    .put("campaignType", "GEOFENCE_EXIT")
                    .put("timezone", mDevice.deviceTimezone())
                    .put("appId", LocationMessaging.config().appId())
                    .put("deviceId", mDevice.deviceId())
                    .put("accuracy", mDevice.lastLocation().getAccuracy())
                    .put("longitude", mDevice.lastLocation().getLongitude())
                    .put("latitude", mDevice.lastLocation().getLatitude())
                    .put("exits", exitsArray)
                    .put("inside", insideArray)
                    .put("apiVersion", AnalyticsUtils.getApiVersion());

            JSONObject obj = new JSONObject()
                    .put("request", request);
            sendAnalyticsEventExtra(context, obj);
        } catch (JSONException e) {
            Logging.e(TAG, "failed to build geofence exit event", e);
        }
    }

    @Override
    public void trackDownloadGeofences(Context context, EventPayload payload) {
        // The baseline is used directly as the request, with download fields added to it.
        JSONObject baseline = AnalyticsUtils.createBaseline();
        JSONArray jsonArray = new JSONArray(payload.getGeofenceIn());
        if (baseline != null) {
            try {
                baseline.put(EVENT_TYPE, EVENT_DOWNLOAD_GEOFENCES)
                        .put("timezone", mDevice.deviceTimezone())
                        .put("accuracy", mDevice.lastLocation().getAccuracy())
                        .put("longitude", mDevice.lastLocation().getLongitude())
                        .put("latitude", mDevice.lastLocation().getLatitude())
                        .put("searchRadius", 50000.0)
                        .put("inside", jsonArray)
                        .put("appId", LocationMessaging.config().appId())
                        .put("deviceType", "PHONE");
                JSONObject obj = new JSONObject().put("request", baseline);
                sendAnalyticsEventExtra(context, obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logging.e(TAG, "Baseline analytic could not be composed", null);
        }
    }

    @Override
    public void trackCheckin(@NonNull Long geofenceId) {
        try {
            JSONObject request = new JSONObject()
                    .put(EVENT_TYPE, EVENT_CHECKIN)
                    .put("geofenceId", geofenceId);
            JSONObject obj = new JSONObject()
                    .put("request", request);
            sendAnalyticsEventExtra(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackUpdateAttributes(@NonNull String registrationToken, @NonNull ProfileAttribute attributes) {
        String key;
        String value;
        JSONObject attributesJsonObject = new JSONObject();
        // Copies each profile attribute into a flat JSON object. An entry whose put throws, such
        // as a null key, is logged and skipped while the others are kept. With Android's
        // JSONObject, a null value leaves its key out.
        for (Map.Entry<String,String> obj : attributes.profileAttributes().entrySet()) {
            key = obj.getKey();
            value = obj.getValue();
            try {
                attributesJsonObject.put(key, value);
            } catch (JSONException e) {
                Logging.e(TAG, "failed to add attributes array", e);
            }
        }

        try {
            // The request carries the registration token and the attribute object; it does not use
            // the baseline.
            JSONObject request = new JSONObject()
                    .put(EVENT_TYPE, EVENT_UPDATE_ATTRIBUTE)
                    .put("deviceRegKey", registrationToken)
                    .put("profileAttributes", attributesJsonObject);
            JSONObject obj = new JSONObject()
                    .put("request", request);
            sendAnalyticsEventExtra(obj);
        } catch (JSONException e) {
            Logging.e(TAG, "failed to add profileAttributes array", e);
        }
    }

    @Override
    public void trackMessageReceived(@NonNull Long campaignId, @NonNull String campaignType) {
        try {
            JSONObject request = new JSONObject()
                    .put(EVENT_TYPE, EVENT_MESSAGE_RECEIVED)
                    .put("campaignId", campaignId)
                    .put("campaignType", campaignType);

            JSONObject obj = new JSONObject()
                    .put("request", request);
            sendAnalyticsEventExtra(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackMessageViewed(@NonNull Long campaignId, @NonNull String campaignType) {
        try {
            JSONObject request = new JSONObject()
                    .put(EVENT_TYPE, EVENT_MESSAGE_VIEWED)
                    .put("campaignId", campaignId)
                    .put("campaignType", campaignType);

            JSONObject obj = new JSONObject()
                    .put("request", request);
            sendAnalyticsEventExtra(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackCampaignAppLaunched(@NonNull Long campaignId, @NonNull String campaignType) {
        try {
            JSONObject request = new JSONObject()
                    .put(EVENT_TYPE, EVENT_CAMPAIGN_APP_LAUNCHED)
                    .put("campaignId", campaignId)
                    .put("campaignType", campaignType);

            JSONObject obj = new JSONObject()
                    .put("request", request);
            sendAnalyticsEventExtra(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the event under "messaging" and sends it with the given context. If the put throws, an
     * empty extra is still sent.
     */
    private void sendAnalyticsEventExtra(Context context, JSONObject analyticsJson) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("messaging", analyticsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCoreSession.sendSessionExtra(context, extra);
    }

    /**
     * Same wrapping as the method above, but sent with the context stored at construction.
     */
    private void sendAnalyticsEventExtra(JSONObject analyticsJson) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("messaging", analyticsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCoreSession.sendSessionExtra(mContext, extra);
    }

    private String getEventType(String eventJson) {
        return "MSG_ANALYTICS";
    }
}
