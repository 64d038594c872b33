package com.dorvofen.appframework.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.TestFramework;
import com.dorvofen.appframework.core.model.boot.Building;
import com.dorvofen.appframework.map.activity.DefaultMapActivity;
import com.dorvofen.mapping.manager.DorvofenMapManager;
import com.dorvofen.mapping.manager.DorvofenMapManagerTest;
import com.dorvofen.mapping.model.FloorOptions;
import com.dorvofen.mapping.model.PointOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The map screen, opened through the map module's route for building 7 (served, with its key, by
 * a local server), and the jobs on it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapModuleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.start();
        System.setProperty(DorvofenMapManager.PROPERTY_BUNDLE_URL, server.url("/") + "bundles/{buildingId}/building.bndl");
        System.setProperty(DorvofenMapManager.PROPERTY_KEYS_URL, server.url("/keys").toString());
        server.enqueue(new MockResponse().setBody(new Buffer().write(DorvofenMapManagerTest.bundle(folder))));
        server.enqueue(new MockResponse().setBody("{\"" + DorvofenMapManager.BUNDLE_SECRET_KEY + "\":\""
                + DorvofenMapManagerTest.PASSWORD + "\"}"));

        // The application helper follows the current activity (the routes start the map from it);
        // its settings are never ready, so the framework is started here, as the tests do.
        Field helper = AppFrameworkApplicationHelper.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        helper.set(null, null);
        AppFrameworkApplicationHelper.attach(app, new AppFrameworkApplicationHelper.ResourceSettingsProcessorModule(0) {
            @Override
            public boolean isReady() {
                return false;
            }
        });
        PwMapManagerBuilder.getInstance().clear();
        TestFramework.start(new AbsAppFrameworkModule[] {new MapModule()});
        ArrayList<Building> buildings = new ArrayList<>();
        buildings.add(AppFrameworkManager.getInstance().getGsonInstance().fromJson("{\"buildingId\":7,"
                + "\"buildingName\":\"Test Hall\",\"buildingAddress\":\"1 Hall Street\",\"floors\":["
                + "{\"floorId\":101,\"floorName\":\"Level 1\"},{\"floorId\":102,\"floorName\":\"Level 2\"}],"
                + "\"mapSettings\":{\"mapDefaultFloor\":1},\"geoSettings\":{\"mapGeoLatitude\":45.5005,"
                + "\"mapGeoLongitude\":-73.6005,\"mapGeofenceRadius\":150},\"directories\":[]}", Building.class));
        AppFrameworkManager.getInstance().setBuildingList(buildings);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(DorvofenMapManager.PROPERTY_BUNDLE_URL);
        System.clearProperty(DorvofenMapManager.PROPERTY_KEYS_URL);
        server.shutdown();
    }

    @Test
    public void mapShowsTheFloorsAndPoisAndSwitchesFloors() throws Exception {
        DefaultMapActivity map = openMap("map/show?building_id=7");

        Spinner floors = (Spinner) map.getSupportActionBar().getCustomView();
        assertEquals(2, floors.getCount());
        assertEquals("Level 2", ((FloorOptions) floors.getItemAtPosition(1)).getName());
        assertEquals("Test Hall - Level 1", ((TextView) floors.getSelectedView()).getText().toString());

        tap(map, R.id.appframe__map__poi_list_fab);
        assertEquals("[Entrance]", poiList(map));

        floors.setSelection(1);
        idle();
        assertEquals(102, PwMapManagerBuilder.getInstance().getPwMapManager().getCurrentBuilding().getSelectedFloor().getId());
        assertEquals("Test Hall - Level 2", ((TextView) floors.getSelectedView()).getText().toString());
        assertEquals("[Office]", poiList(map));
    }

    /**
     * Opens the route in the framework's router from a running activity, then the map screen it
     * starts, and waits until the building is on the map.
     */
    private DefaultMapActivity openMap(String route) throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        CoreModule.getInstance().getRouter().open(route);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultMapActivity.class.getName(), started.getComponent().getClassName());
        DefaultMapActivity map = Robolectric.buildActivity(DefaultMapActivity.class, started).setup().get();
        for (int i = 0; i < 500 && PwMapManagerBuilder.getInstance().getActivePoiTypes() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull("the building did not load", PwMapManagerBuilder.getInstance().getActivePoiTypes());
        return map;
    }

    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        idle();
    }

    private static String poiList(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((PointOptions) list.getItemAtPosition(i)).getName());
        }
        return names.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
