/*
 * Plugs the map feature into the app framework. It registers its configuration keys, seeds the
 * stored location-provider choice, creates the shared map manager, and maps the "map/show" and
 * "map/route" routes. Router callbacks and mapping buttons both parse building and POI ids and
 * pass them to processBuildingRequest. That method opens the map for one known building, or a
 * picker otherwise. setLocationProvider turns a provider name into a provider factory, installs
 * the result on the map manager held by PwMapManagerBuilder, and records the chosen type there.
 * The class also supplies the map activity, fragment, adapters, settings items and search helpers
 * used by the rest of the module.
 */
package com.dorvofen.appframework.map;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.Router;
import com.dorvofen.appframework.core.analytics.AnalyticsManager;
import com.dorvofen.appframework.core.model.boot.Building;
import com.dorvofen.appframework.core.model.boot.Floor;
import com.dorvofen.appframework.core.model.boot.MapSettings;
import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.setting.SettingsSessionCache;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.util.ParcelableSparseArray;
import com.dorvofen.appframework.map.activity.DefaultMapActivity;
import com.dorvofen.appframework.map.activity.MapBuildingPickerActivity;
import com.dorvofen.appframework.map.adapter.DefaultBuildingListAdapter;
import com.dorvofen.appframework.map.adapter.SearchAdapter;
import com.dorvofen.appframework.map.fragment.BaseMapContainerFragment;
import com.dorvofen.appframework.map.fragment.MapBuildingListFragment;
import com.dorvofen.appframework.map.home2venue.H2VManager;
import com.dorvofen.appframework.map.home2venue.fragment.H2VWelcomeBackDialogFragment;
import com.dorvofen.appframework.map.permissions.LocationPermissionsCheckUtil;
import com.dorvofen.appframework.map.permissions.PermissionsState;
import com.dorvofen.appframework.map.providers.LocationProviderConfig;
import com.dorvofen.appframework.map.providers.ModuleLocationProvider;
import com.dorvofen.appframework.map.settings.GeofenceDebugPrefItem;
import com.dorvofen.appframework.map.settings.LocationProviderDebugPrefItem;
import com.dorvofen.appframework.map.settings.LocationProviderPrefItem;
import com.dorvofen.location.provider_cmx.CMXProviderFactory;
import com.dorvofen.location.provider_gps.GpsProviderFactory;
import com.dorvofen.location.provider_managed.ManagedProviderFactory;
import com.dorvofen.location.provider_managed.PwManagedLocationProvider;
import com.dorvofen.location.provider_managed.PwManagedProviderInfo;
import com.dorvofen.location.provider_senion.SenionProviderFactory;
import com.dorvofen.mapping.manager.DorvofenMapManager;
import com.dorvofen.mapping.model.PointOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts at once as button handler, map screen provider, application-state listener and
 * location-provider installer; the framework reaches it through these interfaces.
 */
public class MapModule extends AbsAppFrameworkModule implements
    AbsAppFrameworkModule.OnButtonListener,
    AbsAppFrameworkModule.MapActivityProvider, AbsAppFrameworkModule.OnApplicationStateListener,
    ModuleLocationProvider.MapLocationProvider {

  /**
   * Button type that onDefaultButtonHandler treats as a map request; it ignores every other type.
   */
  public static final int BUTTON_TYPE_MAPPING = 84;

  @Override
  public Class<? extends AppCompatActivity> getMapActivityClass() {
    return DefaultMapActivity.class;
  }

  @Override
  public Class<? extends Fragment> getMapFragmentClass() {
    return BaseMapContainerFragment.class;
  }

  /**
   * Registers the keys this module reads from the framework configuration; for example, init reads
   * map.default_location_provider and processBuildingRequest reads map.draw_geofence.
   */
  @Override
  public void onRegisterModuleConfiguration(){

    //Map general configurations
    addConfigurationKey("map.override_default_style");
    addConfigurationKey("google_maps_api_key");
    addConfigurationKey("map.routing_with_heading_enabled");

    addConfigurationKey("map.default_location_provider");

    addConfigurationKey("map.zoom_level_min");
    addConfigurationKey("map.zoom_level_default");

    //Home2Venue related settings
    addConfigurationKey("map.h2v_building_min_distance");
    addConfigurationKey("map.h2v_geofence_responsiveness");
    addConfigurationKey("map.h2v_poi_geofence_radius");
    addConfigurationKey("map.h2v_geofence_expiration_in_hours");
    addConfigurationKey("map.draw_geofence");

    //Feature related settings
    addConfigurationKey("map.feature_h2v");
  }

  @Override
  public void init () {
    //Don't reset SharedPreferences if it is already set.
    String currentLocationProvider = AppFrameworkManager.getInstance()
        .getSharedPreferences().getString(
            MapSharedPrefs.PREFS_LOCATION_PROVIDER, null);
    // Only an empty or missing stored provider is replaced, so a choice saved earlier survives
    // restarts. The default comes from map.default_location_provider and falls back to the managed
    // provider's display name, so the stored value is not empty after this.
    if (TextUtils.isEmpty(currentLocationProvider)) {
      //Start off with the default location provider.
      String vscDefaultIndoorLocationProvider =
          AppFrameworkManager.getInstance().getConfigurationValueAsString(
              "map.default_location_provider",
              LocationProviderConfig.MANAGED_PROVIDER.getDisplayName()).toString();

      AppFrameworkManager.getInstance().getSharedPreferences()
          .edit().putString(MapSharedPrefs.PREFS_LOCATION_PROVIDER,
              vscDefaultIndoorLocationProvider).apply();
    }

    // Lets both debug settings items set up their defaults once the provider choice is settled.
    LocationProviderDebugPrefItem.initDefaults();
    GeofenceDebugPrefItem.initDefaults();
  }

  /**
   * The turn-by-turn presenter drives the map screen's step overlay and list.
   */
  @Override
  public List<AbsAppFrameworkModule> onRequiredModules() {
    // A fresh presenter module instance is created on every call.
    List<AbsAppFrameworkModule> modules = new ArrayList<>();
    modules.add(new TurnByTurnPresenterMapModule());
    return modules;
  }

  @Override
  protected void onFrameworkInit() {
    super.onFrameworkInit();

    // The map screens and the location providers share the one map manager of the builder.
    if (PwMapManagerBuilder.getInstance().getPwMapManager() == null) {
      PwMapManagerBuilder.getInstance().setPwMapManager(DorvofenMapManager.create(
          AppFrameworkManager.getInstance().getApplicationContext()));
    }

    // The cast assumes the framework has a CoreModule registered; routes are only mapped when that
    // module exposes a router.
    CoreModule coreModuleInstance = (CoreModule) AppFrameworkManager.getInstance().getModule(CoreModule.class);

    if (coreModuleInstance.getRouter() != null) {
      // Reads building_id, which may be a comma-separated list, and an optional numeric poi_id. A
      // poi_id that does not parse is printed and left at 0. A missing building_id only logs an
      // error and opens nothing.
      coreModuleInstance.getRouter().map(this, "Opens map. Require a building_id and optionally a poiId", "map/show",
          new Router.RouteCallback() {
            @Override
            public void run(Context context, String path, ArrayMap<String, String> parameters) {
              if (parameters != null && parameters.containsKey("building_id")) {
                long poiId = 0;
                if (parameters.containsKey("poi_id")) {
                  try {
                    poiId = Long.parseLong(parameters.get("poi_id"));
                  } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                  }
                }
                processBuildingRequest(parameters.get("building_id"), poiId, false);
              } else {
                LogWrap.e("building_id is required to show the map");
              }
            }
          });

      // Same parsing as map/show but passes routeToPoi true. For building_id "12,15" and poi_id
      // "abc", poiId stays 0 and the picker opens for buildings 12 and 15.
      coreModuleInstance.getRouter().map(this, "Opens map with route from My Location to specific poi. building_id required", "map/route",
          new Router.RouteCallback() {
            @Override
            public void run(Context context, String path, ArrayMap<String, String> parameters) {
              if (parameters != null && parameters.containsKey("building_id")) {
                long poiId = 0;
                if (parameters.containsKey("poi_id")) {
                  try {
                    poiId = Long.parseLong(parameters.get("poi_id"));
                  } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                  }
                }
                processBuildingRequest(parameters.get("building_id"), poiId, true);
              } else {
                LogWrap.e("building_id is required to show the map");
              }
            }
          });
    }
  }

  /**
   * Handles a tapped button of the given type.
   *
   * @param context       A reliable active {@link Context}.
   * @param buttonType    Type of the button. The could indicate what type the content is
   *                      (map, email, action, webview, etc..)
   * @param buttonTitle   Title of the button tapped.
   * @param linkUUID      Unique identifier of the button.
   * @param buttonArgs    Key->Value pair of attributes associated with the button.
   * @return An object that represents the success of handling button.
   * Returning null could indicate not-processed or failure to process the button
   */
  @Override
  public Object onDefaultButtonHandler(Context context, int buttonType, String buttonTitle,
                                       String linkUUID, ParcelableSparseArray buttonArgs) {
    // Stays null for any other button type or when no buildings are loaded, which tells the caller
    // the button was not handled.
    Object result = null;
    if (buttonType == BUTTON_TYPE_MAPPING) {
      List<Building> buildingList = AppFrameworkManager.getInstance().getBuildingList();
      if (buildingList == null || buildingList.size() == 0) {
        LogWrap.e("The current building list is empty. Check the settings.json and make sure it " +
                "contain any venue data!");
      } else {
        //building_id,poi_id
        String buildingIdsString = (String) buttonArgs.get(0);
        String poiIdStr = (String) buttonArgs.get(1);
        result = processBuildingRequest(buildingIdsString, TextUtils.isEmpty(poiIdStr) ? 0 :
                Long.valueOf(poiIdStr), false);
      }

    }
    return result;
  }

  /**
   * Returns a new non-null Object in every case, including invalid ids or no matching building, so
   * onDefaultButtonHandler reports the button as handled whenever it gets this far.
   */
  @NonNull
  protected Object processBuildingRequest(String buildingIdsString, long poiId, boolean routeToPoi) {
    boolean shouldDrawGeofence = AppFrameworkManager.getInstance().
        getConfigurationValueAsBoolean("map.draw_geofence", false);
    List<Building> buildingList = AppFrameworkManager.getInstance().getBuildingList();
    long[] buildings = null;
    if (!TextUtils.isEmpty(buildingIdsString)) {
      // Ids are split on commas and trimmed, so "12, 15" gives {12, 15}. A single unparseable id
      // aborts the whole request without opening anything.
      String[] buildingIds = buildingIdsString.split(",");
      buildings = new long[buildingIds.length];
      for (int i = 0; i < buildingIds.length; i++) {
        try {
          buildings[i] = Long.parseLong(buildingIds[i].trim());
        } catch (NumberFormatException nfe) {
          LogWrap.e("Invalid building id in list: " + buildingIdsString);
          return new Object();
        }
      }
    }
    // Exactly one id opens the map directly. Several ids go to the picker, and so do zero ids: an
    // empty string leaves buildings null, and null is what the picker receives.
    if (buildings != null && buildings.length == 1) {
      if (buildingList != null) {
        // If the single id is not in the loaded building list, nothing is launched; each list
        // entry with that id starts the map.
        for (Building building : buildingList) {
          if (building.getId() == buildings[0]) {
            LogWrap.i("Launching map activity for single building: " + building);
            MapBuilder mapBuilder = new MapBuilder(building);
            mapBuilder.poi(poiId);
            mapBuilder.routeToPOI(routeToPoi);
            mapBuilder.drawGeoFence(shouldDrawGeofence);
            // The POI, the routing flag and geofence drawing are all set on the builder before
            // start launches from the current foreground activity.
            mapBuilder.start(
                AppFrameworkApplicationHelper.getInstance().getCurrentActivity());
          }
        }
      }
    } else {
      LogWrap.i("Launching building picker for list of buildings: "+Arrays.toString(buildings));
      //show MapBuildingPickerActivity dialog box.
      MapBuildingPickerActivity.newInstance(
          AppFrameworkApplicationHelper.getInstance().getCurrentActivity(),
          buildings);
    }
    return new Object();
  }

  /**
   * Fired after the app is fully launched and the default Activity is
   * open. Normally, the app will proceed to open the default module's
   * main activity. Use this hook to take some actions before that or to
   * prevent the normal flow of action from happening.
   *
   * You can set an application wide configuration and perform late configuration
   * related initialization.
   *
   * @return true if app framework should not proceed to open the default Activity.
   */
  @Override
  public boolean onApplicationReadyAndDisplayed() {
    Intent routeToPoiIntent =
        null;
    Bundle extras = AppFrameworkApplicationHelper.getInstance().getCurrentActivity().getIntent().getExtras();
    if(extras != null) {
      // The route_2_poi extra is only used when targetsOwnActivity confirms it resolves inside
      // this app; otherwise it is handled as if absent.
      Intent candidateIntent = extras.getParcelable("route_2_poi");
      if (candidateIntent != null && targetsOwnActivity(candidateIntent)) {
        routeToPoiIntent = candidateIntent;
      }
    }
    boolean shouldPreventDefaultActivity;
    // Without a route intent the default activity still opens. A welcome-back dialog is shown on
    // top when H2VManager reports a current geofence.
    if(routeToPoiIntent == null) {
      shouldPreventDefaultActivity = false;
      H2VManager.AFGeoFence geofence = H2VManager.getInstance(
          AppFrameworkManager.getInstance().getApplicationContext()).
          getCurrentGeofence();
      if(geofence != null) {
        H2VWelcomeBackDialogFragment frag = H2VWelcomeBackDialogFragment.newInstance();
        // Requires the current activity to be an AppCompatActivity so its support fragment manager
        // can host the dialog.
        frag.show(((AppCompatActivity)AppFrameworkApplicationHelper.getInstance().
            getCurrentActivity())
            .getSupportFragmentManager(), "frag_welcome");
      }
    } else {
      //Cancel welcome back notification in case they opened from one.
      NotificationManager notificationManager =
          (NotificationManager)AppFrameworkManager.getInstance().getApplicationContext().
              getSystemService( Context.NOTIFICATION_SERVICE );
      // Removes the notification posted under this id, then records the launch and starts the
      // route intent. Returning true makes the framework skip its default activity.
      notificationManager.cancel(100);
      AnalyticsManager.getInstance().onEvent("H2V App Launch");
      AppFrameworkApplicationHelper.getInstance().getCurrentActivity().startActivity(
          routeToPoiIntent);
      shouldPreventDefaultActivity = true;
    }
    return shouldPreventDefaultActivity;
  }

  @Override
  public boolean setLocationProvider(@NonNull Building settingsBuilding,
                                     @NonNull com.dorvofen.mapping.model.Building pwBuilding,
                                     @NonNull String locationProviderName)
  {
    // This debug flag decides whether my-location is enabled for the managed provider and whether
    // toasts report the result.
    boolean debugLocationConfig = AppFrameworkManager.getInstance().getSharedPreferences().getBoolean(
        MapSharedPrefs.PREFS_LOCATION_PROVIDER_CONFIG_DEBUG, false);

    // Runs before the name is matched, so on a device without Bluetooth a BLE or managed request
    // falls through to the NONE branch.
    locationProviderName =
        resetLocationProviderIfRequiresBluetoothAndBluetoothUnavailable(
            locationProviderName);

    // Stays false when the map manager or either building is null, or when the name matches no
    // branch, so callers can tell that no provider was installed.
    boolean setupFoundLocationProvider = false;
    PwMapManagerBuilder pwMapManagerBuilder = PwMapManagerBuilder.getInstance();
    DorvofenMapManager mapManager = PwMapManagerBuilder.getInstance().getPwMapManager();
    String locationProviderExtras = "";
    if (mapManager != null && settingsBuilding != null && pwBuilding != null) {
      final Context applicationContext = AppFrameworkManager.getInstance().getApplicationContext();
      // The managed provider is built per building id, and the application context must be an
      // Application for the cast.
      if (LocationProviderConfig.MANAGED_PROVIDER.getDisplayName().equals(locationProviderName)) {
        ManagedProviderFactory.ManagedProviderFactoryBuilder builder =
                new ManagedProviderFactory.ManagedProviderFactoryBuilder();

        final ManagedProviderFactory managedProviderFactory =
                builder.application((Application) applicationContext)
                        .context(new WeakReference<>(applicationContext))
                        .buildingId(String.valueOf(pwBuilding.getId()))
                        .build();
        PwManagedLocationProvider provider =
                (PwManagedLocationProvider) managedProviderFactory.createLocationProvider();

        // A null provider leaves the map manager untouched and the result false.
        if (provider != null) {
          mapManager.setLocationProvider(provider, pwBuilding);
          pwMapManagerBuilder.setLocationProviderType(LocationProviderConfig.MANAGED_PROVIDER.getDisplayName());
          setupFoundLocationProvider = true;

          // Provider names are collected only when location permission is also granted.
          if(debugLocationConfig &&
              LocationPermissionsCheckUtil.getCurrentLocationPermissionState(applicationContext) == PermissionsState.GRANTED) {
            //If location permissions are also granted, enable my location and collect the internal provider names
            mapManager.setMyLocationEnabled(true);
            List<PwManagedProviderInfo> managedProviderInfos = provider.getInternalProviders();
            if (managedProviderInfos != null) {
              // Names are joined with " + ", so internal providers A and B give "A + B".
              for (int i = 0; i < managedProviderInfos.size(); i++) {
                PwManagedProviderInfo mpInfo = managedProviderInfos.get(i);

                locationProviderExtras = locationProviderExtras + mpInfo.getProviderName();
                if (i + 1 < managedProviderInfos.size()) {
                  locationProviderExtras = locationProviderExtras + " + ";
                }
              }
            }
          }
        }
      } else if (LocationProviderConfig.BLE.getDisplayName().equals(locationProviderName)) {
        // Get Senion specific settings
        MapSettings mapSettings = settingsBuilding.getMapSettings();

        // Senion needs the customer and map ids from the building's map settings, plus a map from
        // Senion floor id to app floor id.
        SenionProviderFactory senionProviderFactory = SenionProviderFactory.create(applicationContext,
            mapSettings.getSenionCustomerId(), mapSettings.getSenionMapId(), getSenionFloorMap(settingsBuilding));
        mapManager.setLocationProvider(senionProviderFactory.createLocationProvider(), pwBuilding);
        pwMapManagerBuilder.setLocationProviderType(LocationProviderConfig.BLE.getDisplayName());
        setupFoundLocationProvider = true;
      } else if (LocationProviderConfig.GPS.getDisplayName().equals(locationProviderName)) {
        GpsProviderFactory gpsProviderFactory = GpsProviderFactory.create(applicationContext);
        mapManager.setLocationProvider(gpsProviderFactory.createLocationProvider(), pwBuilding);
        pwMapManagerBuilder.setLocationProviderType(LocationProviderConfig.GPS.getDisplayName());
        setupFoundLocationProvider = true;
      } else if (LocationProviderConfig.HYPERLOCATION.getDisplayName().equals(locationProviderName)) {
        // Get CMX specific settings
        String mseVenue = settingsBuilding.getMapSettings().getMSEMapId();
        // An empty MSE map id on the building falls back to the app-wide map.mse_venue_uuid
        // configuration value, which may itself be null.
        if (TextUtils.isEmpty(mseVenue)) {
          mseVenue = AppFrameworkManager.getInstance().getConfigurationValueAsString("map.mse_venue_uuid", null);
        }
        CMXProviderFactory cmxProviderFactory = CMXProviderFactory.create(applicationContext,
            mseVenue, getMseFloorMap(settingsBuilding));
        mapManager.setLocationProvider(cmxProviderFactory.createLocationProvider(), pwBuilding);
        pwMapManagerBuilder.setLocationProviderType(LocationProviderConfig.HYPERLOCATION.getDisplayName());
        setupFoundLocationProvider = true;
      } else if (LocationProviderConfig.NONE.getDisplayName().equals(locationProviderName)) {
        //Reset the Location Provider
        mapManager.setLocationProvider(null, pwBuilding);
        // NONE still counts as success: any provider set by an earlier call is cleared rather than
        // kept.
        pwMapManagerBuilder.setLocationProviderType(LocationProviderConfig.NONE.getDisplayName());
        setupFoundLocationProvider = true;
      }

      // Toasts only appear when the map manager and both buildings were present; the second one
      // only appears when managed provider names were collected.
      if(debugLocationConfig) {
        Toast.makeText(applicationContext, "Set Location Provider: " +
            locationProviderName, Toast.LENGTH_SHORT).show();
        if(!locationProviderExtras.isEmpty()) {
          Toast.makeText(applicationContext, "Azul Config: " +
              locationProviderExtras, Toast.LENGTH_LONG).show();
        }
      }
    }

    return setupFoundLocationProvider;
  }

  /**
   * Accepts the intent only if it resolves to an activity in this app's own package. It then
   * clears the read, write, persistable and prefix URI grant flags on the passed intent itself, so
   * starting it carries none of them.
   */
  private static boolean targetsOwnActivity(Intent intent) {
    Context context = AppFrameworkManager.getInstance().getApplicationContext();
    ComponentName component = intent.resolveActivity(context.getPackageManager());
    if (component == null || !context.getPackageName().equals(component.getPackageName())) {
      return false;
    }
    intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    return true;
  }

  /**
   * Only BLE and managed providers count as needing Bluetooth, and the check is whether any
   * adapter exists, not whether it is switched on.
   */
  private String resetLocationProviderIfRequiresBluetoothAndBluetoothUnavailable(
      String locationProviderName) {
    //Check to see the LP config
    if(locationProviderName.equals(LocationProviderConfig.BLE.getDisplayName()) ||
        locationProviderName.equals(
            LocationProviderConfig.MANAGED_PROVIDER.getDisplayName())) {

      //Check if BT exists on the device
      BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      if (mBluetoothAdapter == null) {
        //If BT doesn't exist on device, reset to None
        LogWrap.e("Senion location provider configured, but device does not " +
            "have bluetooth.  Disabling location providers.");

        // Storing NONE makes the fallback last for later reads of the preference, not only for
        // this call.
        AppFrameworkManager.getInstance().getSharedPreferences().edit().putString(
            MapSharedPrefs.PREFS_LOCATION_PROVIDER, LocationProviderConfig.NONE.getDisplayName()).
            apply();

        locationProviderName = LocationProviderConfig.NONE.getDisplayName();
      }
    }
    return locationProviderName;
  }

  /**
   * Keys are Senion floor ids as strings and values are framework floor ids, so Senion id 3 on
   * floor 101 gives "3" -> 101. Floors sharing a Senion id keep only the last one, and no floors
   * gives an empty map.
   */
  private Map<String, Long> getSenionFloorMap(Building building) {
    Map<String, Long> floorIdMap = new HashMap<>();
    List<Floor> floors = building.getFloors();
    if (floors != null) {
      for (Floor floor : floors) {
        floorIdMap.put(String.valueOf(floor.getSenionFloorId()), (long) floor.getFloorId());
      }
    }
    return floorIdMap;
  }

  /**
   * Same shape as getSenionFloorMap, but keyed by each floor's MSE floor key.
   */
  private Map<String, Long> getMseFloorMap(Building building) {
    Map<String, Long> floorIdMap = new HashMap<>();
    List<Floor> floors = building.getFloors();
    if (floors != null) {
      for (Floor floor : floors) {
        floorIdMap.put(String.valueOf(floor.getMSEFloorKeyiO()), (long) floor.getFloorId());
      }
    }
    return floorIdMap;
  }

  /**
   * Subclasses can override this and getSearchAdapter to supply other adapters for the building
   * list and the search results.
   */
  public MapBuildingListFragment.IBuildingAdapter getBuildingListViewAdapter(Context context, ArrayList<Building> buildings){
    return new DefaultBuildingListAdapter(context, buildings);
  }

  public CursorAdapter getSearchAdapter(Context context, Cursor cursor){
    return new SearchAdapter(context, cursor);
  }

  @Override
  public String getVersion() {
    return "888 4.5.6";
  }

  /**
   * After the base cleanup, deletes the preference names listed by MapSharedPrefs through the
   * settings session cache.
   */
  @Override
  public void deleteAppSpecificCache(Context context) {
    super.deleteAppSpecificCache(context);
    String[] customSharedPrefs = MapSharedPrefs.getCustomSharedPreferences();
    SettingsSessionCache.getInstance().deleteCustomSharedPrefs(context, customSharedPrefs);
  }

  /**
   * Builds a new list on each call with three items in this order: provider choice, provider debug
   * and geofence debug.
   */
  @Override
  public List<AbsSettingsItemFragment> getAvailableSettingsOption(Context context) {
    List<AbsSettingsItemFragment> settingsItems = new ArrayList<>();
    settingsItems.add(new LocationProviderPrefItem());
    settingsItems.add(new LocationProviderDebugPrefItem());
    settingsItems.add(new GeofenceDebugPrefItem());
    return settingsItems;
  }

  /**
   * Drops every character other than ASCII letters, digits, space, underscore and hyphen, then
   * lowercases. For example, "Café-Bar #2" becomes "caf-bar 2", and a null query returns null.
   */
  public static String normalizeQuery(String query) {
    String normalizedQuery = null;
    if (query != null) {
      normalizedQuery = query.replaceAll("[^A-Za-z0-9 _-]", "").
              toLowerCase(Locale.US);
    }

    return normalizedQuery;
  }

  /**
   * Only the point name is lowercased, so the query must already be lowercase, as normalizeQuery
   * makes it. An empty query matches every point, and the point name must not be null.
   */
  public boolean pointMatchesSearch(PointOptions pt, String query) {
    //Simple substring match on the lowercased point name
    return pt.getName().toLowerCase(Locale.US).contains(query);
  }
}
