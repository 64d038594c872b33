/*
 * Part of the stand-in servers (see StandInServer): the MARS client registration and the CMX
 * location API of com.dorvofen.location.provider_cmx.
 */
package com.obmevio.gundealio.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The location API under /location/, each request signed with an app's keys (see {@link Apps}):
 * POST mars/client registers a device ({"app": {"venueGuid": ..}, "device": {"deviceId": ..}}),
 * keeps it in received/mars_clients.jsonl and answers {"data": {"hashedMACAddress": .., "deviceId":
 * ..}}, the hash standing for the device's MAC address; GET cmx/coordinates, its query the JSON
 * {"macAddress": HASH, "venueGuid": ..}, answers the blue dot of a registered device: the position
 * (location/access-points.json) of the access point whose BSSID the device reported as its
 * "apBSSID" (404 otherwise, upon which the client registers again).
 */
final class LocationApiHandler extends StandInServer.Handler {

    private final StandInServer mServer;
    /** The registered hashed MAC addresses, each with the device's report. */
    private final Map<String, JsonObject> mDevices = new ConcurrentHashMap<>();

    LocationApiHandler(StandInServer server) {
        mServer = server;
    }

    @Override
    void onRequest(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/location/".length());
        String method = exchange.getRequestMethod();
        if (path.equals("mars/client") && method.equals("POST")) {
            String body = StandInServer.readBody(exchange);
            if (mServer.getApps().checkSignature(exchange, body) == null) {
                StandInServer.sendError(exchange, 401, "Bad signature");
                return;
            }
            JsonObject payload = StandInServer.parseObject(body);
            JsonObject device = payload.has("device") ? payload.getAsJsonObject("device") : new JsonObject();
            String deviceId = device.has("deviceId") ? device.get("deviceId").getAsString() : "";
            String hash = sha256(deviceId);
            mDevices.put(hash, device);
            mServer.store("mars_clients", payload);
            JsonObject data = new JsonObject();
            data.addProperty("hashedMACAddress", hash);
            data.addProperty("deviceId", deviceId);
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            StandInServer.sendJson(exchange, 200, reply);
        } else if (path.equals("cmx/coordinates") && method.equals("GET")) {
            String rawQuery = exchange.getRequestURI().getRawQuery();
            String query = rawQuery != null ? URLDecoder.decode(rawQuery, "UTF-8") : "";
            if (mServer.getApps().checkSignature(exchange, query) == null) {
                StandInServer.sendError(exchange, 401, "Bad signature");
                return;
            }
            JsonObject request = query.isEmpty() ? new JsonObject() : StandInServer.parseObject(query);
            String mac = request.has("macAddress") ? request.get("macAddress").getAsString() : "";
            String venue = request.has("venueGuid") ? request.get("venueGuid").getAsString() : "";
            JsonObject device = mDevices.get(mac);
            String bssid = device != null && device.has("apBSSID") ? device.get("apBSSID").getAsString() : null;
            JsonObject accessPoint = null;
            for (JsonElement element : mServer.readJson("location/access-points.json").getAsJsonArray()) {
                JsonObject candidate = element.getAsJsonObject();
                if (candidate.get("bssid").getAsString().equalsIgnoreCase(String.valueOf(bssid))
                        && candidate.get("venueGuid").getAsString().equals(venue)) {
                    accessPoint = candidate;
                }
            }
            if (accessPoint == null) {
                StandInServer.sendError(exchange, 404, "No position for this device");
                return;
            }
            JsonObject dot = new JsonObject();
            for (String field : new String[] {"buildingId", "floorId", "level", "x", "y"}) {
                dot.add(field, accessPoint.get(field));
            }
            JsonObject location = new JsonObject();
            location.add("latitude", accessPoint.get("latitude"));
            location.add("longitude", accessPoint.get("longitude"));
            location.addProperty("accuracy", 5.0);
            dot.add("location", location);
            dot.addProperty("macAddress", mac);
            dot.addProperty("updatedAt", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date()));
            StandInServer.sendJson(exchange, 200, dot);
        } else {
            StandInServer.sendError(exchange, 404, "Not found");
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
