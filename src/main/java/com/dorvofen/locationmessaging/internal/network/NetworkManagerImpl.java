/*
 * Each public method builds an OkHttp request, pairs it with a Parser and hands both to execute.
 * execute enqueues the call, turns a 2xx body into a value on OkHttp's thread and posts that value
 * or the error to the main looper through deliverSuccess or deliverFailure. Event requests share
 * sendEvent, which adds the device's fields and its last location to the one field named by the
 * caller. The response handler list is shared between the threads that add or remove handlers and
 * the network threads that iterate it in the event parser.
 */
package com.dorvofen.locationmessaging.internal.network;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.dorvofen.locationmessaging.Callback;
import com.dorvofen.locationmessaging.entities.AttributeMetadataItem;
import com.dorvofen.locationmessaging.entities.EventType;
import com.dorvofen.locationmessaging.entities.ProfileAttribute;
import com.dorvofen.locationmessaging.internal.constants.ConfigurableConstants;
import com.dorvofen.locationmessaging.internal.entities.Device;
import com.dorvofen.locationmessaging.internal.network.model.EventPayload;
import com.dorvofen.locationmessaging.internal.utils.AnalyticsUtils;
import com.dorvofen.locationmessaging.log.Logging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks to the location messaging server over HTTP with JSON bodies. Events (registration,
 * geofence entry and exit, downloads, check-ins) are POSTed to BASE/v1/applications/APPID/events
 * and answered with an {@link EventPayload}, which goes to every {@link ResponseHandler} first and
 * then to the request's callback. Profile attributes are read and written at
 * BASE/v1/applications/APPID/devices/DEVICEID/attributes, their metadata at
 * BASE/v1/applications/APPID/attributes/metadata, and the static id is PUT at
 * BASE/v1/applications/APPID/devices/DEVICEID/staticId. Callbacks run on the main thread.
 * <p>
 * BASE is the setting {@value #BASE_URL_PROPERTY} (a system property), so a run can point it at
 * this machine.
 */
public class NetworkManagerImpl implements NetworkManager {

    private static final String TAG = NetworkManagerImpl.class.getSimpleName();

    /**
     * The system property that holds the server's base URL.
     */
    public static final String BASE_URL_PROPERTY = "dorvofen.locationmessaging.url";
    private static final String DEFAULT_BASE_URL = "https://locationmessaging.dorvofen.example";

    /**
     * Content type of every PUT and POST body built here.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final long mAppId;
    private final Device mDevice;
    private final OkHttpClient mClient;
    /**
     * Bound to the main looper, so every callback runs on the main thread whatever thread the
     * reply arrived on.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a network thread iterating it in the event parser sees a fixed snapshot
     * while another thread adds or removes handlers.
     */
    private final List<ResponseHandler> mResponseHandlers = new CopyOnWriteArrayList<>();

    public NetworkManagerImpl(long appId, Device device) {
        mAppId = appId;
        mDevice = device;
        // Requests go out without an Authorization header; OkHttp calls the authenticator only
        // when the server answers with a challenge, and it then retries with the Basic
        // credentials.
        mClient = new OkHttpClient.Builder()
                .authenticator(new NetworkAuthenticator(appId, device, new NetworkEncodingHelper()))
                .build();
    }

    @Override
    public void sendCheckinEvent(long campaignId, Callback<EventPayload> callback) {
        sendEvent(EventType.CHECKIN, "campaignId", campaignId, callback);
    }

    @Override
    public void sendGeofenceEntryEvent(Collection<Long> ids, Callback<EventPayload> callback) {
        // The ids become a JSON array of numbers, e.g. [3, 4]; an empty collection sends [].
        sendEvent(EventType.GEOFENCE_ENTRY, "geofenceIds", new JSONArray(ids), callback);
    }

    @Override
    public void sendGeofenceExitEvent(Collection<Long> ids, Callback<EventPayload> callback) {
        sendEvent(EventType.GEOFENCE_EXIT, "geofenceIds", new JSONArray(ids), callback);
    }

    @Override
    public void sendDownloadGeofencesEvent(boolean force, Callback<EventPayload> callback) {
        sendEvent(EventType.DOWNLOAD_GEOFENCES, "force", force, callback);
    }

    @Override
    public void sendDownloadPromotionEvent(long id, Callback<EventPayload> callback) {
        sendEvent(EventType.DOWNLOAD_PROMOTION, "campaignId", id, callback);
    }

    @Override
    public void sendDeviceRegistrationEvent(String code, Callback<EventPayload> callback) {
        sendEvent(EventType.DEVICE_REGISTRATION, "deviceRegKey", code, callback);
    }

    @Override
    public void sendDeviceDeregistrationEvent(String code, Callback<EventPayload> callback) {
        sendEvent(EventType.DEVICE_DEREGISTRATION, "deviceRegKey", code, callback);
    }

    @Override
    public void getProfileAttributes(Callback<ProfileAttribute> callback) {
        Request request = new Request.Builder().url(deviceUrl() + "/attributes").get().build();
        execute(request, new Parser<ProfileAttribute>() {
            @Override
            public ProfileAttribute parse(String body) throws JSONException {
                // The body must be an object with a "profileAttributes" object; a missing key
                // throws JSONException and reaches the callback as a failure.
                JSONObject attributes = new JSONObject(body).getJSONObject("profileAttributes");
                Map<String, String> map = new HashMap<>();
                for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, attributes.getString(key));
                }
                // The device id is read when the reply is parsed, not when the request was sent.
                return ProfileAttribute.builder().profileAttributes(map).deviceId(mDevice.deviceId()).build();
            }
        }, callback);
    }

    @Override
    public void getAttributeMetadata(Callback<List<AttributeMetadataItem>> callback) {
        Request request = new Request.Builder().url(applicationUrl() + "/attributes/metadata").get().build();
        execute(request, new Parser<List<AttributeMetadataItem>>() {
            @Override
            public List<AttributeMetadataItem> parse(String body) throws JSONException {
                JSONArray array = new JSONArray(body);
                List<AttributeMetadataItem> items = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // A missing allowedValues list gives an empty list, and a missing enabled flag
                    // gives true; name and attributeType are required.
                    JSONArray allowed = item.optJSONArray("allowedValues");
                    List<Object> allowedValues = new ArrayList<>();
                    for (int j = 0; allowed != null && j < allowed.length(); j++) {
                        allowedValues.add(allowed.get(j));
                    }
                    items.add(AttributeMetadataItem.builder()
                            .name(item.getString("name"))
                            .attributeType(item.getString("attributeType"))
                            .allowedValues(allowedValues)
                            .enabled(item.optBoolean("enabled", true))
                            .build());
                }
                return items;
            }
        }, callback);
    }

    @Override
    public void updateProfileAttribute(ProfileAttribute attribute, Callback<Void> callback) {
        String body;
        try {
            // The body is {"profileAttributes": {...}} built from the attribute's map.
            body = new JSONObject().put("profileAttributes", new JSONObject(attribute.profileAttributes())).toString();
        } catch (JSONException e) {
            deliverFailure(callback, e);
            return;
        }
        Request request = new Request.Builder().url(deviceUrl() + "/attributes")
                .put(RequestBody.create(JSON, body)).build();
        execute(request, new Parser<Void>() {
            @Override
            public Void parse(String body) {
                // The reply body is ignored: any 2xx status counts as success and the callback
                // gets null.
                return null;
            }
        }, callback);
    }

    @Override
    public void sendStaticId(String staticId, Callback<Boolean> callback) {
        String body;
        try {
            body = new JSONObject().put("staticId", staticId).toString();
        } catch (JSONException e) {
            deliverFailure(callback, e);
            return;
        }
        Request request = new Request.Builder().url(deviceUrl() + "/staticId")
                .put(RequestBody.create(JSON, body)).build();
        execute(request, new Parser<Boolean>() {
            @Override
            public Boolean parse(String body) {
                // Any 2xx reply yields TRUE; a failure goes to onFailed instead, never to FALSE.
                return Boolean.TRUE;
            }
        }, callback);
    }

    @Override
    public void addResponseHandler(ResponseHandler handler) {
        mResponseHandlers.add(handler);
    }

    @Override
    public boolean removeResponseHandler(ResponseHandler handler) {
        return mResponseHandlers.remove(handler);
    }

    private String applicationUrl() {
        // The property is read on each request, so setting it takes effect on the next call
        // without a new instance.
        String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/v" + AnalyticsUtils.getApiVersion() + "/applications/" + mAppId;
    }

    private String deviceUrl() {
        // The device id is read each time, so a request built before the id is known has the value
        // the Device held then in its path.
        return applicationUrl() + "/devices/" + mDevice.deviceId();
    }

    /**
     * POSTs an event with its one field, the device's details and its last location.
     */
    private void sendEvent(EventType type, String name, Object value, Callback<EventPayload> callback) {
        String body;
        try {
            // With org.json, putting a null value removes the key, so a device field that is null
            // is left out of the body rather than sent as null.
            JSONObject event = new JSONObject()
                    .put("eventType", type.name())
                    .put(name, value)
                    .put("deviceId", mDevice.deviceId())
                    .put("deviceIdType", mDevice.deviceIdType())
                    .put("osName", mDevice.osName())
                    .put("osVersion", mDevice.osVersion())
                    .put("deviceMake", mDevice.deviceMake())
                    .put("deviceModel", mDevice.deviceModel())
                    .put("sdkVersion", mDevice.sdkVersion())
                    .put("timezone", mDevice.deviceTimezone())
                    .put("searchRadius", ConfigurableConstants.GEOFENCE_SEARCH_RADIUS)
                    .put("timestamp", AnalyticsUtils.getTimestamp(new Date()));
            // The coordinates and accuracy are sent only when a last location exists; a non-finite
            // latitude or longitude makes put throw JSONException, which is delivered as a
            // failure.
            Location location = mDevice.lastLocation();
            if (location != null) {
                event.put("latitude", location.getLatitude())
                        .put("longitude", location.getLongitude())
                        .put("accuracy", location.getAccuracy());
            }
            body = event.toString();
        } catch (JSONException e) {
            // Posted like any other failure, so the callback runs later on the main thread, after
            // this method has returned.
            deliverFailure(callback, e);
            return;
        }
        Request request = new Request.Builder().url(applicationUrl() + "/events")
                .post(RequestBody.create(JSON, body)).build();
        execute(request, new Parser<EventPayload>() {
            @Override
            public EventPayload parse(String body) throws JSONException {
                // Every handler sees the payload on the network thread before the callback is
                // posted. A handler that throws a RuntimeException stops the remaining handlers,
                // and the request is reported as failed.
                EventPayload payload = new EventPayload(body);
                for (ResponseHandler handler : mResponseHandlers) {
                    handler.onResponse(payload);
                }
                return payload;
            }
        }, callback);
    }

    /**
     * Turns a successful reply's body into the callback's value; runs on the network thread.
     */
    private interface Parser<T> {
        /**
         * A JSONException thrown here, or any RuntimeException, is caught in execute and delivered
         * as a failure.
         */
        T parse(String body) throws JSONException;
    }

    private <T> void execute(final Request request, final Parser<T> parser, final Callback<T> callback) {
        Logging.d(TAG, request.method() + " " + request.url(), null);
        // Asynchronous: this returns at once, and OkHttp calls back on its own thread.
        mClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logging.e(TAG, "Request failed: " + request.url(), e);
                deliverFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check so that it is consumed in every
                    // case. A missing body becomes "", which the JSON parsers reject but the Void
                    // and Boolean parsers accept.
                    String body = response.body() != null ? response.body().string() : "";
                    // Any non-2xx status becomes an IOException such as "HTTP 404 for ...", so it
                    // reaches onFailed like a network error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + request.url());
                    }
                    deliverSuccess(callback, parser.parse(body));
                } catch (IOException | JSONException | RuntimeException e) {
                    Logging.e(TAG, "Request failed: " + request.url(), e);
                    deliverFailure(callback, e);
                } finally {
                    // Closing in finally releases the connection whether parsing succeeded or
                    // threw.
                    response.close();
                }
            }
        });
    }

    private <T> void deliverSuccess(final Callback<T> callback, final T value) {
        // With a null callback the result is dropped, but the response handlers have already run
        // during parsing.
        if (callback == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    private void deliverFailure(final Callback<?> callback, final Throwable e) {
        if (callback == null) {
            return;
        }
        // Posted rather than called directly, so the callback never runs on OkHttp's thread or
        // inside the caller's own stack.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(e);
            }
        });
    }
}
