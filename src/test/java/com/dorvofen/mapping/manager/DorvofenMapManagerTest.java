/*
 * Exercises DorvofenMapManager end to end against a MockWebServer whose bundle and key URLs are
 * set as system properties. setUp queues the encrypted bundle with ETag "v1", waits for a
 * DorvofenMap from a MapView and hands it to a new manager. load() then queues the key response
 * and adds building 7. MockWebServer answers queued responses in FIFO order regardless of path, so
 * each test must queue responses in the order the manager requests them: the bundle first, then
 * its key. The tests cover parsing, routing across floors through an elevator portal, the GPS blue
 * dot, the navigator, and ETag reuse. They also cover key failures and the POI count of
 * NetworkMappingService.
 */
package com.dorvofen.mapping.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dorvofen.location.provider_gps.GpsProviderFactory;

import com.dorvofen.mapping.DorvofenMap;
import com.dorvofen.mapping.MapView;
import com.dorvofen.mapping.OnDorvofenMapReadyCallback;
import com.dorvofen.mapping.model.Building;
import com.dorvofen.mapping.model.PointOptions;
import com.dorvofen.mapping.model.RouteOptions;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DorvofenMapManagerTest {

    /**
     * Public so other tests can build the same bundle; load() serves it as the key response's
     * secret, and bundle() encrypts the zip with it.
     */
    public static final String PASSWORD = "bundle-secret";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final MockWebServer server = new MockWebServer();
    private DorvofenMapManager manager;
    /**
     * Bundle bytes cached per test instance, because bundle(folder) can make its "bundle" folder
     * only once per TemporaryFolder.
     */
    private byte[] bundle;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The URL keeps the {buildingId} placeholder; server.url("/") already ends with "/", so
        // building 7 is requested at /bundles/7/building.bndl, as asserted below.
        System.setProperty(DorvofenMapManager.PROPERTY_BUNDLE_URL, server.url("/") + "bundles/{buildingId}/building.bndl");
        System.setProperty(DorvofenMapManager.PROPERTY_KEYS_URL, server.url("/keys").toString());
        // First queued response, so it answers the first request, the bundle download; load()
        // queues the key after it.
        server.enqueue(new MockResponse().setHeader("ETag", "\"v1\"").setBody(new Buffer().write(bundle())));

        Application context = RuntimeEnvironment.getApplication();
        final DorvofenMap[] map = new DorvofenMap[1];
        new MapView(context).getDorvofenMapAsync(new OnDorvofenMapReadyCallback() {
            @Override
            public void onDorvofenMapReady(DorvofenMap ready) {
                map[0] = ready;
            }
        });
        // Runs the posted map-ready callback so map[0] is set before the manager receives it.
        shadowOf(Looper.getMainLooper()).idle();
        manager = DorvofenMapManager.create(context);
        manager.setDorvofenMap(map[0]);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(DorvofenMapManager.PROPERTY_BUNDLE_URL);
        System.clearProperty(DorvofenMapManager.PROPERTY_KEYS_URL);
        server.shutdown();
    }

    @Test
    public void addBuildingDownloadsDecryptsAndShowsTheBuilding() throws Exception {
        Building building = load();

        // takeRequest() returns requests in arrival order, so this one is the bundle download.
        RecordedRequest bundleRequest = server.takeRequest();
        assertEquals("/bundles/7/building.bndl", bundleRequest.getPath());
        // First download: no ETag has been kept yet, so the request is unconditional.
        assertNull(bundleRequest.getHeader("If-None-Match"));
        // The second request is the key request, which carries an X-Auth header.
        assertNotNull(server.takeRequest().getHeader("X-Auth"));

        assertEquals("Test Hall", building.getName());
        assertEquals(2, building.getFloorOptions().size());
        // Floor 101 is selected after loading.
        assertEquals(101, building.getSelectedFloor().getId());
        assertEquals("Entrance", manager.getPoint(1).getName());
        assertEquals("Office", manager.getAllPoiTypes().get(0).getDescription());
    }

    @Test
    public void routeBetweenTwoPointsCrossesFloorsThroughThePortal() throws Exception {
        load();

        // Points 1 and 2 are joined on floor 101 and points 3 and 4 on floor 102. No segment joins
        // 2 and 3; they share portalId "elevator-1", so the route [1, 2, 3, 4] must cross through
        // that portal.
        RouteOptions route = manager.findRoutes(1, 4, false).shortestRoute();

        List<Long> ids = new ArrayList<>();
        for (PointOptions point : route.getPoints()) {
            ids.add(point.getId());
        }
        assertEquals("[1, 2, 3, 4]", ids.toString());
        assertEquals(2, route.getSteps().size());
        assertTrue(route.getManeuvers().size() >= 2);
    }

    @Test
    public void blueDotFollowsTheGpsProviderWhileEnabled() throws Exception {
        Building building = load();
        Context context = RuntimeEnvironment.getApplication();
        final List<Location> updates = new ArrayList<>();
        manager.addLocationUpdateListener(new com.dorvofen.mapping.bluedot.LocationManager.LocationListener() {
            @Override
            public void onLocationUpdate(Location location) {
                updates.add(location);
            }
        });
        manager.setLocationProvider(GpsProviderFactory.create(context).createLocationProvider(), building);
        manager.setMyLocationEnabled(true);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5004);
        fix.setLongitude(-73.6006);
        // Robolectric's shadow LocationManager delivers the fix; idling the main looper runs the
        // resulting callbacks.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, updates.size());
        assertTrue(manager.isMyLocationEnabled());
        assertEquals(45.5004, manager.getCurrentLocation().getLatitude(), 1e-9);
        manager.setMyLocationEnabled(false);
        assertFalse(manager.isMyLocationEnabled());
        // Disabling my location also clears the current location.
        assertNull(manager.getCurrentLocation());
    }

    @Test
    public void navigatorFollowsTheRouteToTheFloorOfEachManeuver() throws Exception {
        Building building = load();
        RouteOptions route = manager.findRoutes(1, 4, false).shortestRoute();
        final List<Integer> positions = new ArrayList<>();

        Navigator navigator = manager.navigate(route);
        navigator.addOnManeuverChangedListener(new Navigator.OnManeuverChangedListener() {
            @Override
            public void onManeuverChanged(Navigator changed, int position) {
                positions.add(position);
            }

            @Override
            public void onRouteSnapFailed() {
            }
        });
        navigator.start();
        int last = route.getManeuvers().size() - 1;
        // Jumps straight to the last maneuver; the positions check below shows start() itself
        // reported no maneuver.
        navigator.setCurrentManeuver(last);

        assertEquals("[" + last + "]", positions.toString());
        assertEquals(route.getManeuvers().get(last).getFloorId(), building.getSelectedFloor().getId());
        // The last maneuver lies on floor 102, where the Office point 4 is, so the map switched
        // floors.
        assertEquals(102, building.getSelectedFloor().getId());
    }

    @Test
    public void navigatorStartedAgainAfterTerminateTracksTheLocation() throws Exception {
        Building building = load();
        Context context = RuntimeEnvironment.getApplication();
        manager.setLocationProvider(GpsProviderFactory.create(context).createLocationProvider(), building);
        manager.setMyLocationEnabled(true);
        final List<Integer> positions = new ArrayList<>();
        Navigator navigator = manager.navigate(manager.findRoutes(1, 4, false).shortestRoute());
        navigator.addOnManeuverChangedListener(new Navigator.OnManeuverChangedListener() {
            @Override
            public void onManeuverChanged(Navigator changed, int position) {
                positions.add(position);
            }

            @Override
            public void onRouteSnapFailed() {
            }
        });
        // Terminating before starting checks that a navigator can be restarted and still track
        // location.
        navigator.terminate();
        navigator.start();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5001);
        // These coordinates equal point 1, the Entrance, so the fix snaps to maneuver 0.
        fix.setLongitude(-73.6005);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[0]", positions.toString());
    }

    @Test
    public void keptBundleIsReusedOn304AndAFailedKeyRequestIsReported() throws Exception {
        load();
        // Drains the bundle and key requests of load() so the next takeRequest() sees the later
        // download.
        server.takeRequest();
        server.takeRequest();

        // Only a 304 is queued, so add(7) must succeed from the bundle kept after load().
        server.enqueue(new MockResponse().setResponseCode(304));
        assertTrue(add(7) instanceof Building);
        // The conditional download sends the ETag kept from the first response.
        assertEquals("\"v1\"", server.takeRequest().getHeader("If-None-Match"));

        // Building 8 gets a new bundle, but its key request answers 500, so add fails with a
        // Throwable.
        server.enqueue(new MockResponse().setHeader("ETag", "\"v2\"").setBody(new Buffer().write(bundle())));
        server.enqueue(new MockResponse().setResponseCode(500));
        assertTrue(add(8) instanceof Throwable);
    }

    @Test
    public void bundleWhoseKeyRequestFailedIsDownloadedAgain() throws Exception {
        // setUp already queued the bundle; this 500 answers the key request, so the first add(7)
        // fails.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertTrue(add(7) instanceof Throwable);
        // Drains the failed bundle and key requests.
        server.takeRequest();
        server.takeRequest();

        server.enqueue(new MockResponse().setHeader("ETag", "\"v1\"").setBody(new Buffer().write(bundle())));
        load();
        // The new download is unconditional, so the bundle whose key failed was not kept under its
        // ETag.
        assertNull(server.takeRequest().getHeader("If-None-Match"));
    }

    @Test
    public void poiCountIsTheNumberOfTheBuildingsPois() throws Exception {
        // A separate server for the mapping service; its only response lists two POIs.
        MockWebServer mapping = new MockWebServer();
        mapping.enqueue(new MockResponse().setBody("{\"data\":[" + point(1, 101, 1, 45.5001, "Entrance", null) + ","
                + point(4, 102, 2, 45.5004, "Office", null) + "]}"));
        Context context = RuntimeEnvironment.getApplication();
        NetworkMappingService service = new NetworkMappingService(new OkHttpClient(), mapping.url("/"),
                new SharedPreferenceCache(context), (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // A blocking queue lets the test wait for a callback that may arrive on another thread.
        // poll returns null after 5 s, which fails the assertEquals.
        final LinkedBlockingQueue<Object> result = new LinkedBlockingQueue<>();
        service.getPoiCount(7, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                result.add(count);
            }

            @Override
            public void onFailure(Throwable throwable) {
                result.add(throwable);
            }
        });

        assertEquals(2, result.poll(5, TimeUnit.SECONDS));
        // The building id is sent as JSON inside the query string.
        assertTrue(mapping.takeRequest().getRequestUrl().query().contains("\"buildingId\":7"));
        mapping.shutdown();
    }

    private Building load() throws InterruptedException {
        // Queued after setUp's bundle, so it answers the key request that follows the download;
        // the JSON maps BUNDLE_SECRET_KEY to the bundle password.
        server.enqueue(new MockResponse().setBody("{\"" + DorvofenMapManager.BUNDLE_SECRET_KEY + "\":\"" + PASSWORD + "\"}"));
        Object result = add(7);
        // The message shows the Throwable when the add failed.
        assertTrue(String.valueOf(result), result instanceof Building);
        return (Building) result;
    }

    /** Adds the building and waits for the callback: the Building, or the Throwable of a failure. */
    private Object add(long buildingId) throws InterruptedException {
        // A one-element array, because the anonymous callback can only write through an
        // effectively final reference.
        final Object[] result = new Object[1];
        manager.addBuilding(buildingId, new Callback<Building>() {
            @Override
            public void onSuccess(Building building) {
                result[0] = building;
            }

            @Override
            public void onFailure(Throwable throwable) {
                result[0] = throwable;
            }
        });
        // Waits at most about 500 × 10 ms = 5 s, idling the main looper each round so callbacks
        // posted there run. It returns null if neither callback fired.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    private byte[] bundle() throws Exception {
        if (bundle == null) {
            bundle = bundle(folder);
        }
        return bundle;
    }

    /**
     * An encrypted bundle zip of building 7: two floors joined by an elevator, with its manifest of
     * checksums. The map screen's tests serve it too.
     */
    public static byte[] bundle(TemporaryFolder folder) throws Exception {
        // LinkedHashMap keeps insertion order, so files and manifest entries come out in a fixed
        // order.
        Map<String, String> files = new LinkedHashMap<>();
        files.put("building.json", "{\"id\":7,\"name\":\"Test Hall\",\"venueGuid\":\"venue-1\",\"latitude\":45.5005,"
                + "\"longitude\":-73.6005,\"floors\":[" + floor(101, 1) + "," + floor(102, 2) + "]}");
        // Points 2 and 3 are on different floors at the same latitude and share portalId
        // "elevator-1"; that shared id is the only link between the floors.
        files.put("points.json", "{\"data\":[" + point(1, 101, 1, 45.5001, "Entrance", null) + ","
                + point(2, 101, 1, 45.5008, "Elevator", "elevator-1") + ","
                + point(3, 102, 2, 45.5008, "Elevator", "elevator-1") + ","
                + point(4, 102, 2, 45.5002, "Office", null) + "]}");
        // Only the Entrance and the Office are POIs, a subset of points.json.
        files.put("pois.json", "{\"data\":[" + point(1, 101, 1, 45.5001, "Entrance", null) + ","
                + point(4, 102, 2, 45.5002, "Office", null) + "]}");
        // Each segment stays on one floor: 1–2 on floor 101 and 3–4 on floor 102.
        files.put("segments.json", "{\"data\":[" + segment(1, 1, 2) + "," + segment(2, 3, 4) + "]}");
        files.put("poiTypes.json", "{\"data\":[{\"id\":5,\"description\":\"Office\"}]}");
        files.put("floor.svg", "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 100 100\">"
                + "<rect width=\"100\" height=\"100\" fill=\"#cccccc\"/></svg>");

        File dir = folder.newFolder("bundle");
        StringBuilder manifest = new StringBuilder("{");
        for (Map.Entry<String, String> file : files.entrySet()) {
            byte[] bytes = file.getValue().getBytes(StandardCharsets.UTF_8);
            Files.write(new File(dir, file.getKey()).toPath(), bytes);
            StringBuilder sha1 = new StringBuilder();
            // Lowercase hex of the SHA-1 digest, two characters per byte, 40 characters per file.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                sha1.append(String.format("%02x", b));
            }
            // A comma goes before every entry but the first: with only "{" in the builder its
            // length is 1, so the first entry gets none.
            manifest.append(manifest.length() > 1 ? "," : "").append('"').append(file.getKey()).append("\":\"").append(sha1).append('"');
        }
        // Written after the loop, so the manifest does not list itself.
        Files.write(new File(dir, "manifest.json").toPath(), manifest.append('}').toString().getBytes(StandardCharsets.UTF_8));

        File zip = new File(folder.getRoot(), "building.zip");
        ZipParameters parameters = new ZipParameters();
        // Puts entries at the zip root instead of under a "bundle/" directory.
        parameters.setIncludeRootFolder(false);
        parameters.setEncryptFiles(true);
        // Standard zip encryption with the shared password, so the manager can open the zip only
        // after the key response supplies it.
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setPassword(PASSWORD);
        new ZipFile(zip).addFolder(dir, parameters);
        return Files.readAllBytes(zip.toPath());
    }

    /**
     * One floor of building 7 with fixed reference corners; its single resource has the floor's id
     * and points to maps/floor.svg.
     */
    private static String floor(long id, long level) {
        return "{\"id\":" + id + ",\"level\":" + level + ",\"name\":\"Level " + level + "\",\"buildingId\":7,"
                + "\"maxZoomLevel\":16,\"referencePoints\":{\"topLeft\":" + location(45.501, -73.601) + ","
                + "\"topRight\":" + location(45.501, -73.600) + ",\"bottomLeft\":" + location(45.500, -73.601) + ","
                + "\"bottomRight\":" + location(45.500, -73.600) + "},"
                + "\"resources\":[{\"id\":" + id + ",\"floorId\":" + id + ",\"svgUrl\":\"maps/floor.svg\"}]}";
    }

    /**
     * portalId is added only when non-null; every point uses poiType 5, the Office type in
     * poiTypes.json.
     */
    private static String point(long id, long floorId, long level, double latitude, String name, String portalId) {
        return "{\"id\":" + id + ",\"floorId\":" + floorId + ",\"buildingId\":7,\"level\":" + level + ",\"name\":\"" + name
                + "\",\"poiType\":5,\"isAccessible\":true,\"isActive\":true,\"location\":" + location(latitude, -73.6005)
                + (portalId == null ? "" : ",\"portalId\":\"" + portalId + "\"") + "}";
    }

    private static String segment(long id, long start, long end) {
        return "{\"id\":" + id + ",\"startPointId\":" + start + ",\"endPointId\":" + end
                + ",\"createdAt\":\"2020-01-01\",\"updatedAt\":\"2020-01-01\"}";
    }

    private static String location(double latitude, double longitude) {
        return "{\"latitude\":" + latitude + ",\"longitude\":" + longitude + "}";
    }
}
