/*
 * Checks the managed location provider and the CMX provider against a local MockWebServer whose
 * address is put in a system property before each test. The first test writes a building bundle
 * into the app's files directory and stores a MAC hash. It then builds the provider through the
 * factory's builder and polls until the listener gets a location. It checks that the server's
 * answer comes through with its floor id remapped. The second test expects a CMX failure to reach
 * the listener on the main thread, and the last checks that JsonFileGenerator gives a point
 * without metaData an empty one.
 */
package com.dorvofen.location.provider_managed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.os.Looper;

import com.dorvofen.location.provider_cmx.CMXProviderFactory;
import com.dorvofen.location.provider_cmx.LocationUtil;
import com.dorvofen.location_core.PwLocationListener;
import com.dorvofen.location_core.PwLocationProvider;
import com.dorvofen.location_core.PwLocationUpdateResult;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The managed provider, built by the factory from a building bundle on disk, fuses the CMX
 * position of a local location server through the Azul engine into the listener's location.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagedProviderFactoryTest {

    /**
     * System property key that setUp points at the mock server and tearDown clears; the first test
     * asserts that at least one request reached the server.
     */
    private static final String CMX_URL = "dorvofen.location.cmx.url";

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Every request gets the same body, whatever its path. Its floorId 9001 maps to 101
        // through the bundle's floorIDMapping, its macAddress matches the hash stored in the first
        // test, and its latitude and longitude are the values that test asserts.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"buildingId\":42,\"floorId\":9001,\"level\":1,\"x\":1,\"y\":2,"
                        + "\"macAddress\":\"hashed-mac\",\"updatedAt\":\"2020-01-01T00:00:00+0000\","
                        + "\"location\":{\"latitude\":45.5004,\"longitude\":-73.6006,\"accuracy\":3}}");
            }
        });
        server.start();
        // Set only after start(), because url() needs the bound port; the "/v1.1" path becomes the
        // base of the URL.
        System.setProperty(CMX_URL, server.url("/v1.1").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so later tests in the same JVM do not inherit a URL to a server that is shut
        // down.
        System.clearProperty(CMX_URL);
        server.shutdown();
    }

    @Test
    public void cmxPositionIsFusedIntoTheListenersLocation() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The directory is named by building id 42, the same id passed to the builder below.
        writeBundle(new File(context.getFilesDir(), "bundles/42"));
        // Stores the same hash the server echoes in macAddress.
        new LocationUtil().storeMacAddressInSharePreferences(context, "hashed-mac");
        final List<Location> received = new ArrayList<>();

        PwLocationProvider provider = new ManagedProviderFactory.ManagedProviderFactoryBuilder()
                .application(context)
                .context(new WeakReference<android.content.Context>(context))
                .buildingId("42")
                .build()
                .createLocationProvider();
        provider.requestLocationUpdates(new PwLocationListener() {
            @Override
            public void onLocationUpdateFailed(PwLocationUpdateResult result) {
            }

            @Override
            public void onLocationChanged(Location location) {
                received.add(location);
            }
        });
        // Polls at most 100 times: a 20 ms real sleep lets background work run, then the main
        // looper advances 500 ms so posted callbacks run. It stops at the first location, giving
        // about 2 s of real wait in the worst case.
        for (int i = 0; i < 100 && received.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Stops updates so polling does not outlive the test.
        provider.removeLocationUpdates(null);

        assertTrue(server.getRequestCount() > 0);
        assertTrue("no fused location", !received.isEmpty());
        Location fused = received.get(0);
        assertEquals(45.5004, fused.getLatitude(), 1e-9);
        assertEquals(-73.6006, fused.getLongitude(), 1e-9);
        // The server reports floorId 9001, and the bundle's floorIDMapping turns it into 101.
        assertEquals(101, fused.getExtras().getLong("com.dorvofen.location.LocationExtras.FloorId"));
    }

    @Test
    public void cmxFailureWithNoStoredHashReachesTheListenerOnTheMainThread() throws Exception {
        final List<Thread> failedOn = new ArrayList<>();
        // Nothing is stored under a MAC hash in this test, so the provider has no hash to use.
        PwLocationProvider provider = CMXProviderFactory.create(RuntimeEnvironment.getApplication(), "venue-1").createLocationProvider();
        provider.requestLocationUpdates(new PwLocationListener() {
            @Override
            public void onLocationUpdateFailed(PwLocationUpdateResult result) {
                failedOn.add(Thread.currentThread());
            }

            @Override
            public void onLocationChanged(Location location) {
            }
        });
        // Same polling as the first test, advancing the looper 100 ms per round.
        for (int i = 0; i < 100 && failedOn.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        provider.removeLocationUpdates(null);

        // If no failure arrived, get(0) throws, so a missing callback also fails the test.
        assertEquals(Looper.getMainLooper().getThread(), failedOn.get(0));
    }

    @Test
    public void pointWithoutMetaDataBecomesANodeWithAnEmptyOne() throws Exception {
        // Cutting the "metaData":{}, piece out of the point leaves an input with no metaData key.
        JSONObject nodes = JsonFileGenerator.generateNodesJson("{\"data\":[" + point(1, 45.5001).replace("\"metaData\":{},", "") + "]}");
        assertEquals(0, nodes.getJSONArray("data").getJSONObject(0).getJSONObject("metaData").length());
    }

    private static void writeBundle(File dir) throws Exception {
        // mkdirs() returns false when the directory already exists, so an existing directory is
        // accepted too.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        // Maps CMX floor 9001 to floor 101, whose four reference corners span a small square
        // around the server's coordinates.
        write(dir, "building.json", "{\"id\":\"42\",\"name\":\"Test Hall\",\"streetAddress\":\"1 Main St\",\"android\":{\"markovNumReadings\":5,"
                + "\"markovReadingInterval\":0.5,\"beaconFamilies\":[]},"
                + "\"cmxConfig\":{\"venueGuid\":\"venue-1\",\"confidenceFactor\":0.8,\"floorIDMapping\":{\"9001\":101}},"
                + "\"floors\":[{\"id\":101,\"level\":1,\"referencePoints\":{"
                + "\"topLeft\":{\"latitude\":45.501,\"longitude\":-73.601},\"topRight\":{\"latitude\":45.501,\"longitude\":-73.600},"
                + "\"bottomLeft\":{\"latitude\":45.500,\"longitude\":-73.601},\"bottomRight\":{\"latitude\":45.500,\"longitude\":-73.600}}}]}");
        write(dir, "points.json", "{\"data\":[" + point(1, 45.5001) + "," + point(2, 45.5008) + "]}");
        write(dir, "segments.json", "{\"data\":[{\"id\":1,\"startPointId\":1,\"endPointId\":2,\"floorId\":101}]}");
        write(dir, "hardware.json", "{\"hardware\":{\"android\":{\"markovNumReadings\":7}}}");
    }

    /**
     * One point on floor 101 at longitude -73.6005 and the given latitude, with an empty metaData
     * object.
     */
    private static String point(long id, double latitude) {
        return "{\"id\":" + id + ",\"floorId\":101,\"level\":1,\"name\":\"Point " + id + "\",\"description\":\"\",\"metaData\":{},"
                + "\"location\":{\"latitude\":" + latitude + ",\"longitude\":-73.6005}}";
    }

    private static void write(File dir, String name, String content) throws Exception {
        Files.write(new File(dir, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
