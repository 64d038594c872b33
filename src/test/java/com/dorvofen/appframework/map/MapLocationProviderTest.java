/*
 * Runs the map screen under Robolectric against local backend and location servers loaded from the
 * stubs data folder, once per location provider, and checks where the map manager puts the current
 * location. setUp starts both servers, copies their settings into system properties and starts the
 * map modules with an application id and keys. It then loads building 1 from the app's
 * settings.json into the framework's building list, grants location permissions and installs
 * Radio. tearDown destroys the recorded services, clears the properties and stops both servers.
 */
package com.dorvofen.appframework.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.model.boot.Building;
import com.dorvofen.appframework.map.activity.DefaultMapActivity;
import com.dorvofen.mapping.manager.DorvofenMapManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obmevio.gundealio.Radio;
import com.obmevio.gundealio.standin.LocationStandIn;
import com.obmevio.gundealio.standin.StandInServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The map screen of the app's building 1, its bundle and the location backends served by the
 * stand-in servers, shows the blue dot of the location provider set, from the phone's radio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapModuleTest.DeviceSpinner.class)
public class MapLocationProviderTest {

    /**
     * This path is relative to the working directory, so the tests must run from a directory
     * containing stubs/servers/data.
     */
    private static final File DATA = new File("stubs/servers/data");
    private static final String BEACON = "ibeacon B9407F30-F5F8-466E-AFF9-25556B57FE6D 1 ";
    /** The building's six beacons as the phone hears them at the gun counter (beacon 2). */
    private static final String[] AT_THE_GUN_COUNTER = {BEACON + "2 -59", BEACON + "4 -93", BEACON + "6 -93",
            BEACON + "1 -96", BEACON + "3 -96", BEACON + "5 -99"};

    /**
     * The location server's settings are put second, so on a key both servers share its value
     * wins. tearDown clears every key held here.
     */
    private final Map<String, String> settings = new LinkedHashMap<>();
    private StandInServer backends;
    private LocationStandIn location;
    private Application app;
    /**
     * These are services the app started during a test, kept so stopped ones can be destroyed and
     * the rest ended in tearDown.
     */
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private ActivityController<DefaultMapActivity> map;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backends = StandInServer.start(0, DATA);
        location = LocationStandIn.start(0, DATA);
        settings.putAll(backends.getSettings());
        settings.putAll(location.getSettings());
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            System.setProperty(setting.getKey(), setting.getValue());
        }

        MapModuleTest.startMapModules(app, "core.maas_application_id", "4242", "core.maas_access_key",
                "gundealio-access-key", "core.maas_signature_key", "gundealio-signature-key");
        JsonObject appSettings = new JsonParser().parse(new String(Files.readAllBytes(
                new File(DATA, "content/gundealio/settings.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        ArrayList<Building> buildings = new ArrayList<>();
        // This takes the first building of the first campus of the first venue, which the map
        // route below opens as building_id=1.
        buildings.add(AppFrameworkManager.getInstance().getGsonInstance().fromJson(appSettings.getAsJsonArray("venues")
                .get(0).getAsJsonObject().getAsJsonArray("campuses").get(0).getAsJsonObject().getAsJsonArray("buildings").get(0),
                Building.class));
        AppFrameworkManager.getInstance().setBuildingList(buildings);
        // Permissions are granted on the shadow application, so the app's permission checks see
        // them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Radio.install(app);
    }

    @After
    public void tearDown() {
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        for (String key : settings.keySet()) {
            System.clearProperty(key);
        }
        backends.stop();
        location.stop();
    }

    @Test
    public void gpsPlacesTheBlueDotAtTheFix() throws Exception {
        // blueDot repeats the fix command until the map manager has a location. The dot must then
        // match the fix to a millionth of a degree.
        Location dot = blueDot("GPS", "gps 38.8954 -77.0364");

        assertEquals(38.8954, dot.getLatitude(), 1e-6);
        assertEquals(-77.0364, dot.getLongitude(), 1e-6);
    }

    @Test
    public void hyperLocationPlacesTheBlueDotAtTheAccessPointThePhoneIsConnectedTo() throws Exception {
        // Unlike the commands blueDot repeats, the connection is made once, before the map opens.
        // Besides the position, this test expects floor 1 to be selected.
        Radio.connect(app, "02:00:00:00:01:02", "range");

        Location dot = blueDot("HyperLocation");

        assertEquals(38.8951, dot.getLatitude(), 1e-6);
        assertEquals(-77.0368, dot.getLongitude(), 1e-6);
        assertEquals(1, PwMapManagerBuilder.getInstance().getPwMapManager().getCurrentBuilding().getSelectedFloor().getId());
    }

    @Test
    public void blePlacesTheBlueDotByTheGaltanorRadioMapAndLeavingItSendsTheBeaconsHeard() throws Exception {
        Location dot = blueDot("BLE", AT_THE_GUN_COUNTER);

        // The tolerance here is 1e-4 degrees, wider than for GPS, because the position is
        // estimated from beacon readings rather than copied from a fix.
        assertEquals(38.8951, dot.getLatitude(), 1e-4);
        assertEquals(-77.0368, dot.getLongitude(), 1e-4);
        assertEquals(1, dot.getExtras().getLong("com.dorvofen.location.LocationExtras.FloorId"));

        // Leaving the map stops the SDK, which sends the beacons heard to the beacon server.
        File received = new File(DATA, "received/galtanor_beacons.jsonl");
        // The file is deleted first, so the wait below sees only what this test's shutdown writes.
        received.delete();
        map.pause().stop().destroy();
        // This ends the services the shutdown stopped and runs any it started.
        runStartedServices();
        // Polls every 50 ms for up to ten seconds because the upload reaches the file from another
        // thread. If the file is still empty after that, the read below fails.
        for (long end = System.currentTimeMillis() + 10000; received.length() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        Map<Integer, String> heard = new TreeMap<>();
        // Only the first line of the file is read. The TreeMap orders beacons by minor number, so
        // the string matches whatever order they were sent in.
        for (JsonElement beacon : new JsonParser().parse(Files.readAllLines(received.toPath()).get(0)).getAsJsonObject()
                .getAsJsonObject("beacons").getAsJsonArray("beacons")) {
            heard.put(beacon.getAsJsonObject().getAsJsonObject("senionBeacon").get("minor").getAsInt(),
                    beacon.getAsJsonObject().get("sensorPowerMode").getAsString());
        }
        assertEquals("{1=FOREGROUND, 2=FOREGROUND, 3=FOREGROUND, 4=FOREGROUND, 5=FOREGROUND, 6=FOREGROUND}", heard.toString());
    }

    @Test
    public void managedProviderLocatesThePhoneByTheDranotiaLocationServer() throws Exception {
        // The readings are the same as in the BLE test and so is the expected place; only the
        // provider name differs.
        Location dot = blueDot("Auto", AT_THE_GUN_COUNTER);

        assertEquals(38.8951, dot.getLatitude(), 1e-4);
        assertEquals(-77.0368, dot.getLongitude(), 1e-4);
    }

    /**
     * Sets the location provider, opens building 1's map and runs the app (its started services
     * too), with the radio commands each half second, until the map has a location or thirty
     * seconds have passed (a loaded machine connects to the location servers slowly).
     */
    private Location blueDot(String provider, String... radio) throws Exception {
        // commit writes synchronously, so the map opened next already sees this provider.
        AppFrameworkManager.getInstance().getSharedPreferences().edit()
                .putString(MapSharedPrefs.PREFS_LOCATION_PROVIDER, provider).commit();
        Robolectric.buildActivity(Activity.class).setup();
        CoreModule.getInstance().getRouter().open("map/show?building_id=1");
        // Robolectric only records the activity the router starts. The map is built here from that
        // recorded intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        map = Robolectric.buildActivity(DefaultMapActivity.class, started).setup();
        DorvofenMapManager manager = PwMapManagerBuilder.getInstance().getPwMapManager();
        // The deadline is wall-clock time, while each pass advances the looper by 500 ms, so many
        // looper seconds can pass within it. The 20 ms sleep gives background threads time between
        // passes.
        for (long end = System.currentTimeMillis() + 30000;
                manager.getCurrentLocation() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            runStartedServices();
            for (String command : radio) {
                Radio.command(app, command);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // The provider is checked before the location, so a wrong provider is reported even when
        // no location arrived.
        assertEquals(provider, PwMapManagerBuilder.getInstance().getLocationProviderType());
        assertNotNull("no blue dot", manager.getCurrentLocation());
        return manager.getCurrentLocation();
    }

    @SuppressWarnings("unchecked")
    private void runStartedServices() throws Exception {
        Intent intent;
        // A service the app stops ends, as on a phone.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            // The loop iterates a copy because matching controllers are removed from the list.
            // Matching is by class name, so every recorded instance of that class is destroyed.
            for (ServiceController<? extends Service> service : new ArrayList<>(services)) {
                if (service.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                    service.destroy();
                    services.remove(service);
                }
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Each started intent builds a new service instance of the class named in its
            // component. The instance is created and given one start command, and its controller
            // is kept so the app can stop it later.
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            services.add(Robolectric.buildService(service, intent).create().startCommand(0, 1));
        }
    }
}
