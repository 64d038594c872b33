/*
 * Drives remote logging end to end against a local HTTP server. While no network is active, the
 * client keeps the two logged events in its event store under the session id. Once a connected
 * Wi-Fi network is reported, a single sendQueuedEvents call posts them as one JSON array and
 * empties that session's handles. The embedded HttpServer records each request's method, path and
 * body as one space-separated string and answers 200 with a small JSON body. tearDown disables
 * remote logging and stops the server so neither carries into later tests.
 */
package com.dranotia.android.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Remote logging: events logged while offline are kept as files in the cache folder and posted
 * as one batch, per session, once the phone is online; the files go once the server took them.
 */
@RunWith(RobolectricTestRunner.class)
public class MistFirebaseClientTest {
    /**
     * Created inside the test; tearDown allows for it being null if the test failed before
     * creating it.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        MistLog.disableRemoteLogging();
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void eventsKeptOfflineArePostedOnceOnline() throws Exception {
        final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system choose a free port, which is read back through getAddress to
        // build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads the request body to the end of the stream; for this client the body is the
            // posted JSON array.
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            // The test later splits this string on its first two spaces only, which recovers
            // method, path and body even though the body contains spaces.
            posts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
            byte[] reply = "{\"name\":\"ok\"}".getBytes("UTF-8");
            // The final assertion expects the session's queue to be empty after the client gets
            // this 200 reply.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(reply); }
        });
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to anything that asks the
        // ConnectivityManager.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MistLog.enableRemoteLogging(app, "session-1");
        MistFirebaseClient client = MistFirebaseClient.getInstance(app);
        // Set before any send so posts go to the local server's port.
        client.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        MistLog.a("Beacons", "Bluetooth is not enabled on this device");
        MistLog.a("Websocket", "No Internet Connection");

        // While offline, nothing is posted and both events stay queued as two handles under
        // "session-1".
        client.sendQueuedEvents();
        assertEquals(0, posts.size());
        assertEquals(2, client.getEventStore().getHandles().get("session-1").size());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        client.sendQueuedEvents();

        assertEquals(1, posts.size());
        String[] post = posts.get(0).split(" ", 3);
        assertEquals("POST", post[0]);
        // The path holds a date in yyyy-MM-dd form and the session id; the date is matched by
        // pattern because it depends on when the test runs.
        assertTrue(post[1], post[1].matches("/v1/logs/\\d{4}-\\d{2}-\\d{2}/session-1\\.json"));
        JSONArray events = new JSONArray(post[2]);
        assertEquals(2, events.length());
        // Events logged with MistLog.a carry level ALARM, and the array keeps them in the order
        // they were logged.
        assertEquals("ALARM", events.getJSONObject(0).getString("level"));
        assertEquals("Bluetooth is not enabled on this device", events.getJSONObject(0).getString("msg"));
        assertEquals("No Internet Connection", events.getJSONObject(1).getString("msg"));
        assertTrue(client.getEventStore().getHandles().get("session-1").isEmpty());
    }
}
