/*
 * Stand-in for the app's backends, which can't be had here: the content store of the app builder
 * (settings and SQLite databases), the device API (auth and forms), the CMS, the core analytics
 * server, the ad server, the location messaging server, the map bundle servers, the location API
 * (MARS and CMX) and the podcast feed. One HTTP server on 127.0.0.1 does the work of each from the
 * data folder it is given (made here, stubs/servers/data) and keeps what it receives in the
 * folder's received/ subfolder.
 */
package com.obmevio.gundealio.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in servers, each under its own path of one HTTP server. Started with
 * {@code StandInServer PORT DATA_FOLDER} (port 0 takes a free one); once it listens it prints one
 * line, the Java system properties that point the app at it (see {@link #getSettings()}), and it
 * runs until it is killed.
 */
public final class StandInServer {

    /** Text files whose "${server}" is replaced with this server's address when served. */
    private static final String SERVER_PLACEHOLDER = "${server}";

    private final HttpServer mServer;
    private final File mData;
    private final Apps mApps;

    private StandInServer(HttpServer server, File data) throws IOException {
        mServer = server;
        mData = data;
        mApps = new Apps(readJson("apps.json").getAsJsonArray());
        mServer.createContext("/content/", new ContentStoreHandler());
        mServer.createContext("/device-api/v1.0/", new DeviceApiHandler(this));
        mServer.createContext("/cms/", new CmsHandler(this));
        mServer.createContext("/analytics/events", new AnalyticsHandler());
        mServer.createContext("/ads/adrequest.php", new AdHandler());
        mServer.createContext("/lm/", new LocationMessagingHandler(this));
        mServer.createContext("/podcasts/", new FileHandler("/podcasts/", "podcasts"));
        mServer.createContext("/images/", new FileHandler("/images/", "images"));
        mServer.createContext("/maps/", new MapBundleHandler(this, data));
        mServer.createContext("/location/", new LocationApiHandler(this));
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    /**
     * Starts the servers on 127.0.0.1.
     *
     * @param port the port, 0 for a free one
     * @param data the data folder
     */
    public static StandInServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        return new StandInServer(server, data);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: StandInServer PORT DATA_FOLDER");
            System.exit(2);
        }
        StandInServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        printSettings(server.getSettings());
    }

    /**
     * Prints the settings as the one line of Java options that a run takes, once the server listens.
     */
    static void printSettings(Map<String, String> settings) {
        StringBuilder line = new StringBuilder();
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            line.append(line.length() > 0 ? " " : "").append("-D").append(setting.getKey()).append('=').append(setting.getValue());
        }
        System.out.println(line);
        System.out.flush();
    }

    /** @return this server's address, such as http://127.0.0.1:8080 */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * @return the Java system properties that point the app at these servers: the libraries'
     *         server settings, the podcast feed, and the app framework's configuration keys as the
     *         device sets them (appframework.KEY)
     */
    public Map<String, String> getSettings() {
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("appframework.core.s3_url", getBaseUrl() + "/content/");
        settings.put("appframework.afdb_base_url", getBaseUrl() + "/device-api/v1.0/");
        settings.put("dorvofen.cms.url", getBaseUrl() + "/cms");
        settings.put("dorvofen.core.analytics.url", getBaseUrl() + "/analytics");
        settings.put("dorvofen.adserver.url", getBaseUrl() + "/ads/adrequest.php");
        settings.put("dorvofen.locationmessaging.url", getBaseUrl() + "/lm");
        settings.put("dorvofen.mapping.bundle.url", getBaseUrl() + "/maps/bundles/{buildingId}/building.bndl");
        settings.put("dorvofen.mapping.keys.url", getBaseUrl() + "/maps/keys");
        settings.put("dorvofen.location.mars.url", getBaseUrl() + "/location/mars/client");
        settings.put("dorvofen.location.cmx.url", getBaseUrl() + "/location/cmx");
        settings.put("gundealio.podcasts.url", getBaseUrl() + "/podcasts/rss.xml");
        return settings;
    }

    public void stop() {
        mServer.stop(0);
    }

    Apps getApps() {
        return mApps;
    }

    /** @return a data file, read as JSON, with "${server}" replaced by this server's address */
    JsonElement readJson(String path) throws IOException {
        return new JsonParser().parse(new String(readData(new File(mData, path)), StandardCharsets.UTF_8));
    }

    private byte[] readData(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        String name = file.getName();
        if (name.endsWith(".json") || name.endsWith(".xml")) {
            bytes = new String(bytes, StandardCharsets.UTF_8).replace(SERVER_PLACEHOLDER, getBaseUrl())
                    .getBytes(StandardCharsets.UTF_8);
        }
        return bytes;
    }

    /**
     * Keeps what was received: appends one line to received/NAME.jsonl in the data folder.
     */
    synchronized void store(String name, JsonObject record) throws IOException {
        File folder = new File(mData, "received");
        folder.mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(folder, name + ".jsonl"), true),
                StandardCharsets.UTF_8)) {
            out.write(record.toString());
            out.write('\n');
        }
    }

    static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static JsonObject parseObject(String body) {
        JsonElement element = new JsonParser().parse(body);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        if (code == 204 || (head && body == null)) {
            exchange.sendResponseHeaders(code, -1);
        } else if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(code, -1);
        } else {
            byte[] bytes = body != null ? body : new byte[0];
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    static void sendJson(HttpExchange exchange, int code, JsonElement json) throws IOException {
        send(exchange, code, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void sendError(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        sendJson(exchange, code, error);
    }

    /**
     * @return the Base64 HMAC-SHA256 of the message under the key, as the libraries sign requests
     */
    static String sign(String message, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Answers each request with the handler's work; a failure is logged and answered with 500.
     */
    abstract static class Handler implements HttpHandler {

        @Override
        public final void handle(HttpExchange exchange) throws IOException {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            try {
                onRequest(exchange);
            } catch (RuntimeException | IOException e) {
                e.printStackTrace(System.out);
                sendError(exchange, 500, String.valueOf(e.getMessage()));
            }
        }

        abstract void onRequest(HttpExchange exchange) throws IOException;
    }

    /**
     * Serves the files of a data subfolder under a path prefix; GET and HEAD.
     */
    private class FileHandler extends Handler {

        private final String mPrefix;
        private final File mFolder;

        FileHandler(String prefix, String folder) {
            mPrefix = prefix;
            mFolder = new File(mData, folder);
        }

        @Override
        void onRequest(HttpExchange exchange) throws IOException {
            File file = resolve(exchange);
            if (file == null) {
                sendError(exchange, 404, "Not found");
                return;
            }
            onServe(exchange, file);
        }

        /** @return the file the request names, or null when there is none */
        File resolve(HttpExchange exchange) {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath().substring(mPrefix.length());
            if (!("GET".equals(method) || "HEAD".equals(method)) || path.isEmpty() || path.contains("..")) {
                return null;
            }
            File file = new File(mFolder, path);
            return file.isFile() ? file : null;
        }

        void onServe(HttpExchange exchange, File file) throws IOException {
            send(exchange, 200, contentType(file.getName()), readData(file));
        }

        private String contentType(String name) {
            if (name.endsWith(".json")) {
                return "application/json";
            } else if (name.endsWith(".xml")) {
                return "application/rss+xml";
            } else if (name.endsWith(".wav")) {
                return "audio/wav";
            } else if (name.endsWith(".png")) {
                return "image/png";
            }
            return "application/octet-stream";
        }
    }

    /**
     * The app builder's content store: {app}/settings.json, {app}/databases/{type},
     * {app}/{layer}/databases/{type} and {app}/databases/directories/{cme id}, each with its version
     * in the x-amz-meta-version header. A database is the SQLite file that make_databases.py builds
     * from the SQL text beside it (NAME.sql gives NAME.db and NAME.version, the version from its
     * Metadata table); a file's version is in NAME.version.
     */
    private class ContentStoreHandler extends FileHandler {

        ContentStoreHandler() {
            super("/content/", "content");
        }

        @Override
        File resolve(HttpExchange exchange) {
            File file = super.resolve(exchange);
            String method = exchange.getRequestMethod();
            if (file == null && ("GET".equals(method) || "HEAD".equals(method))) {
                // A database: the file built from its SQL
                File database = new File(new File(mData, "content"),
                        exchange.getRequestURI().getPath().substring("/content/".length()) + ".db");
                // A missing key is answered here with 404 and a JSON {"error": ...} body, unlike
                // Amazon S3, which answers a missing object with an XML error document.
                file = database.isFile() && !database.getPath().contains("..") ? database : null;
            }
            return file;
        }

        @Override
        void onServe(HttpExchange exchange, File file) throws IOException {
            String name = file.getName().endsWith(".db") ? file.getName().substring(0, file.getName().length() - 3) : file.getName();
            File version = new File(file.getParentFile(), name + ".version");
            if (version.isFile()) {
                // The version travels only as this S3-style metadata header. Unlike S3, this store
                // sends no ETag or Last-Modified and ignores conditional headers, so every GET
                // returns the whole file with 200.
                exchange.getResponseHeaders().set("x-amz-meta-version",
                        new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8).trim());
            }
            super.onServe(exchange, file);
        }
    }

    /**
     * The core analytics server: POST /events with a signed JSON body, one event or
     * {"aggregateEvents": [...]}; each event is kept in received/analytics_events.jsonl.
     */
    private class AnalyticsHandler extends Handler {

        @Override
        void onRequest(HttpExchange exchange) throws IOException {
            if (!"POST".equals(exchange.getRequestMethod())) {
                sendError(exchange, 405, "POST only");
                return;
            }
            String body = readBody(exchange);
            if (mApps.checkSignature(exchange, body) == null) {
                sendError(exchange, 401, "Bad signature");
                return;
            }
            JsonObject json = parseObject(body);
            if (json.has("aggregateEvents")) {
                for (JsonElement event : json.getAsJsonArray("aggregateEvents")) {
                    store("analytics_events", event.getAsJsonObject());
                }
            } else {
                store("analytics_events", json);
            }
            send(exchange, 204, null, null);
        }
    }

    /**
     * The ad server: answers an ad request with the ad that ads.json keeps for its zone, or with
     * an error when it has none.
     */
    private class AdHandler extends Handler {

        @Override
        void onRequest(HttpExchange exchange) throws IOException {
            String zone = null;
            String query = exchange.getRequestURI().getQuery();
            for (String parameter : query != null ? query.split("&") : new String[0]) {
                if (parameter.startsWith("zone=")) {
                    zone = parameter.substring("zone=".length());
                }
            }
            JsonObject zones = readJson("ads/ads.json").getAsJsonObject();
            if (zone != null && zones.has(zone)) {
                sendJson(exchange, 200, zones.get(zone));
            } else {
                sendError(exchange, 200, "No ad for zone " + zone);
            }
        }
    }
}
