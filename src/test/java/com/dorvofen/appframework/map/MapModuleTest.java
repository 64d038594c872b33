/*
 * Tests the map module's screens and its home-to-venue geofence flow under Robolectric, with a
 * MockWebServer serving the building bundle and its key. setUp points the map manager's bundle and
 * keys URLs at the server through system properties and queues the bundle reply, then the key
 * reply. It restarts the map and render modules, stores two buildings (7 with two floors and geo
 * settings, 8 empty), and sets the location provider to None. openMap routes to the map, builds
 * the started activity and waits for the building's POI types. idle and draw advance the main
 * looper's simulated clock so that layout, animations and posted work run.
 */
package com.dorvofen.appframework.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsSpinner;
import android.widget.AutoCompleteTextView;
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
import com.dorvofen.appframework.map.activity.MapBuildingPickerActivity;
import com.dorvofen.appframework.map.fragment.BaseMapContainerFragment;
import com.dorvofen.appframework.map.fragment.dialog.RouteSelectionDialogFragment;
import com.dorvofen.appframework.map.home2venue.H2VManager;
import com.dorvofen.appframework.map.home2venue.fragment.H2VLoadingDialogFragment;
import com.dorvofen.appframework.map.home2venue.service.HomeToVenueGeoFenceReceiver;
import com.dorvofen.appframework.map.settings.LocationProviderPrefItem;
import com.dorvofen.appframework.render.RenderModule;
import com.dorvofen.appframework.render.activity.LobbyActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.maps.model.LatLng;
import com.dorvofen.mapping.manager.DorvofenMapManager;
import com.dorvofen.mapping.manager.DorvofenMapManagerTest;
import com.dorvofen.mapping.model.FloorOptions;
import com.dorvofen.mapping.model.PointOptions;
import com.obmevio.gundealio.Radio;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

import java.time.Duration;

/**
 * The map screen, opened through the map module's route for building 7 (served, with its key, by
 * a local server), and the jobs on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapModuleTest.DeviceSpinner.class)
public class MapModuleTest {

    /**
     * A spinner tells its listener of a selection as a device does: once it changes, at layout
     * (Robolectric's own tells every setSelection at once, and the floor picker, which follows
     * the map's floor, would select forever).
     */
    @Implements(AbsSpinner.class)
    public static class DeviceSpinner extends ShadowAdapterView {
    }

    /**
     * The bundle is built into this folder, which JUnit creates before each test and deletes after
     * it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit creates a new test instance for each test, so each test gets a fresh server; setUp
     * starts it and tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.start();
        // Both URLs are set before the modules start, so they are in place when a building is
        // opened; tearDown clears them again.
        System.setProperty(DorvofenMapManager.PROPERTY_BUNDLE_URL, server.url("/") + "bundles/{buildingId}/building.bndl");
        System.setProperty(DorvofenMapManager.PROPERTY_KEYS_URL, server.url("/keys").toString());
        // Replies are served in queue order, whatever the path: first the bundle built into the
        // temporary folder, then the JSON holding the password under BUNDLE_SECRET_KEY. The bundle
        // must therefore be requested before the key.
        server.enqueue(new MockResponse().setBody(new Buffer().write(DorvofenMapManagerTest.bundle(folder))));
        server.enqueue(new MockResponse().setBody("{\"" + DorvofenMapManager.BUNDLE_SECRET_KEY + "\":\""
                + DorvofenMapManagerTest.PASSWORD + "\"}"));

        // The modules are restarted before the buildings are stored, so the list set below belongs
        // to the framework instance the tests use.
        startMapModules(app);
        ArrayList<Building> buildings = new ArrayList<>();
        // Building 7 has floors 101 (Level 1) and 102 (Level 2), default floor setting 1, and a
        // geofence centre of 45.5005, -73.6005 with radius 150. The geofence tests use that same
        // point.
        buildings.add(AppFrameworkManager.getInstance().getGsonInstance().fromJson("{\"buildingId\":7,"
                + "\"buildingName\":\"Test Hall\",\"buildingAddress\":\"1 Hall Street\",\"floors\":["
                + "{\"floorId\":101,\"floorName\":\"Level 1\"},{\"floorId\":102,\"floorName\":\"Level 2\"}],"
                + "\"mapSettings\":{\"mapDefaultFloor\":1},\"geoSettings\":{\"mapGeoLatitude\":45.5005,"
                + "\"mapGeoLongitude\":-73.6005,\"mapGeofenceRadius\":150},\"directories\":[]}", Building.class));
        // Building 8, Annex, has no floors or geo settings; it is here only to fill the building
        // picker.
        buildings.add(AppFrameworkManager.getInstance().getGsonInstance().fromJson("{\"buildingId\":8,"
                + "\"buildingName\":\"Annex\",\"floors\":[],\"mapSettings\":{},\"geoSettings\":{},\"directories\":[]}",
                Building.class));
        AppFrameworkManager.getInstance().setBuildingList(buildings);
        // No positioning (the managed provider reads a configuration that building 7 has not).
        AppFrameworkManager.getInstance().getSharedPreferences().edit()
                .putString(MapSharedPrefs.PREFS_LOCATION_PROVIDER, "None").commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty(DorvofenMapManager.PROPERTY_BUNDLE_URL);
        System.clearProperty(DorvofenMapManager.PROPERTY_KEYS_URL);
    }

    @Test
    public void mapShowsTheFloorsAndPoisAndSwitchesFloors() throws Exception {
        // openMap returns once the building's POI types are loaded, so the spinner and POI list
        // are ready.
        DefaultMapActivity map = openMap("map/show?building_id=7");

        // The floor spinner is the action bar's custom view.
        Spinner floors = (Spinner) map.getSupportActionBar().getCustomView();
        assertEquals(2, floors.getCount());
        assertEquals("Level 2", ((FloorOptions) floors.getItemAtPosition(1)).getName());
        // The selected floor's label joins the building name and the floor name with " - ".
        assertEquals("Test Hall - Level 1", ((TextView) floors.getSelectedView()).getText().toString());

        // Opening the POI list shows the current floor's POIs; Level 1 holds only Entrance.
        tap(map, R.id.appframe__map__poi_list_fab);
        assertEquals("[Entrance]", poiList(map));

        // With the DeviceSpinner shadow, the selection reaches the listener at layout, which idle
        // runs. The map should then be on floor 102, with the label and POI list following it.
        floors.setSelection(1);
        idle();
        assertEquals(102, PwMapManagerBuilder.getInstance().getPwMapManager().getCurrentBuilding().getSelectedFloor().getId());
        assertEquals("Test Hall - Level 2", ((TextView) floors.getSelectedView()).getText().toString());
        assertEquals("[Office]", poiList(map));
    }


    @Test
    public void buildingPickerListsTheBuildingsAndOpensThePickedOne() throws Exception {
        // The router starts the map from the current activity, so a plain activity is set up
        // first.
        Robolectric.buildActivity(Activity.class).setup();
        // Two building ids make the route open the building picker instead of the map.
        CoreModule.getInstance().getRouter().open("map/show?building_id=7,8");
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(MapBuildingPickerActivity.class, started).setup().get();
        idle();

        ListView buildings = (ListView) picker.findViewById(R.id.listView);
        assertEquals(2, buildings.getCount());
        // Annex is at position 0 though it was added second, so position 1 is Test Hall, building
        // 7.
        assertEquals("Annex", ((Building) buildings.getItemAtPosition(0)).getName());
        // A null view is enough here, since the click is passed on by position and id.
        buildings.performItemClick(null, 1, buildings.getItemIdAtPosition(1));

        started = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultMapActivity.class.getName(), started.getComponent().getClassName());
        // The picked building's id travels as a long extra to DefaultMapActivity.
        assertEquals(7, started.getLongExtra(MapBuilder.EXTRA_BUILDING_ID, 0));
    }

    @Test
    public void buildingListWithASpaceAfterTheCommaOpensThePicker() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // "7, 8" with a space must still count as two ids and open the picker.
        CoreModule.getInstance().getRouter().open("map/show?building_id=7, 8");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MapBuildingPickerActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void searchFindsAPoiAndItsDetailPanelOpens() throws Exception {
        DefaultMapActivity map = openMap("map/show?building_id=7");

        MenuItem search = shadowOf(map).getOptionsMenu().findItem(R.id.menu_search);
        assertTrue(search.isVisible());
        search.expandActionView();
        SearchView searchView = (SearchView) search.getActionView();
        // The query is typed without being submitted, so only the suggestions adapter is updated.
        // "off" matches one POI, Office.
        searchView.setQuery("off", false);
        idle();
        Cursor suggestions = searchView.getSuggestionsAdapter().getCursor();
        assertEquals(1, suggestions.getCount());
        suggestions.moveToFirst();
        assertEquals("Office", suggestions.getString(suggestions.getColumnIndex("poi_name")));

        AutoCompleteTextView query = (AutoCompleteTextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        // The suggestion click is invoked through the listener directly, for position 0, the
        // Office row.
        query.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Frames are drawn so that the sliding panel's animation can move it to its resting state.
        draw(map);

        assertEquals("Office", ((TextView) map.findViewById(R.id.map_dir_detail_title)).getText().toString());
        assertEquals("Level 2", ((TextView) map.findViewById(R.id.map_dir_detail_subtitle)).getText().toString());
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) map.findViewById(R.id.sliding_layout);
        // Picking Office leaves the panel collapsed and moves the map to floor 102, where Office
        // is.
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertEquals(102, PwMapManagerBuilder.getInstance().getPwMapManager().getCurrentBuilding().getSelectedFloor().getId());
    }

    @Test
    public void routeBetweenTwoPoisShowsItsTurnByTurnSteps() throws Exception {
        // The route with poi_id=4 opens the route dialog with Office already as the end, so POI 4
        // is Office.
        DefaultMapActivity map = openMap("map/route?building_id=7&poi_id=4");

        DialogFragment routeDialog = (DialogFragment) container(map).getChildFragmentManager()
                .findFragmentByTag(RouteSelectionDialogFragment.TAG);
        View dialog = routeDialog.getView();
        assertEquals("Office", ((TextView) dialog.findViewById(R.id.end_navigation_autocompletetextview)).getText().toString());
        ((TextView) dialog.findViewById(R.id.start_navigation_autocompletetextview)).setText("Entrance");
        // performClick returns true only when a click listener ran.
        assertTrue(dialog.findViewById(R.id.button_done).performClick());
        idle();

        assertTrue(PwMapManagerBuilder.getInstance().isRoutingActive());
        ViewPager steps = (ViewPager) map.findViewById(R.id.turn_by_turn_navigation_overlay_view_pager);
        // pairs is the pager's page count minus one. The turn-by-turn list must hold exactly as
        // many items as the pager has pages, pairs + 1.
        int pairs = steps.getAdapter().getCount() - 1;
        assertTrue(pairs >= 1);
        // Only the page at child 0 is read; an empty maneuver text fails with the text as the
        // message.
        String firstStep = ((TextView) steps.getChildAt(0).findViewById(R.id.current_maneuver_text_view)).getText().toString();
        assertTrue(firstStep, firstStep.length() > 0);

        tap(map, R.id.appframe__map__turn_by_turn_list_fab);
        RecyclerView list = (RecyclerView) map.findViewById(R.id.appframe__map__turn_by_turn_list_recyclerView);
        assertEquals(pairs + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void routeFromTheCurrentLocationToItselfIsRefused() throws Exception {
        // Location permissions are granted and the provider switched to GPS before the map opens,
        // so the map starts with GPS positioning.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppFrameworkManager.getInstance().getSharedPreferences().edit()
                .putString(MapSharedPrefs.PREFS_LOCATION_PROVIDER, "GPS").commit();
        DefaultMapActivity map = openMap("map/show?building_id=7");
        // Radio.gps is called with building 7's geo coordinates and 5, and idle then lets the map
        // handle the result.
        Radio.gps(app, 45.5005, -73.6005, 5);
        idle();

        // The detail panel's navigation button opens the route dialog with Current location as the
        // start.
        tap(map, R.id.map_dir_detail_navigation_imageButton);
        DialogFragment routeDialog = (DialogFragment) container(map).getChildFragmentManager()
                .findFragmentByTag(RouteSelectionDialogFragment.TAG);
        View dialog = routeDialog.getView();
        assertEquals("Current location", ((TextView) dialog.findViewById(R.id.start_navigation_autocompletetextview)).getText().toString());
        assertTrue(dialog.findViewById(R.id.button_done).performClick());
        idle();

        // Routing must stay off, and the route dialog's child fragment frag_error must show the
        // same-place message.
        assertFalse(PwMapManagerBuilder.getInstance().isRoutingActive());
        DialogFragment error = (DialogFragment) routeDialog.getChildFragmentManager().findFragmentByTag("frag_error");
        assertEquals("Start and end are the same place.",
                ((TextView) error.getDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void filterHidesTheCategoryUnchecked() throws Exception {
        DefaultMapActivity map = openMap("map/show?building_id=7");
        tap(map, R.id.appframe__map__poi_list_fab);

        // clickMenuItem returns true when the item was handled; the filter shows a popup in its
        // own window.
        assertTrue(shadowOf(map).clickMenuItem(R.id.action_category_filter));
        idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // The last root name is taken as the newest window, the popup. The loop follows first
        // children down until it reaches the ListView; it would throw if a non-group came first.
        String[] roots = windows.getViewRootNames();
        View popup = windows.getRootView(roots[roots.length - 1]);
        while (!(popup instanceof ListView)) {
            popup = ((ViewGroup) popup).getChildAt(0);
        }
        ListView categories = (ListView) popup;
        assertEquals("Office", ((MenuItem) categories.getItemAtPosition(0)).getTitle().toString());
        // Clicking Office, the only category, unchecks it, so the POI list becomes empty.
        categories.performItemClick(null, 0, 0);
        idle();

        assertEquals("[]", poiList(map));
    }

    @Test
    public void locationProviderSettingIsAppliedToTheBuilding() throws Exception {
        // The preference is built from a fresh activity; its summary reads the stored provider,
        // None from setUp.
        LocationProviderPrefItem item = new LocationProviderPrefItem();
        Preference preference = item.buildPreference(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("None", preference.getSummary());
        // Changing the value to GPS updates the summary and the stored setting, which the map then
        // applies to the building.
        item.onPreferenceChange(preference, "GPS");
        assertEquals("GPS", preference.getSummary());

        openMap("map/show?building_id=7");

        assertEquals("GPS", PwMapManagerBuilder.getInstance().getLocationProviderType());
    }

    @Test
    public void geofenceEntryRaisesTheNotificationThatOpensTheLobbyWithTheRoute() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The geofence is centred on building 7's point, with POI 4 and building 7, as the route
        // extras below confirm.
        H2VManager.getInstance(app).addGeofence(new LatLng(45.5005, -73.6005), 4, 7);
        idle();
        Location atTheDoor = new Location(LocationManager.GPS_PROVIDER);
        // 45.5006 is 0.0001° of latitude north of the centre, about 11 m, so the location lies
        // inside a 150 m fence.
        atTheDoor.setLatitude(45.5006);
        atTheDoor.setLongitude(-73.6005);
        // The test expects feedLocation to report 1 for this location before the notification is
        // looked up.
        assertEquals(1, GeofencingApi.feedLocation(atTheDoor));
        idle();

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(HomeToVenueGeoFenceReceiver.NOTIFICATION_ID);
        // The notification's content intent opens the lobby and carries the map intent as the
        // ROUTE_TO_POI_INTENT extra. That intent holds building 7, POI 4 and the start-route flag.
        Intent lobby = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LobbyActivity.class.getName(), lobby.getComponent().getClassName());
        Intent route = lobby.getParcelableExtra(MapBuilder.ROUTE_TO_POI_INTENT);
        assertEquals(DefaultMapActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(7, route.getLongExtra(MapBuilder.EXTRA_BUILDING_ID, 0));
        assertEquals(4, route.getLongExtra(MapBuilder.EXTRA_ARG_POI_ID, 0));
        assertTrue(route.getBooleanExtra(MapBuilder.EXTRA_START_ROUTE_FOR_POI, false));

        // Building the lobby from that intent must start the map intent for POI 4 right away.
        Robolectric.buildActivity(LobbyActivity.class, lobby).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultMapActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getLongExtra(MapBuilder.EXTRA_ARG_POI_ID, 0));
    }

    @Test
    public void geofenceSetAgainAfterAnEntryIsWatchedAndOtherSettingsStay() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // An unrelated default preference is set first, to check that setting the geofence again
        // does not wipe other settings.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sounds", true).commit();
        Location atTheDoor = new Location(LocationManager.GPS_PROVIDER);
        atTheDoor.setLatitude(45.5006);
        atTheDoor.setLongitude(-73.6005);
        H2VManager.getInstance(app).addGeofence(new LatLng(45.5005, -73.6005), 4, 7);
        idle();
        assertEquals(1, GeofencingApi.feedLocation(atTheDoor));
        idle();

        // After an entry, a geofence is set again at the same point for POI 5. The same location
        // must fire it once more, so it is watched again.
        H2VManager.getInstance(app).addGeofence(new LatLng(45.5005, -73.6005), 5, 7);
        idle();

        assertEquals(1, GeofencingApi.feedLocation(atTheDoor));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sounds", false));
    }

    @Test
    public void lobbyOpenedInsideTheGeofenceWelcomesBackOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        H2VManager.getInstance(app).addGeofence(new LatLng(45.5005, -73.6005), 4, 7);
        idle();

        // The lobby opens after the geofence is set, with no location fed. Exactly one fragment
        // tagged frag_welcome must be present, not zero and not two.
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        idle();

        int welcomes = 0;
        for (Fragment fragment : lobby.getSupportFragmentManager().getFragments()) {
            welcomes += "frag_welcome".equals(fragment.getTag()) ? 1 : 0;
        }
        assertEquals(1, welcomes);
    }

    @Test
    public void loadingDialogReportsTheTimeoutOnTheMainThread() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ArrayList<Thread> reports = new ArrayList<>();
        H2VLoadingDialogFragment dialog = H2VLoadingDialogFragment.newInstance();
        dialog.setOnLocationListener(new H2VLoadingDialogFragment.OnLocationFoundListener() {
            @Override
            public void onLocationAcquired(Location location) {
                reports.add(Thread.currentThread());
            }
        });
        // Location is on and no fix comes: null is reported at the ten-second timeout.
        dialog.show(activity.getSupportFragmentManager(), H2VLoadingDialogFragment.TAG);
        // Up to 120 passes of 100 ms, about 12 s of real time, allow for the ten-second timeout.
        // Each pass runs the main looper so a posted report can arrive.
        for (int i = 0; i < 120 && reports.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The list's string must be exactly one entry, the main looper's thread, so a single
        // report on the main thread passes.
        assertEquals("[" + Looper.getMainLooper().getThread() + "]", reports.toString());
    }

    @Test
    public void loadingDialogClosedWhileItsClientConnectsDisconnectsIt() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        H2VLoadingDialogFragment dialog = H2VLoadingDialogFragment.newInstance();
        dialog.setOnLocationListener(new H2VLoadingDialogFragment.OnLocationFoundListener() {
            @Override
            public void onLocationAcquired(Location location) {
            }
        });
        dialog.show(activity.getSupportFragmentManager(), H2VLoadingDialogFragment.TAG);
        // Pending transactions are run so the dialog is created and its client is set before the
        // private field is read.
        activity.getSupportFragmentManager().executePendingTransactions();
        // mGoogleApiClient is private, so reflection reads the client the dialog started
        // connecting.
        Field client = H2VLoadingDialogFragment.class.getDeclaredField("mGoogleApiClient");
        client.setAccessible(true);
        GoogleApiClient connecting = (GoogleApiClient) client.get(dialog);

        // Closed before the client has connected.
        dialog.dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        idle();
        // Once the dialog is dismissed and the looper idles, the client must not be left
        // connected.
        assertFalse(connecting.isConnected());
    }

    /**
     * Opens the route in the framework's router from a running activity, then the map screen it
     * starts, and waits until the building is on the map.
     */
    private DefaultMapActivity openMap(String route) throws Exception {
        // An activity must be running for the router to start the map from it.
        Robolectric.buildActivity(Activity.class).setup();
        CoreModule.getInstance().getRouter().open(route);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultMapActivity.class.getName(), started.getComponent().getClassName());
        DefaultMapActivity map = Robolectric.buildActivity(DefaultMapActivity.class, started).setup().get();
        // The building loads asynchronously. Up to 500 passes of 10 ms, each followed by one
        // simulated second of idling, wait for the active POI types to become non-null.
        for (int i = 0; i < 500 && PwMapManagerBuilder.getInstance().getActivePoiTypes() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull("the building did not load", PwMapManagerBuilder.getInstance().getActivePoiTypes());
        return map;
    }

    /**
     * Starts the map and render modules with the configuration given. The application helper follows
     * the current activity (the routes start the map from it); its settings are never ready, so the
     * framework is started here, as the tests do.
     */
    static void startMapModules(Application app, String... configuration) throws Exception {
        // The helper's static instance is cleared through reflection so attach can run again for
        // this test's application.
        Field helper = AppFrameworkApplicationHelper.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        helper.set(null, null);
        // The settings module reports it is never ready, so the helper does not start the
        // framework itself; TestFramework.start below does it.
        AppFrameworkApplicationHelper.attach(app, new AppFrameworkApplicationHelper.ResourceSettingsProcessorModule(0) {
            @Override
            public boolean isReady() {
                return false;
            }
        });
        // The map builder and the H2V singleton are reset, so no building, routing or geofence
        // state carries over from an earlier test.
        PwMapManagerBuilder.getInstance().clear();
        Field h2v = H2VManager.class.getDeclaredField("sInstance");
        h2v.setAccessible(true);
        h2v.set(null, null);
        // The configuration strings are passed through unchanged as key/value pairs.
        TestFramework.start(new AbsAppFrameworkModule[] {new MapModule(), new RenderModule()}, configuration);
    }

    private static BaseMapContainerFragment container(DefaultMapActivity map) {
        // The map container fragment is found by its tag, frag_map_container; the route dialog is
        // its child fragment.
        return (BaseMapContainerFragment) map.getSupportFragmentManager().findFragmentByTag("frag_map_container");
    }

    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The click must be handled, and idle then lets what it posted run.
        assertTrue(view.performClick());
        idle();
    }

    /**
     * Returns the list's POI names in order, formatted by ArrayList.toString, for example
     * "[Entrance]" or "[]" when empty.
     */
    private static String poiList(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((PointOptions) list.getItemAtPosition(i)).getName());
        }
        return names.toString();
    }

    /**
     * Draws the screen's frames for a second: the sliding panel moves as it is drawn.
     */
    private static void draw(Activity activity) {
        // A 320×480 bitmap is the target. Twenty frames of 50 ms each advance one simulated
        // second, drawing after each step.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Runs the main thread's tasks and frames (layout, animations) of the next second. */
    private static void idle() {
        // idleFor moves the simulated clock ahead by one second and runs every task and frame that
        // falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
