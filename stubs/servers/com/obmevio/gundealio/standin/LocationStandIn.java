/*
 * Stand-in for the location backends, which can't be had here: the com.galtanor SDK's map, zones,
 * error and beacon servers, and com.dranotia's device verification and location server. One HTTP server on 127.0.0.1 does the work of each from the data made here
 * (stubs/servers/data/location) and keeps what it receives in the data folder's received/.
 */
package com.obmevio.gundealio.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;


/**
 * The location servers, each under its own path of one HTTP server. Started with
 * {@code LocationStandIn PORT DATA_FOLDER} (port 0 takes a free one); once it listens it prints one
 * line, the Java system properties that point the app at it (see {@link #getSettings()}), and it
 * runs until it is killed. Its data is the folder's location/ subfolder:
 * <ul>
 * <li>galtanor/maps.json: the SDK's map (network, georeference, beacons), from which
 * {@link GaltanorMapWriter} writes the map files at start; galtanor/zones.json: the zones of each
 * map key;</li>
 * <li>dranotia/orgs.json: the organisation of each mobile SDK key; dranotia/sites.json: the sites,
 * maps and beacons of com.dranotia's location server ({@link DranotiaLocationServer}, a secure
 * websocket on a port of its own).</li>
 * </ul>
 */
public final class LocationStandIn {

    private final HttpServer mServer;
    private final File mData;
    private final File mWork;
    private final DranotiaLocationServer mDranotia;
    /** The galtanor map files by name. */
    private final Map<String, File> mMapFiles = new HashMap<>();

    private LocationStandIn(HttpServer server, File data) throws IOException {
        mServer = server;
        mData = new File(data, "location");
        mWork = Files.createTempDirectory("location-standin").toFile();
        for (File file : new GaltanorMapWriter(readJson("galtanor/maps.json").getAsJsonObject()).write(mWork)) {
            mMapFiles.put(file.getName(), file);
        }
        mServer.createContext("/galtanor/api/map-key-pointer", handler(this::onMapKeyPointer));
        mServer.createContext("/galtanor/maps/", handler(this::onMapFile));
        mServer.createContext("/galtanor/zones", handler(this::onZones));
        mServer.createContext("/galtanor/gelf", handler(this::onErrorReport));
        mServer.createContext("/galtanor/api/device-session/2/beacons", handler(this::onBeacons));
        mServer.createContext("/dranotia/verify/", handler(this::onVerify));
        mServer.createContext("/dranotia/log-settings/", handler(this::onLogSettings));
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
        mDranotia = DranotiaLocationServer.start(mData,
                new File(data.getAbsoluteFile().getParentFile().getParentFile(), "certs/location-server.p12"));
    }

    /**
     * Starts the servers on 127.0.0.1.
     *
     * @param port the port, 0 for a free one
     * @param data the data folder (stubs/servers/data)
     */
    public static LocationStandIn start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        return new LocationStandIn(server, data);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: LocationStandIn PORT DATA_FOLDER");
            System.exit(2);
        }
        LocationStandIn server = start(Integer.parseInt(args[0]), new File(args[1]));
        StandInServer.printSettings(server.getSettings());
    }

    /** @return this server's address, such as http://127.0.0.1:8080 */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * @return the Java system properties that point the libraries at these servers
     */
    public Map<String, String> getSettings() {
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("galtanor.serverUrl", getBaseUrl() + "/galtanor");
        settings.put("dorvofen.location.vble.url", getBaseUrl() + "/dranotia/verify/");
        settings.put("dranotia.hostUri", mDranotia.getUri());
        settings.put("dranotia.logSettingsUrl", getBaseUrl() + "/dranotia/log-settings");
        return settings;
    }

    public void stop() {
        mServer.stop(0);
        try {
            mDranotia.stop();
        } catch (IOException | InterruptedException e) {
            // stopping
        }
    }

    // ---------------------------------------------------------------------------------------------
    // com.galtanor: map server, zones, error reports, beacon uploads

    /**
     * GET galtanor/api/map-key-pointer?customerId=..&mapKey=..: the map's version and the URLs of
     * its map file and binary radio map.
     */
    private void onMapKeyPointer(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        JsonObject map = readJson("galtanor/maps.json").getAsJsonObject();
        if (!map.get("customerId").getAsString().equals(query.get("customerId"))
                || !map.get("mapKey").getAsString().equals(query.get("mapKey"))) {
            StandInServer.sendError(exchange, 404, "Unknown map key");
            return;
        }
        String version = map.get("versionId").getAsString();
        JsonObject pointer = new JsonObject();
        pointer.add("mapKey", map.get("mapKey"));
        pointer.addProperty("slnrVersionId", version);
        pointer.addProperty("slnrUrl", "maps/" + version + ".slr");
        pointer.addProperty("slnrBinaryUrl", "maps/" + version + ".slr.radiomap.1.bin");
        StandInServer.sendJson(exchange, 200, pointer);
    }

    /** GET galtanor/maps/NAME: a map file written at start. */
    private void onMapFile(HttpExchange exchange) throws IOException {
        File file = mMapFiles.get(exchange.getRequestURI().getPath().substring("/galtanor/maps/".length()));
        if (file == null) {
            StandInServer.sendError(exchange, 404, "No map file");
            return;
        }
        StandInServer.send(exchange, 200, "application/octet-stream", read(file));
    }

    /** GET galtanor/zones?apiKey=MAPKEY: the zones of zones.json for the map key. */
    private void onZones(HttpExchange exchange) throws IOException {
        JsonObject zones = readJson("galtanor/zones.json").getAsJsonObject();
        String key = query(exchange).get("apiKey");
        if (key == null || !zones.has(key)) {
            StandInServer.sendError(exchange, 404, "No zones for " + key);
            return;
        }
        StandInServer.sendJson(exchange, 200, zones.get(key));
    }

    /** POST galtanor/gelf: an error report (GELF JSON), kept in received/galtanor_errors.jsonl. */
    private void onErrorReport(HttpExchange exchange) throws IOException {
        store("galtanor_errors", StandInServer.parseObject(StandInServer.readBody(exchange)));
        StandInServer.send(exchange, 202, null, null);
    }

    /**
     * POST galtanor/api/device-session/2/beacons: a gzip JSON beacon list, kept in
     * received/galtanor_beacons.jsonl.
     */
    private void onBeacons(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        JsonObject record = new JsonObject();
        record.add("beacons", parse(body.toByteArray()));
        store("galtanor_beacons", record);
        StandInServer.sendJson(exchange, 200, new JsonObject());
    }

    // ---------------------------------------------------------------------------------------------
    // com.dranotia: device verification

    /**
     * POST dranotia/verify/SDKKEY with {"device_id"}: the organisation of the key in orgs.json
     * ({"name", "org_id", "secret"}); 404 for an unknown key.
     */
    private void onVerify(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring("/dranotia/verify/".length());
        JsonObject request = StandInServer.parseObject(StandInServer.readBody(exchange));
        JsonObject orgs = readJson("dranotia/orgs.json").getAsJsonObject();
        if (!"POST".equals(exchange.getRequestMethod()) || !orgs.has(key) || !request.has("device_id")) {
            StandInServer.sendJson(exchange, 404, error("Unknown key"));
            return;
        }
        store("dranotia_devices", request);
        StandInServer.sendJson(exchange, 200, orgs.get(key));
    }

    /** GET dranotia/log-settings/DEVICE.json: the SDK's log level ({"log"}) of log-settings.json. */
    private void onLogSettings(HttpExchange exchange) throws IOException {
        StandInServer.sendJson(exchange, 200, readJson("dranotia/log-settings.json"));
    }

    // ---------------------------------------------------------------------------------------------

    private StandInServer.Handler handler(final Work work) {
        return new StandInServer.Handler() {
            @Override
            void onRequest(HttpExchange exchange) throws IOException {
                work.onRequest(exchange);
            }
        };
    }

    private interface Work {
        void onRequest(HttpExchange exchange) throws IOException;
    }

    JsonElement readJson(String path) throws IOException {
        return parse(read(new File(mData, path)));
    }

    private static JsonElement parse(byte[] json) {
        return new JsonParser().parse(new String(json, StandardCharsets.UTF_8));
    }

    private static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    private synchronized void store(String name, JsonObject record) throws IOException {
        File folder = new File(mData.getParentFile(), "received");
        folder.mkdirs();
        Files.write(new File(folder, name + ".jsonl").toPath(), (record + "\n").getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> parameters = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String parameter : query != null ? query.split("&") : new String[0]) {
            int eq = parameter.indexOf('=');
            if (eq > 0) {
                parameters.put(URLDecoder.decode(parameter.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(parameter.substring(eq + 1), "UTF-8"));
            }
        }
        return parameters;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject response = new JsonObject();
        response.add("error", error);
        return response;
    }
}
