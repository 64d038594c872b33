/*
 * Checks PwCMEModule.getContents against a local HttpServer. The server records each request's
 * path, decoded query and X-Auth header. Its first reply is plain JSON; every later one is the
 * same text encrypted with CoreFactory's cryptor under enc-key and typed
 * application/json-encrypted. The loop of two calls therefore parses both forms. A system property
 * points the module at the server, and is cleared in the finally block together with stopping the
 * server.
 */
package com.dorvofen.cme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvofen.cme.models.PwContents;
import com.dorvofen.core.PwCoreSession;
import com.dorvofen.core.internal.CoreFactory;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PwCMEModuleTest {

    /**
     * getContents sends a signed GET with the query in its URL and parses the reply, plain or
     * encrypted with the session's key, into contents with their pagination.
     */
    @Test
    public void getContentsParsesTheServerReply() throws Exception {
        // The module is installed and the keys are registered before any request. enc-key is both
        // the session's key and the one the server encrypts with.
        PwCoreSession.getInstance().installModules(PwCMEModule.getInstance());
        PwCoreSession.getInstance().registerKeys(RuntimeEnvironment.getApplication(), "app-1", "access-1",
                "signature-1", "enc-key");
        String reply = "{\"data\":[{\"id\":\"c1\",\"title\":\"Show\"},{\"id\":\"c2\",\"title\":\"Sale\"}],"
                + "\"pagination\":{\"pages\":{\"current\":1,\"total\":2,\"next\":2}}}";
        List<String> requests = new ArrayList<>();
        // Port 0 lets the system pick a free port; it is read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Stored as "path?query X-Auth" so that it can be split later at the first '?' and the
            // first space. The decoded query is expected to be a JSON object.
            requests.add(exchange.getRequestURI().getPath() + "?"
                    + URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8") + " "
                    + exchange.getRequestHeaders().getFirst("X-Auth"));
            // The request count picks the form: on call one the size is 1, so the reply is plain;
            // on call two it is 2, so the reply is encrypted.
            boolean encrypted = requests.size() > 1;
            byte[] bytes = (encrypted ? CoreFactory.createCryptor().encrypt(reply, "enc-key") : reply)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    encrypted ? "application/json-encrypted" : "application/json");
            // The exact byte length is sent, so the client reads a fixed-length body rather than a
            // chunked one.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty(Config.PROPERTY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/v1.0");
        try {
            for (int i = 0; i < 2; i++) {
                // With these arguments the query is expected to hold containerId, structureId and
                // limit but no offset key.
                PwContents contents = PwCMEModule.getContents(RuntimeEnvironment.getApplication(), "box-1", 7,
                        null, 10, -1);
                assertEquals(2, contents.getContents().length());
                assertEquals("Sale", contents.getContents().getJSONObject(1).getString("title"));
                // The reply's next page 2 makes hasNext true, and total 2 gives getTotalPages.
                assertTrue(contents.hasNext());
                assertEquals(2, contents.getPagination().getTotalPages());
            }
            // Only the first request, the plain one, is inspected for its path, query and header.
            String request = requests.get(0);
            assertTrue(request, request.startsWith("/v1.0/content?"));
            JSONObject query = new JSONObject(request.substring(request.indexOf('?') + 1, request.indexOf(' ')));
            assertEquals("box-1", query.getString("containerId"));
            assertEquals(7, query.getInt("structureId"));
            assertEquals(10, query.getInt("limit"));
            assertFalse(query.has("offset"));
            // The X-Auth header must begin with the access key followed by a colon.
            assertTrue(request.substring(request.indexOf(' ') + 1).startsWith("access-1:"));
        } finally {
            // Clearing the property keeps later tests from being pointed at the port of a server
            // that is stopped.
            System.clearProperty(Config.PROPERTY_BASE_URL);
            server.stop(0);
        }
    }
}
