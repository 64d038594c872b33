/*
 * Part of the stand-in servers (see StandInServer): the location messaging server.
 */
package com.obmevio.gundealio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The location messaging server under /lm/vN/applications/APPID/, from lm/campaigns.json,
 * lm/geozones.json and lm/attributes.json. Requests authenticate with Basic credentials
 * "APPID:DEVICEID" (a request without them is challenged with 401), APPID being an app of
 * apps.json.
 * <ul>
 * <li>POST events: kept in received/lm_events.jsonl; the reply carries the messages of the
 * campaigns the device has not had yet that the event triggers (an ANNOUNCEMENT with any event, a
 * GEOFENCE_ENTRY or GEOFENCE_EXIT with that event on the campaign's geozoneId, a STORE_CHECKIN
 * with a CHECKIN on its campaignId) and, for DOWNLOAD_PROMOTION, the campaign asked for; for
 * DOWNLOAD_GEOFENCES the geozones not yet sent (all when forced) as geozonePlus, and those around
 * the event's location as geofenceIn. DEVICE_DEREGISTRATION forgets the device.</li>
 * <li>GET and PUT devices/ID/attributes: the device's profile attributes, starting from the
 * defaults; PUT devices/ID/staticId; GET attributes/metadata.</li>
 * </ul>
 */
final class LocationMessagingHandler extends StandInServer.Handler {

    private final StandInServer mServer;
    private final Map<String, DeviceState> mDevices = new ConcurrentHashMap<>();

    /** What the server knows of one device. */
    private static final class DeviceState {
        final Set<Long> deliveredCampaigns = new HashSet<>();
        final Set<Long> sentGeozones = new HashSet<>();
        JsonObject profileAttributes;
    }

    LocationMessagingHandler(StandInServer server) {
        mServer = server;
    }

    @Override
    void onRequest(HttpExchange exchange) throws IOException {
        // v1, applications, APPID, rest...
        String[] path = exchange.getRequestURI().getPath().substring("/lm/".length()).split("/");
        if (path.length < 4 || !path[0].matches("v\\d+") || !path[1].equals("applications") || !path[2].matches("\\d+")) {
            StandInServer.sendError(exchange, 404, "Not found");
            return;
        }
        String[] credentials = credentials(exchange);
        if (credentials == null || !credentials[0].equals(path[2]) || mServer.getApps().find(Long.parseLong(path[2])) == null) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"locationmessaging\"");
            StandInServer.sendError(exchange, 401, "Unauthorized");
            return;
        }
        String method = exchange.getRequestMethod();
        String deviceId = credentials[1];
        String resource = String.join("/", java.util.Arrays.copyOfRange(path, 3, path.length));
        if (resource.equals("events") && method.equals("POST")) {
            onEvent(exchange, deviceId, StandInServer.parseObject(StandInServer.readBody(exchange)));
        } else if (resource.equals("attributes/metadata") && method.equals("GET")) {
            StandInServer.sendJson(exchange, 200, mServer.readJson("lm/attributes.json").getAsJsonObject().get("metadata"));
        } else if (resource.equals("devices/" + deviceId + "/attributes") && method.equals("GET")) {
            JsonObject reply = new JsonObject();
            reply.add("profileAttributes", profileAttributes(deviceId));
            StandInServer.sendJson(exchange, 200, reply);
        } else if (resource.equals("devices/" + deviceId + "/attributes") && method.equals("PUT")) {
            JsonObject update = StandInServer.parseObject(StandInServer.readBody(exchange));
            JsonObject attributes = profileAttributes(deviceId);
            if (update.has("profileAttributes")) {
                for (Map.Entry<String, JsonElement> entry : update.getAsJsonObject("profileAttributes").entrySet()) {
                    attributes.add(entry.getKey(), entry.getValue());
                }
            }
            StandInServer.send(exchange, 204, null, null);
        } else if (resource.equals("devices/" + deviceId + "/staticId") && method.equals("PUT")) {
            JsonObject record = StandInServer.parseObject(StandInServer.readBody(exchange));
            record.addProperty("deviceId", deviceId);
            mServer.store("lm_static_ids", record);
            StandInServer.send(exchange, 204, null, null);
        } else {
            StandInServer.sendError(exchange, 404, "Not found");
        }
    }

    /** @return the user name and password of the Basic Authorization header, or null */
    private static String[] credentials(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String decoded = new String(Base64.getDecoder().decode(header.substring("Basic ".length()).trim()),
                StandardCharsets.UTF_8);
        int colon = decoded.indexOf(':');
        return colon > 0 ? new String[] {decoded.substring(0, colon), decoded.substring(colon + 1)} : null;
    }

    private DeviceState device(String deviceId) {
        DeviceState state = mDevices.get(deviceId);
        if (state == null) {
            state = new DeviceState();
            mDevices.put(deviceId, state);
        }
        return state;
    }

    private synchronized JsonObject profileAttributes(String deviceId) throws IOException {
        DeviceState state = device(deviceId);
        if (state.profileAttributes == null) {
            state.profileAttributes = mServer.readJson("lm/attributes.json").getAsJsonObject()
                    .getAsJsonObject("profileAttributes");
        }
        return state.profileAttributes;
    }

    private synchronized void onEvent(HttpExchange exchange, String deviceId, JsonObject event) throws IOException {
        mServer.store("lm_events", event);
        String type = event.has("eventType") ? event.get("eventType").getAsString() : "";
        JsonObject reply = new JsonObject();
        if (type.equals("DEVICE_DEREGISTRATION")) {
            mDevices.remove(deviceId);
            StandInServer.sendJson(exchange, 200, reply);
            return;
        }
        DeviceState state = device(deviceId);
        Set<Long> zoneIds = new HashSet<>();
        if (event.has("geofenceIds")) {
            for (JsonElement id : event.getAsJsonArray("geofenceIds")) {
                zoneIds.add(id.getAsLong());
            }
        }
        long campaignId = event.has("campaignId") ? event.get("campaignId").getAsLong() : -1;

        JsonArray messages = new JsonArray();
        for (JsonElement element : mServer.readJson("lm/campaigns.json").getAsJsonArray()) {
            JsonObject campaign = element.getAsJsonObject();
            long id = campaign.get("campaignId").getAsLong();
            String campaignType = campaign.get("campaignType").getAsString();
            long zone = campaign.has("geozoneId") ? campaign.get("geozoneId").getAsLong() : -1;
            boolean triggered = campaignType.equals("ANNOUNCEMENT")
                    || (campaignType.equals(type) && zoneIds.contains(zone))
                    || (campaignType.equals("STORE_CHECKIN") && type.equals("CHECKIN") && campaignId == id);
            if ((type.equals("DOWNLOAD_PROMOTION") && campaignId == id)
                    || (triggered && !state.deliveredCampaigns.contains(id))) {
                state.deliveredCampaigns.add(id);
                messages.add(campaign);
            }
        }
        reply.add("messages", messages);

        if (type.equals("DOWNLOAD_GEOFENCES")) {
            boolean force = event.has("force") && event.get("force").getAsBoolean();
            JsonArray plus = new JsonArray();
            JsonArray in = new JsonArray();
            for (JsonElement element : mServer.readJson("lm/geozones.json").getAsJsonArray()) {
                JsonObject zone = element.getAsJsonObject();
                long id = zone.get("id").getAsLong();
                if (force || state.sentGeozones.add(id)) {
                    state.sentGeozones.add(id);
                    plus.add(zone);
                }
                if (event.has("latitude") && event.has("longitude")
                        && distance(event.get("latitude").getAsDouble(), event.get("longitude").getAsDouble(),
                                zone.get("latitude").getAsDouble(), zone.get("longitude").getAsDouble())
                        <= zone.get("radius").getAsDouble()) {
                    in.add(id);
                }
            }
            reply.add("geozonePlus", plus);
            reply.add("geofenceIn", in);
        }
        StandInServer.sendJson(exchange, 200, reply);
    }

    /** @return the distance in metres between two points (haversine) */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
