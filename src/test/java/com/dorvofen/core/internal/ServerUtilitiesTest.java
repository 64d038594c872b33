/*
 * Checks that ServerUtilities.post signs its request. A local HttpServer captures the X-Auth
 * header and the body, then replies 204. The test recomputes the HMAC-SHA256 over the method,
 * access key, timestamp and body, and compares it with the header's third part.
 */
package com.dorvofen.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvofen.core.PwCoreSession;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerUtilitiesTest {

    /** A signed POST carries "accessKey:timestamp:signature", the HMAC of the method, key, time and body. */
    @Test
    public void signedPostCarriesXAuthHeaderOverItsBody() throws Exception {
        PwCoreSession.getInstance().registerKeys(RuntimeEnvironment.getApplication(), "app-1", "access-1",
                "signature-1", "");
        // Held in AtomicReferences because the handler runs on the server's own thread.
        AtomicReference<String> header = new AtomicReference<>();
        AtomicReference<String> body = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/events", exchange -> {
            header.set(exchange.getRequestHeaders().getFirst("X-Auth"));
            body.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            String json = "{\"a\":1}";
            Response response = ServerUtilities.post(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/events", json);
            assertEquals(204, response.code());
            // Closing the response releases its connection.
            response.close();

            assertEquals(json, body.get());
            // The header is expected to split into exactly three colon-separated parts.
            String[] parts = header.get().split(":");
            assertEquals(3, parts.length);
            assertEquals("access-1", parts[0]);
            // The timestamp is in seconds and must lie within 5 seconds of the test's clock.
            long now = System.currentTimeMillis() / 1000;
            assertTrue(Math.abs(now - Long.parseLong(parts[1])) < 5);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("signature-1".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The expected signature is the Base64 of the HMAC, keyed with signature-1, over
            // "POST&access-1&<timestamp>&" followed by the exact body sent.
            String expected = Base64.getEncoder().encodeToString(
                    mac.doFinal(("POST&access-1&" + parts[1] + "&" + json).getBytes(StandardCharsets.UTF_8)));
            assertEquals(expected, parts[2]);
        } finally {
            server.stop(0);
        }
    }
}
