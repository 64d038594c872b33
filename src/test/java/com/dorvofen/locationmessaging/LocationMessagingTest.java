/*
 * Drives the location-messaging SDK end to end under Robolectric. Each test builds it with app id
 * 42 and then uses the message, location and attribute managers, whose callbacks are caught in a
 * Result and waited on by running the main looper. Messages reach storage through a broadcast
 * carrying the add action. The network tests start a local HttpServer and point the SDK at it
 * through the base URL system property, which they clear in finally so a later test never reaches
 * a stopped port. The geozone test also does the system's part: it starts the intent services the
 * SDK asked for, first push registration and then the geofence transition.
 */
package com.dorvofen.locationmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.dorvofen.locationmessaging.attributes.AttributeManager;
import com.dorvofen.locationmessaging.entities.AttributeMetadataItem;
import com.dorvofen.locationmessaging.entities.Geozone;
import com.dorvofen.locationmessaging.entities.Message;
import com.dorvofen.locationmessaging.entities.MessageMetadata;
import com.dorvofen.locationmessaging.entities.ProfileAttribute;
import com.dorvofen.locationmessaging.internal.network.NetworkManagerImpl;
import com.dorvofen.locationmessaging.internal.services.GCMRegistrationIntentService;
import com.dorvofen.locationmessaging.internal.services.GeofenceTransitionsIntentService;
import com.dorvofen.locationmessaging.messages.MessageManager;
import com.google.android.gms.location.GeofencingApi;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationMessagingTest {

    /** Keeps the callback's result; await() runs the main looper until it comes. */
    static class Result<T> implements Callback<T> {
        /**
         * Both value and error stay null until a callback arrives, so done is the only sign of
         * completion; a success that delivers null is still done.
         */
        private T value;
        private Throwable error;
        private boolean done;

        @Override
        public void onSuccess(T value) {
            this.value = value;
            done = true;
        }

        @Override
        public void onFailed(Throwable throwable) {
            error = throwable;
            done = true;
        }

        /**
         * Polls every 5 ms for up to 10 s and idles the main looper on each pass so callbacks
         * posted there can run. A failure is rethrown as an AssertionError whose cause is the
         * reported throwable. A timeout instead fails on the "no callback" assertion, which has no
         * cause; unknownMessageIsReportedAsAFailure tells the two apart that way.
         */
        T await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            if (error != null) {
                throw new AssertionError(error);
            }
            assertTrue("no callback", done);
            return value;
        }
    }

    /** The next intent that started the service, as the system would deliver it. */
    private static Intent started(Class<?> service) {
        // Started services queue up in order. This loop takes and throws away intents for other
        // services until it reaches one whose component is the requested class, and fails if the
        // queue runs dry first, so a later call can never see intents an earlier call skipped.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertTrue(service.getSimpleName() + " not started", intent != null);
        } while (!service.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    @Test
    public void messageIsStoredListedReadAndDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The managers are fetched statically from LocationMessaging below, so the build comes
        // first in every test.
        new LocationMessaging.Builder(context).appId(42).build();
        Message message = Message.builder().campaignId(7).campaignType(Message.CAMPAIGN_TYPE_ANNOUNCEMENT)
                .notificationTitle("Sale").notificationMessage("Half price today").build();

        // The SDK's own receiver stores a message sent with the add action.
        context.sendBroadcast(new Intent(MessageManager.ADD_MESSAGE).putExtra(MessageManager.EXTRA_MESSAGE, message));
        // Delivers the broadcast so the SDK's receiver stores the message before it is queried.
        shadowOf(Looper.getMainLooper()).idle();

        MessageManager messages = LocationMessaging.messageManager();
        Result<List<Message>> all = new Result<>();
        messages.getMessages(all);
        List<Message> stored = all.await();
        assertEquals(1, stored.size());
        assertEquals("Half price today", stored.get(0).notificationMessage());
        assertFalse(stored.get(0).isRead());

        Result<Message> read = new Result<>();
        // Messages are addressed here by the same 7 given to the builder as campaignId.
        messages.setMessageRead(7L, read);
        assertTrue(read.await().isRead());
        Result<List<Message>> unread = new Result<>();
        messages.getUnreadMessages(unread);
        // Once that message is marked read, nothing is left unread.
        assertTrue(unread.await().isEmpty());

        Result<Void> deleted = new Result<>();
        // The deletion reports Void, so await only waits for it to finish before the list is read
        // again.
        messages.setMessageDeleted(7L, deleted);
        deleted.await();
        Result<List<Message>> left = new Result<>();
        messages.getMessages(left);
        assertTrue(left.await().isEmpty());
    }

    @Test
    public void messageWithoutTitleStoredAgainPostsNoNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new LocationMessaging.Builder(context).appId(42).build();
        Message message = Message.builder().campaignId(8).campaignType(Message.CAMPAIGN_TYPE_ANNOUNCEMENT)
                .notificationMessage("No title").build();

        // The second add stores it again, as an update.
        for (int i = 0; i < 2; i++) {
            // The same campaign id sent twice must leave one stored row, and neither add, having
            // no title, may post a notification.
            context.sendBroadcast(new Intent(MessageManager.ADD_MESSAGE).putExtra(MessageManager.EXTRA_MESSAGE, message));
            shadowOf(Looper.getMainLooper()).idle();
        }
        Result<List<Message>> all = new Result<>();
        LocationMessaging.messageManager().getMessages(all);
        assertEquals(1, all.await().size());
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void messageStoredAgainKeepsOnlyItsNewMetadata() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new LocationMessaging.Builder(context).appId(42).build();
        // Lane "3" is sent first and "5" second under campaign 6. A single entry holding "5" shows
        // that storing again replaces the old metadata instead of adding to it.
        for (String lane : new String[] {"3", "5"}) {
            Message message = Message.builder().campaignId(6).campaignType(Message.CAMPAIGN_TYPE_ANNOUNCEMENT)
                    .notificationTitle("Lane").metadata(Collections.singletonList(
                            MessageMetadata.builder().campaignId(6).key("lane").value(lane).build())).build();
            context.sendBroadcast(new Intent(MessageManager.ADD_MESSAGE).putExtra(MessageManager.EXTRA_MESSAGE, message));
            shadowOf(Looper.getMainLooper()).idle();
        }
        Result<List<Message>> all = new Result<>();
        LocationMessaging.messageManager().getMessages(all);
        List<MessageMetadata> metadata = all.await().get(0).metadata();
        assertEquals(1, metadata.size());
        assertEquals("5", metadata.get(0).value());
    }

    @Test
    public void unknownMessageIsReportedAsAFailure() throws Exception {
        new LocationMessaging.Builder(RuntimeEnvironment.getApplication()).appId(42).build();
        Result<Message> unknown = new Result<>();
        // Campaign 99 was never stored, so the lookup must end in onFailed.
        LocationMessaging.messageManager().getMessage(99L, unknown);
        AssertionError failure = null;
        try {
            unknown.await();
        } catch (AssertionError e) {
            failure = e;
        }
        // Requiring a cause means the error came through onFailed rather than from the timeout
        // assertion.
        assertTrue("no failure reported", failure != null && failure.getCause() != null);
    }

    @Test
    public void startMonitorsTheServersGeozonesAndEnteringOneBringsItsMessage() throws Exception {
        // Synchronized because the server's handler threads add to this list while the test thread
        // reads it.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system choose a free port, which is read back when the base URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every event goes to this one path, and the reply depends on the event type found in the
        // body. The geofence download gets one zone, id 3, radius 100, centred where the device is
        // later placed; an entry event gets one message; any other event gets an empty object.
        server.createContext("/v1/applications/42/events", exchange -> {
            String event = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            events.add(event);
            String reply = "{}";
            if (event.contains("DOWNLOAD_GEOFENCES")) {
                reply = "{\"geozonePlus\": [{\"id\": 3, \"name\": \"Store\", \"type\": \"STORE\", \"radius\": 100,"
                        + " \"latitude\": 38.9, \"longitude\": -77.0}]}";
            } else if (event.contains("GEOFENCE_ENTRY")) {
                reply = "{\"messages\": [{\"campaignId\": 9, \"campaignType\": \"GEOFENCE_ENTRY\","
                        + " \"notificationTitle\": \"Welcome\", \"notificationMessage\": \"10% off inside\"}]}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The reply length is known in advance, so it is sent as a fixed Content-Length.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Set before the SDK is built so that its requests go to the local server.
        System.setProperty(NetworkManagerImpl.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Context context = RuntimeEnvironment.getApplication();
            new LocationMessaging.Builder(context).appId(42).build();
            LocationMessaging.locationManager().start();
            // Runs the work that start posts on the main looper.
            shadowOf(Looper.getMainLooper()).idle();

            // Once connected, the location service asks for the push registration; run it as the
            // system would.
            Robolectric.buildIntentService(GCMRegistrationIntentService.class, started(GCMRegistrationIntentService.class))
                    .create().startCommand(0, 1);

            List<Geozone> zones = Collections.emptyList();
            // Zones arrive asynchronously after registration, so they are polled. This one
            // deadline also bounds the later loops, and the whole test gets 10 s, not 10 s per
            // loop.
            long end = System.currentTimeMillis() + 10000;
            while (zones.isEmpty() && System.currentTimeMillis() < end) {
                Result<List<Geozone>> available = new Result<>();
                LocationMessaging.locationManager().getAvailableGeozones(available);
                zones = available.await();
            }
            assertEquals(1, zones.size());
            assertEquals("Store", zones.get(0).name());
            // Registration has to be the first event the server received.
            assertTrue(events.get(0).contains("\"eventType\":\"DEVICE_REGISTRATION\""));

            // Entering the monitored zone: Play services start the transition service.
            while (!zones.get(0).isMonitored() && System.currentTimeMillis() < end) {
                // Zone 3 is re-read until it reports itself monitored, so the location below is
                // fed only after the geofence exists.
                Result<Geozone> zone = new Result<>();
                LocationMessaging.locationManager().getGeozone(3, zone);
                zones = Collections.singletonList(zone.await());
            }
            Location store = new Location("gps");
            store.setLatitude(38.9);
            store.setLongitude(-77.0);
            // The point is the centre of the only zone, and the assertion expects feedLocation to
            // return 1 for it.
            assertEquals(1, GeofencingApi.feedLocation(store));
            // started() also drops any earlier intents still queued ahead of the transition
            // service.
            Robolectric.buildIntentService(GeofenceTransitionsIntentService.class,
                    started(GeofenceTransitionsIntentService.class)).create().startCommand(0, 1);

            List<Message> messages = Collections.emptyList();
            // The message comes from the server's reply to the entry event, so the stored list is
            // polled until it appears.
            while (messages.isEmpty() && System.currentTimeMillis() < end) {
                Result<List<Message>> stored = new Result<>();
                LocationMessaging.messageManager().getMessages(stored);
                messages = stored.await();
            }
            assertEquals(1, messages.size());
            assertEquals("Welcome", messages.get(0).notificationTitle());
        } finally {
            // Runs even when an assertion fails, so the property and the server never outlive this
            // test.
            System.clearProperty(NetworkManagerImpl.BASE_URL_PROPERTY);
            server.stop(0);
        }
    }

    @Test
    public void profileAttributesAreWrittenAndReadBackWithTheirMetadata() throws Exception {
        // A one-element array lets the handler lambda swap the stored body. It starts as an empty
        // profileAttributes object.
        final String[] stored = {"{\"profileAttributes\": {}}"};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Handles every path under the app. The metadata path always gets the fixed one-attribute
        // list. A PUT saves its body, but its reply is the body stored before it, because the
        // reply was read first. Every other request gets the last saved body.
        server.createContext("/v1/applications/42/", exchange -> {
            String reply = stored[0];
            if (exchange.getRequestURI().getPath().endsWith("/attributes/metadata")) {
                reply = "[{\"name\": \"tier\", \"attributeType\": \"STRING\", \"allowedValues\": [\"gold\"]}]";
            } else if ("PUT".equals(exchange.getRequestMethod())) {
                stored[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(NetworkManagerImpl.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            new LocationMessaging.Builder(RuntimeEnvironment.getApplication()).appId(42).build();
            AttributeManager attributes = LocationMessaging.attributeManager();

            Result<ProfileAttribute> updated = new Result<>();
            attributes.updateProfileAttribute(Collections.singletonMap("tier", "gold"), updated);
            updated.await();
            Result<ProfileAttribute> read = new Result<>();
            attributes.getProfileAttributes(read);
            // The read returns the body the PUT saved, so "gold" makes a round trip through the
            // server.
            assertEquals("gold", read.await().profileAttributes().get("tier"));

            Result<List<AttributeMetadataItem>> metadata = new Result<>();
            attributes.getAttributeMetadata(metadata);
            AttributeMetadataItem item = metadata.await().get(0);
            assertEquals("tier", item.name());
            assertEquals(Collections.singletonList("gold"), item.allowedValues());
        } finally {
            System.clearProperty(NetworkManagerImpl.BASE_URL_PROPERTY);
            server.stop(0);
        }
    }
}
