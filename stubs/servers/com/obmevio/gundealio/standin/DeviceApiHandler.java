/*
 * Part of the stand-in servers (see StandInServer): the device API's auth and forms.
 */
package com.obmevio.gundealio.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device API under /device-api/v1.0/: POST auth logs a user of users.json in and answers its
 * token, layers and data; GET auth/TOKEN answers 204 while the token is valid; DELETE auth/TOKEN
 * logs out; POST user/recover-password answers 204 for a known e-mail address; POST forms/ID and
 * forms/TOKEN/ID (the token must be valid) keep the submitted form in received/forms.jsonl and
 * answer 204.
 */
final class DeviceApiHandler extends StandInServer.Handler {

    private static final String PREFIX = "/device-api/v1.0/";

    private final StandInServer mServer;
    /** The valid tokens, each with its user name. */
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();

    DeviceApiHandler(StandInServer server) {
        mServer = server;
    }

    @Override
    void onRequest(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        // String.split drops trailing empty strings, so "auth/" is routed like "auth".
        String[] path = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/");
        // Each route is chosen by its first segment, its segment count and its method; any other
        // combination falls through to the final 404.
        if (path[0].equals("auth") && path.length == 1 && method.equals("POST")) {
            onLogin(exchange, StandInServer.parseObject(StandInServer.readBody(exchange)));
        } else if (path[0].equals("auth") && path.length == 2 && method.equals("GET")) {
            // A token check answers only a status, 204 or 404, with no body.
            StandInServer.send(exchange, mTokens.containsKey(path[1]) ? 204 : 404, null, null);
        } else if (path[0].equals("auth") && path.length == 2 && method.equals("DELETE")) {
            // remove returns the token's user name, so a second DELETE of the same token gets 404.
            StandInServer.send(exchange, mTokens.remove(path[1]) != null ? 204 : 404, null, null);
        } else if (path[0].equals("user") && path.length == 2 && path[1].equals("recover-password")
                && method.equals("POST")) {
            onRecoverPassword(exchange, StandInServer.parseObject(StandInServer.readBody(exchange)));
        } else if (path[0].equals("forms") && (path.length == 2 || path.length == 3) && method.equals("POST")) {
            // With three segments the middle one is the token and the form is stored under that
            // token's user; with two segments the form is anonymous and its "user" is JSON null.
            String token = path.length == 3 ? path[1] : null;
            if (token != null && !mTokens.containsKey(token)) {
                StandInServer.sendError(exchange, 401, "Invalid token");
                return;
            }
            JsonObject record = new JsonObject();
            // The form id is always the last segment, whichever of the two path shapes was used.
            record.addProperty("form", path[path.length - 1]);
            // A missing layer parameter is stored as JSON null.
            record.addProperty("layer", query(exchange, "layer"));
            record.addProperty("user", token != null ? mTokens.get(token) : null);
            record.add("submitted", StandInServer.parseObject(StandInServer.readBody(exchange)));
            mServer.store("forms", record);
            StandInServer.send(exchange, 204, null, null);
        } else {
            StandInServer.sendError(exchange, 404, "Not found");
        }
    }

    private void onLogin(HttpExchange exchange, JsonObject request) throws IOException {
        // The user name is matched ignoring case, but the password must match exactly; a missing
        // user name or password gets the same 401 as a wrong one.
        JsonObject user = findUser("username", request.has("username") ? request.get("username").getAsString() : null);
        if (user == null || !request.has("password")
                || !user.get("password").getAsString().equals(request.get("password").getAsString())) {
            StandInServer.sendError(exchange, 401, "Wrong user name or password");
            return;
        }
        // Each login makes a fresh random token, and a user's earlier tokens stay valid.
        String token = UUID.randomUUID().toString();
        mTokens.put(token, user.get("username").getAsString());
        JsonObject response = new JsonObject();
        response.addProperty("token", token);
        // "layers" and "data" are passed on as stored, and a user without them gets JSON null for
        // each.
        response.add("layers", user.get("layers"));
        response.add("data", user.get("data"));
        StandInServer.sendJson(exchange, 200, response);
    }

    private void onRecoverPassword(HttpExchange exchange, JsonObject request) throws IOException {
        JsonObject user = findUser("email", request.has("email") ? request.get("email").getAsString() : null);
        if (user == null) {
            StandInServer.sendError(exchange, 404, "Unknown e-mail address");
            return;
        }
        JsonObject record = new JsonObject();
        // The password request is kept in the same store as submitted forms, and only the user
        // name is recorded.
        record.addProperty("recover_password", user.get("username").getAsString());
        mServer.store("forms", record);
        StandInServer.send(exchange, 204, null, null);
    }

    private JsonObject findUser(String field, String value) throws IOException {
        // users.json is read again on each call, so edits to it apply to the next request; every
        // user must carry the field asked for.
        for (JsonElement user : mServer.readJson("device-api/users.json").getAsJsonArray()) {
            if (user.getAsJsonObject().get(field).getAsString().equalsIgnoreCase(String.valueOf(value))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * This returns the value of the first parameter whose name matches exactly: for "layer=7&x=1"
     * it gives "7", and it gives null when there is no query or no such parameter.
     */
    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        for (String parameter : query != null ? query.split("&") : new String[0]) {
            if (parameter.startsWith(name + "=")) {
                return parameter.substring(name.length() + 1);
            }
        }
        return null;
    }
}
