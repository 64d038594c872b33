/*
 * Checks, under Robolectric, how the analytics module batches queued events to CoreService and how
 * timed events measure their duration. setUp installs the module in the core session and registers
 * keys before each test. nextEventsIntent drains the application's started-service queue until it
 * finds an intent carrying events. addEvents queues taps, then idles the main looper 31 seconds so
 * each pending location lookup completes. The flush test also runs CoreService against a local JDK
 * HttpServer, reached through a system property, to see the JSON body it posts.
 */
package com.dorvofen.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorvofen.core.PwCoreSession;
import com.dorvofen.core.internal.CoreService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
// instrumented so that the module's clock is the test's clock
@Config(instrumentedPackages = "com.dorvofen.analytics")
public class PwAnalyticsModuleTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        PwCoreSession.getInstance().installModules(PwAnalyticsModule.getInstance());
        PwCoreSession.getInstance().registerKeys(mApp, "app-1", "access-1", "signature-1", "");
    }

    /** Takes the next intent started for CoreService that carries a list of events, or null. */
    private Intent nextEventsIntent() {
        Intent intent;
        // Intents without ARG_EVENTS are consumed and dropped, so each call also discards
        // unrelated service starts queued before the batch. Null means the queue ran empty.
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            if (intent.hasExtra(CoreService.ARG_EVENTS)) {
                return intent;
            }
        }
        return null;
    }

    private void addEvents(int count) {
        for (int i = 0; i < count; i++) {
            PwAnalyticsModule.addEvent(mApp, "tap" + i);
        }
        // the location lookup answers (with no location) at the latest after its timeout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    }

    /**
     * 25 queued events go to the core service, which posts them to the analytics server; a second
     * batch waits until the 60 s flush interval has passed.
     */
    @Test
    public void queuedEventsAreFlushedToTheCoreEventQueue() throws Exception {
        // This clears the services started during setUp, so the null check below sees only what
        // these events start.
        shadowOf(mApp).clearStartedServices();
        addEvents(24);
        // With 24 events queued nothing has been sent and all 24 are still cached. The 25th, added
        // next, is the one that triggers the batch.
        assertNull(nextEventsIntent());
        assertEquals(24, PwAnalyticsModule.getCacheSize(mApp));

        addEvents(1);
        Intent intent = nextEventsIntent();
        assertNotNull(intent);
        ArrayList<AnalyticEvent> events = intent.getParcelableArrayListExtra(CoreService.ARG_EVENTS);
        assertEquals(25, events.size());
        // Handing the batch to the service empties the cache.
        assertEquals(0, PwAnalyticsModule.getCacheSize(mApp));

        BlockingQueue<String> posted = new ArrayBlockingQueue<>(4);
        // Port 0 lets the system choose a free port, which is read back from getAddress to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The handler runs on the server's own thread. It records path and body as one string
            // split at the first space, and the test waits up to 10 seconds on the queue for it.
            posted.add(exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 204 with no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        System.setProperty(PwCoreSession.PROPERTY_ANALYTICS_URL,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/v1.0");
        try {
            // The captured intent is run through the service directly, as the system would run it
            // after a startService.
            Robolectric.buildService(CoreService.class, intent).create().startCommand(0, 1);
            String request = posted.poll(10, TimeUnit.SECONDS);
            assertNotNull(request);
            assertTrue(request.startsWith("/v1.0/events "));
            // The text after the first space is the JSON body. Its aggregateEvents array must hold
            // all 25 events in the order queued, with tap0 first.
            JSONArray aggregate = new JSONObject(request.substring(request.indexOf(' ') + 1))
                    .getJSONArray("aggregateEvents");
            assertEquals(25, aggregate.length());
            assertEquals("tap0", aggregate.getJSONObject(0).getJSONObject("applicationEventData")
                    .getString("eventName"));
        } finally {
            // These are cleared in finally, so a failed assertion leaves neither the URL property
            // nor the server running for later tests.
            System.clearProperty(PwCoreSession.PROPERTY_ANALYTICS_URL);
            server.stop(0);
        }

        // within the flush interval the next 25 stay cached; after it, the next event flushes all
        addEvents(25);
        assertNull(nextEventsIntent());
        assertEquals(25, PwAnalyticsModule.getCacheSize(mApp));
        // Moving the instrumented clock 61 seconds passes the 60 second interval. The single event
        // added next flushes the 25 cached plus itself, so 26 are expected.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        addEvents(1);
        assertEquals(26, nextEventsIntent().<AnalyticEvent>getParcelableArrayListExtra(CoreService.ARG_EVENTS).size());
    }

    /** A timed event's duration leaves out the time it was paused. */
    @Test
    public void timedEventDurationLeavesOutPauses() throws Exception {
        // Worked example: 5 s running, then 3 s paused, then 2 s running. The expected duration is
        // 5 + 2 = 7, in seconds.
        PwAnalyticsModule.startTimedEvent(mApp, "video");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        PwAnalyticsModule.pauseTimedEvent("video");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        PwAnalyticsModule.resumeTimedEvent("video");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        PwAnalyticsModule.endTimedEvent(mApp, "video");
        // This idles for the same 31 seconds as addEvents so the ended event reaches the cache.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        // The cache is read directly, because one event stays below the batch size and is never
        // handed to the service.
        ArrayList<AnalyticEvent> cached = AnalyticsFactory.getInstance().getAnalyticsCache().getAllEvents(mApp);
        assertEquals(1, cached.size());
        JSONObject data = new JSONObject(cached.get(0).getBody()).getJSONObject("applicationEventData");
        assertEquals("video", data.getString("eventName"));
        assertEquals(7, data.getLong("duration"));
    }
}
