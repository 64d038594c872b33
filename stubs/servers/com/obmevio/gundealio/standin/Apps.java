/*
 * Part of the stand-in servers (see StandInServer): the apps these servers know, with the keys
 * that sign their requests.
 */
package com.obmevio.gundealio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

/**
 * The apps of apps.json, each with its MaaS application id, access key and signature key. A signed
 * request carries an X-Auth header "accessKey:timestamp:signature", the signature being the Base64
 * HMAC-SHA256, under the app's signature key, of "METHOD&accessKey&timestamp&message".
 */
final class Apps {

    private final JsonArray mApps;

    Apps(JsonArray apps) {
        mApps = apps;
    }

    /** @return the app with this MaaS application id, or null */
    JsonObject find(long applicationId) {
        for (JsonElement app : mApps) {
            if (app.getAsJsonObject().get("applicationId").getAsLong() == applicationId) {
                return app.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * @param message what the request signs: its body, or for a GET its query
     * @return the app whose keys signed the request, or null when none did
     */
    JsonObject checkSignature(HttpExchange exchange, String message) {
        String header = exchange.getRequestHeaders().getFirst("X-Auth");
        String[] parts = header != null ? header.split(":", 3) : new String[0];
        if (parts.length != 3) {
            return null;
        }
        for (JsonElement element : mApps) {
            JsonObject app = element.getAsJsonObject();
            if (app.get("accessKey").getAsString().equals(parts[0])) {
                String signed = exchange.getRequestMethod() + "&" + parts[0] + "&" + parts[1] + "&" + message;
                return StandInServer.sign(signed, app.get("signatureKey").getAsString()).equals(parts[2]) ? app : null;
            }
        }
        return null;
    }
}
