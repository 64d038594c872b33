/*
 * Parses the server's reply to an event into lists of messages, added geozones and geofence ids,
 * all read eagerly in the constructor. A private helper gives an empty array for any list the
 * reply omits, so no list is ever null, while a required field that is missing or malformed in any
 * entry makes the whole constructor throw. Messages and geozones are built through their builders,
 * and each metadata entry of a message takes that message's campaign id.
 */
package com.dorvofen.locationmessaging.internal.network.model;

import com.dorvofen.locationmessaging.entities.EventType;
import com.dorvofen.locationmessaging.entities.Geozone;
import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.locationmessaging.entities.MessageMetadata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's reply to an event: the messages to store, the geozones to add ("geozonePlus") and
 * to remove ("geofenceMinus"), and the ids of the geozones the device is inside ("geofenceIn").
 * A list the reply leaves out is empty.
 * <pre>
 * {"messages": [{"campaignId": 7, "campaignType": "GEOFENCE_ENTRY", "notificationTitle": "..",
 *                "notificationMessage": "..", "promotionTitle": "..", "promotionMessage": "..",
 *                "hasExtras": false, "metadata": [{"key": "..", "value": ".."}]}],
 *  "geozonePlus": [{"id": 3, "name": "..", "radius": 100.0, "latitude": 38.9, "longitude": -77.0,
 *                   "type": "..", "locationCode": "..", "tags": [".."],
 *                   "validEventTypes": ["GEOFENCE_ENTRY"]}],
 *  "geofenceMinus": [4], "geofenceIn": [3]}
 * </pre>
 */
public class EventPayload {

    /**
     * The raw text is kept unchanged alongside the parsed lists.
     */
    private final String mJsonString;
    private final List<Message> mMessages = new ArrayList<>();
    private final List<Geozone> mGeozonePlus = new ArrayList<>();
    /**
     * These and the other lists are handed out by the getters as the same instances, so a caller's
     * change to a list changes it in this payload.
     */
    private final List<Long> mGeofenceMinus;
    private final List<Long> mGeofenceIn;

    /**
     * @throws JSONException when the reply is not such an object
     */
    public EventPayload(String jsonString) throws JSONException {
        mJsonString = jsonString;
        // Throws JSONException when the text is not a JSON object, e.g. a top-level array or an
        // empty string.
        JSONObject json = new JSONObject(jsonString);

        JSONArray messages = array(json, "messages");
        for (int i = 0; i < messages.length(); i++) {
            mMessages.add(toMessage(messages.getJSONObject(i)));
        }
        JSONArray zones = array(json, "geozonePlus");
        for (int i = 0; i < zones.length(); i++) {
            mGeozonePlus.add(toGeozone(zones.getJSONObject(i)));
        }
        // {"geofenceMinus": [4]} yields [4]; a missing key yields an empty list.
        mGeofenceMinus = toIds(array(json, "geofenceMinus"));
        mGeofenceIn = toIds(array(json, "geofenceIn"));
    }

    public List<Message> getMessages() {
        return mMessages;
    }

    public List<Geozone> getGeozonePlus() {
        return mGeozonePlus;
    }

    public List<Long> getGeofenceMinus() {
        return mGeofenceMinus;
    }

    public List<Long> getGeofenceIn() {
        return mGeofenceIn;
    }

    /**
     * @return the reply as it was received
     */
    public String getJsonString() {
        return mJsonString;
    }

    private static JSONArray array(JSONObject json, String name) {
        // A key that is absent or holds something other than an array gives an empty array, not an
        // exception.
        JSONArray array = json.optJSONArray(name);
        return array != null ? array : new JSONArray();
    }

    private static List<Long> toIds(JSONArray array) throws JSONException {
        List<Long> ids = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // Each element must be readable as a long, or JSONException aborts the whole payload.
            ids.add(array.getLong(i));
        }
        return ids;
    }

    private static List<String> toStrings(JSONArray array) throws JSONException {
        List<String> strings = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            strings.add(array.getString(i));
        }
        return strings;
    }

    private static String optString(JSONObject json, String name) {
        // isNull is true both for an absent key and for a JSON null, so both give null rather than
        // the "" that optString alone would return.
        return json.isNull(name) ? null : json.optString(name);
    }

    private static Message toMessage(JSONObject json) throws JSONException {
        long campaignId = json.getLong("campaignId");
        List<MessageMetadata> metadata = new ArrayList<>();
        JSONArray entries = array(json, "metadata");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            // Each metadata entry needs both key and value, and it takes the campaign id of the
            // message it sits in.
            metadata.add(MessageMetadata.builder().campaignId(campaignId)
                    .key(entry.getString("key")).value(entry.getString("value")).build());
        }
        // Only campaignId is required; the text fields may be null, and hasExtras defaults to
        // false.
        return Message.builder()
                .campaignId(campaignId)
                .campaignType(optString(json, "campaignType"))
                .notificationTitle(optString(json, "notificationTitle"))
                .notificationMessage(optString(json, "notificationMessage"))
                .promotionTitle(optString(json, "promotionTitle"))
                .promotionMessage(optString(json, "promotionMessage"))
                .hasExtras(json.optBoolean("hasExtras", false))
                .metadata(metadata)
                .build();
    }

    private static Geozone toGeozone(JSONObject json) throws JSONException {
        List<EventType> eventTypes = new ArrayList<>();
        for (String type : toStrings(array(json, "validEventTypes"))) {
            // An unknown name makes valueOf throw IllegalArgumentException, which is not a
            // JSONException and so passes through the constructor's throws clause unchecked.
            eventTypes.add(EventType.valueOf(type));
        }
        // id, name, radius, latitude and longitude are required; the radius is narrowed from
        // double to float.
        return Geozone.builder()
                .id(json.getLong("id"))
                .name(json.getString("name"))
                .radius((float) json.getDouble("radius"))
                .latitude(json.getDouble("latitude"))
                .longitude(json.getDouble("longitude"))
                .type(optString(json, "type"))
                .locationCode(optString(json, "locationCode"))
                .tags(toStrings(array(json, "tags")))
                .validEventTypes(eventTypes)
                .build();
    }
}
