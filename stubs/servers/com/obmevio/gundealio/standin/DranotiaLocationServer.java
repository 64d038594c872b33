/*
 * Part of the location stand-in servers (see LocationStandIn): com.dranotia's location server, a
 * secure websocket on Java-WebSocket's server side, with the OCRA login, the REST queries for
 * sites, maps and beacons, and answers to location requests computed from the beacons heard.
 */
package com.obmevio.gundealio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.CustomSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The location server on 127.0.0.1, its TLS key and certificate those of certs/location-server.p12
 * (subject O=Acme Corp and the host name, signed by the test CA that the app's trust store holds),
 * one cipher suite (TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, which the client names 49199). Each
 * binary message is a frame: version, flag, subject length, subject, handle byte, payload. It
 * answers: "ping" with "PONG"; the "ep-auth" hello ({"id": ORG.DEVICE, "counter", "QC", ..}) with
 * its own challenge and response ({"RS", "QS", "datetime_ns", ..}), the key the SHA-256 of the
 * organisation's secret (dranotia/orgs.json); the "ep-auth" reply with {"authed", "nextcounter"},
 * authed when the client's response is right; "ep-rest" queries (/sites, /sites/ID/devices,
 * /sites/ID/maps, /maps/ID/vbeacons, /self) from dranotia/sites.json; and, once logged in, each
 * "ep-req" location request (JSON or the compressed form: 0x01 then the deflate data) with the
 * position that the beacons' signal levels give: the weighted centre of the heard beacons of the
 * strongest beacon's map, each weighted by its mean level in linear power.
 */
final class DranotiaLocationServer extends WebSocketServer {

    /** TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 */
    private static final String CIPHER_SUITE = "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256";
    private static final int CIPHER_SUITE_CODE = 0xC02F;

    private final File mData;
    private final X509Certificate mCertificate;
    private final CountDownLatch mStarted = new CountDownLatch(1);
    /** The login of each connection. */
    private final Map<WebSocket, Login> mLogins = new ConcurrentHashMap<>();

    /** A connection's login: the hello's fields, the challenges and the key. */
    private static final class Login {
        JsonObject hello;
        String key;
        String serverChallenge;
        long datetime;
        boolean authed;
    }

    private DranotiaLocationServer(File data, File keyStore) throws Exception {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        mData = data;
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, "standin".toCharArray());
        }
        mCertificate = (X509Certificate) store.getCertificate("server");
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "standin".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        setWebSocketFactory(new CustomSSLWebSocketServerFactory(context, new String[] {"TLSv1.2"},
                new String[] {CIPHER_SUITE}));
        setReuseAddr(true);
    }

    /**
     * Starts the server on a free port of 127.0.0.1.
     *
     * @param data the location data folder (stubs/servers/data/location)
     * @param keyStore certs/location-server.p12
     */
    static DranotiaLocationServer start(File data, File keyStore) throws IOException {
        try {
            DranotiaLocationServer server = new DranotiaLocationServer(data, keyStore);
            server.start();
            if (!server.mStarted.await(10, TimeUnit.SECONDS)) {
                throw new IOException("Location server did not start");
            }
            return server;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** @return the URI that com.dranotia's setting takes, wss://127.0.0.1:PORT/ws */
    String getUri() {
        return "wss://127.0.0.1:" + getPort() + "/ws";
    }

    @Override
    public void onStart() {
        mStarted.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        mLogins.put(conn, new Login());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        mLogins.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("location server: " + ex);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        byte[] frame = new byte[message.remaining()];
        message.get(frame);
        int subjectLength = frame.length > 2 ? frame[2] & 0xff : 0;
        if (frame.length < subjectLength + 4) {
            return;
        }
        String subject = new String(frame, 3, subjectLength, StandardCharsets.UTF_8);
        int handle = frame[3 + subjectLength] & 0xff;
        byte[] payload = java.util.Arrays.copyOfRange(frame, 4 + subjectLength, frame.length);
        Login login = mLogins.get(conn);
        try {
            switch (subject) {
                case "ping":
                    send(conn, "PONG", handle, "Acme Corp location server".getBytes(StandardCharsets.UTF_8));
                    break;
                case "ep-auth":
                    onAuth(conn, login, parse(payload).getAsJsonObject());
                    break;
                case "ep-rest":
                    send(conn, "ep-rest", handle, onRest(new String(payload, StandardCharsets.UTF_8)).toString()
                            .getBytes(StandardCharsets.UTF_8));
                    break;
                case "ep-req":
                    if (login != null && login.authed) {
                        JsonObject location = locate(login, parse(payload.length > 0 && payload[0] == 1 ? inflate(payload) : payload)
                                .getAsJsonObject());
                        if (location != null) {
                            send(conn, "ep-req", handle, location.toString().getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            System.out.println("location server: " + subject + ": " + e);
        }
    }

    /** The login: the hello gets the server's challenge and response, the reply gets authed. */
    private void onAuth(WebSocket conn, Login login, JsonObject message) throws Exception {
        if (message.has("QC")) {
            login.hello = message;
            login.authed = false;
            String orgId = message.get("id").getAsString().split("\\.")[0];
            String secret = null;
            for (Map.Entry<String, JsonElement> org : readJson("dranotia/orgs.json").getAsJsonObject().entrySet()) {
                if (org.getValue().getAsJsonObject().get("org_id").getAsString().equals(orgId)) {
                    secret = org.getValue().getAsJsonObject().get("secret").getAsString();
                }
            }
            if (secret == null) {
                JsonObject refused = new JsonObject();
                refused.addProperty("authed", false);
                refused.addProperty("nextcounter", 0);
                send(conn, "ep-auth", 0, refused.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            login.key = secret.length() / 2 >= 32 ? secret : sha256Hex(secret);
            byte[] challenge = new byte[32];
            new SecureRandom().nextBytes(challenge);
            login.serverChallenge = Base64.getEncoder().encodeToString(challenge);
            login.datetime = System.currentTimeMillis() * 1000000L;
            JsonObject answer = new JsonObject();
            answer.add("version", message.get("version"));
            answer.add("suite", message.get("suite"));
            answer.addProperty("RS", ocra(login, message.get("QC").getAsString(), login.serverChallenge, "SERVER"));
            answer.addProperty("QS", login.serverChallenge);
            answer.addProperty("datetime_ns", login.datetime);
            send(conn, "ep-auth", 0, answer.toString().getBytes(StandardCharsets.UTF_8));
        } else if (login.hello != null && message.has("RC")) {
            String expected = ocra(login, login.serverChallenge, login.hello.get("QC").getAsString(), "CLIENT");
            login.authed = expected.equals(message.get("RC").getAsString().trim());
            JsonObject answer = new JsonObject();
            answer.addProperty("authed", login.authed);
            answer.addProperty("nextcounter", login.hello.get("counter").getAsLong() + 1);
            send(conn, "ep-auth", 0, answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The response to a pair of challenges: the Base64 HMAC-SHA256, under the key, of the counter,
     * both challenges (padded with zeros to 128 bytes), the hash of the session information (the
     * hello's fields, this server's certificate and cipher suite, and the entity that answers) and
     * the time, laid out as the client lays them out.
     */
    private String ocra(Login login, String question1, String question2, String entity) throws Exception {
        JsonObject hello = login.hello;
        StringBuilder certificate = new StringBuilder();
        for (byte b : mCertificate.getEncoded()) {
            certificate.append(String.format("%02x", b));
        }
        String session = "START, Version " + hello.get("version").getAsInt() + ", ID " + hello.get("id").getAsString()
                + ", Model " + hello.get("model").getAsString() + ", Firmware " + hello.get("firmware").getAsString()
                + ", Suite " + hello.get("suite").getAsInt() + ", Cert " + certificate + ", CipherSuite "
                + CIPHER_SUITE_CODE + ", Entity " + entity + ", END";
        StringBuilder message = new StringBuilder("01000000").append('0')
                .append(String.format("%02x", hello.get("counter").getAsLong()));
        byte[] q1 = Base64.getMimeDecoder().decode(question1);
        byte[] q2 = Base64.getMimeDecoder().decode(question2);
        message.append(hex(q1)).append(hex(q2));
        for (int i = q1.length + q2.length; i < 128; i++) {
            message.append("00");
        }
        message.append(sha256Hex(session)).append(String.format("%02x", login.datetime));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(unhex(login.key), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(unhex(message.toString())));
    }

    /** A REST query: a path, or {"method", "url"}; unknown ones get an empty list. */
    private JsonElement onRest(String query) throws IOException {
        String path = query.trim();
        if (path.startsWith("{")) {
            path = parse(query.getBytes(StandardCharsets.UTF_8)).getAsJsonObject().get("url").getAsString();
        }
        JsonObject sites = readJson("dranotia/sites.json").getAsJsonObject();
        String[] parts = path.split("/");
        if (path.equals("/sites")) {
            return sites.get("sites");
        } else if (path.equals("/self")) {
            JsonObject self = new JsonObject();
            self.addProperty("name", "gundealio");
            return self;
        } else if (parts.length == 4 && parts[1].equals("sites") && (parts[3].equals("maps") || parts[3].equals("devices"))) {
            JsonArray found = new JsonArray();
            for (JsonElement item : sites.getAsJsonArray(parts[3].equals("maps") ? "maps" : "beacons")) {
                if (item.getAsJsonObject().get("site_id").getAsString().equals(parts[2])) {
                    found.add(item);
                }
            }
            return found;
        }
        return new JsonArray();
    }

    /**
     * @return the location reply for the request's beacons ({"Beacon": [{"UUID", "Major", "Minor",
     *         "RSSIs"}]}), or null when it names none of the data's beacons
     */
    private JsonObject locate(Login login, JsonObject request) throws IOException {
        JsonArray heard = request.has("Beacon") && request.get("Beacon").isJsonArray()
                ? request.getAsJsonArray("Beacon") : new JsonArray();
        Map<JsonObject, Double> levels = new HashMap<>();
        JsonObject strongest = null;
        for (JsonElement element : heard) {
            JsonObject beacon = element.getAsJsonObject();
            JsonObject known = find(beacon);
            JsonArray rssis = beacon.has("RSSIs") ? beacon.getAsJsonArray("RSSIs") : new JsonArray();
            if (known == null || rssis.size() == 0) {
                continue;
            }
            double sum = 0;
            for (JsonElement rssi : rssis) {
                sum += rssi.getAsDouble();
            }
            levels.put(known, sum / rssis.size());
            if (strongest == null || levels.get(known) > levels.get(strongest)) {
                strongest = known;
            }
        }
        if (strongest == null) {
            return null;
        }
        String map = strongest.get("map_id").getAsString();
        double x = 0;
        double y = 0;
        double total = 0;
        for (Map.Entry<JsonObject, Double> level : levels.entrySet()) {
            if (level.getKey().get("map_id").getAsString().equals(map)) {
                double weight = Math.pow(10, level.getValue() / 10);
                x += weight * level.getKey().get("x").getAsDouble();
                y += weight * level.getKey().get("y").getAsDouble();
                total += weight;
            }
        }
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject reply = new JsonObject();
        reply.addProperty("ReplyPath", "/location");
        reply.addProperty("UniqueID", login.hello.get("id").getAsString());
        reply.addProperty("Timestamp", iso.format(new Date()));
        reply.addProperty("XFloat", x / total);
        reply.addProperty("YFloat", y / total);
        reply.addProperty("MapName", map);
        reply.addProperty("Motion", false);
        reply.addProperty("Radius", 3);
        reply.addProperty("Probability", 90);
        return reply;
    }

    private JsonObject find(JsonObject heard) throws IOException {
        for (JsonElement element : readJson("dranotia/sites.json").getAsJsonObject().getAsJsonArray("beacons")) {
            JsonObject beacon = element.getAsJsonObject();
            if (beacon.get("uuid").getAsString().equalsIgnoreCase(heard.get("UUID").getAsString())
                    && beacon.get("major").getAsInt() == heard.get("Major").getAsInt()
                    && beacon.get("minor").getAsInt() == heard.get("Minor").getAsInt()) {
                return beacon;
            }
        }
        return null;
    }

    private static void send(WebSocket conn, String subject, int handle, byte[] payload) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        byte[] subjectBytes = subject.getBytes(StandardCharsets.UTF_8);
        frame.write(1);
        frame.write(2);
        frame.write(subjectBytes.length);
        frame.write(subjectBytes, 0, subjectBytes.length);
        frame.write(handle);
        frame.write(payload, 0, payload.length);
        conn.send(frame.toByteArray());
    }

    /** The compressed form: 0x01, then the deflate data and the gzip trailer. */
    private static byte[] inflate(byte[] payload) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new InflaterInputStream(new java.io.ByteArrayInputStream(payload, 1, payload.length - 1),
                new Inflater(true))) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (java.io.EOFException e) {
            // the trailer is no deflate data
        }
        return out.toByteArray();
    }

    private JsonElement readJson(String path) throws IOException {
        return parse(Files.readAllBytes(new File(mData, path).toPath()));
    }

    private static JsonElement parse(byte[] json) {
        return new JsonParser().parse(new String(json, StandardCharsets.UTF_8));
    }

    private static String sha256Hex(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
