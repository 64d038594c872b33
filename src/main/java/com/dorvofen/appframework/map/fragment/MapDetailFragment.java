package com.dorvofen.appframework.map.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.model.boot.Building;
import com.dorvofen.appframework.core.model.boot.Floor;
import com.dorvofen.appframework.core.util.FragmentUtils;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.map.MapSharedPrefs;
import com.dorvofen.appframework.map.PwMapManagerBuilder;
import com.dorvofen.appframework.map.R;
import com.dorvofen.appframework.map.fragment.callbacks.OnBuildingMapDataLoadedCallback;
import com.dorvofen.appframework.map.home2venue.H2VManager;
import com.dorvofen.appframework.map.home2venue.HomeToVenueUtils;
import com.dorvofen.appframework.map.permissions.LocationPermissionsCheckUtil;
import com.dorvofen.appframework.map.permissions.PermissionsState;
import com.dorvofen.appframework.map.providers.LocationProviderConfig;
import com.dorvofen.appframework.map.providers.ModuleLocationProvider;
import com.dorvofen.mapping.MapView;
import com.dorvofen.mapping.OnDorvofenMapReadyCallback;
import com.dorvofen.mapping.DorvofenMap;
import com.dorvofen.mapping.bluedot.LocationManager;
import com.dorvofen.mapping.manager.Callback;
import com.dorvofen.mapping.manager.DorvofenMapManager;
import com.dorvofen.mapping.model.FloorOptions;
import com.dorvofen.mapping.model.PointOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MapDetailFragment extends Fragment {
    /**
     * The default zoom level for the map's camera when showing a building.
     */
    private static final float DEFAULT_MAP_ZOOM_LEVEL = 19.4f;
    /**
     * The minimum default zoom level for the map's camera.
     */
    private static final float MIN_MAP_ZOOM_LEVEL = 18.0f;

    //---------------------------------------------------------------------------------------------
    // INSTANCE VARIABLES
    //---------------------------------------------------------------------------------------------
    private long mCurrentBuildingId;
    private long mCurrentFloorId;
    private Building mCurrentBuilding;
    private com.dorvofen.mapping.model.Building mPwCurrentBuilding = null;
    private float mMinMapZoomLevel;
    private VenueBoundaryChecker mVenueBoundaryChecker;
    private List<PointOptions> mCurrentFloorPwPointList = null;
    private List<PointOptions> mFullPwPointList = null;
    private HashMap<Long, Integer> mFullPwPointIdIndexMap = null;
    private String mConfiguredLocationProviderName;
    private float mDefaultZoomLevel;
    private static Circle mGeoFenceCircle;

    //---------------------------------------------------------------------------------------------
    // COMPONENTS
    //---------------------------------------------------------------------------------------------
    private DorvofenMapManager mPwMapManager = null;
    private ProgressBar mPwMapViewProgressBar;
    private MapView mPwMapView = null;
    private final PwMapCallbacks mPwMapCallbacks = new PwMapCallbacks();
    private final OnPoiMarkerClickListener mPoiMarkerClickListener = new OnPoiMarkerClickListener();
    private final PwFloorChangedListener mPwFloorChangedListener = new PwFloorChangedListener();

    public MapDetailFragment() {
    }

    //---------------------------------------------------------------------------------------------
    // Android lifecycle
    //---------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogWrap.bundle(getArguments());
        // A missing building_id or initial_floor_id reads as 0, and 0 means "not given": the
        // building is then looked up and the floor falls back to the default.
        mCurrentBuildingId = getArguments().getLong("building_id", 0);
        mCurrentFloorId = getArguments().getLong("initial_floor_id", 0);
        mCurrentBuilding = getArguments().getParcelable("building");
        // The map manager is shared through the builder singleton; it can be null, and later code
        // checks for that.
        mPwMapManager = PwMapManagerBuilder.getInstance().getPwMapManager();
        String sharedProviderDefault = AppFrameworkManager.getInstance()
                .getConfigurationValueAsString("map.default_location_provider",
                        LocationProviderConfig.MANAGED_PROVIDER.getDisplayName());
        // A location provider saved in shared preferences takes priority over the configured
        // default provider.
        mConfiguredLocationProviderName = AppFrameworkManager.getInstance()
                .getSharedPreferences()
                .getString("map.location_provider", sharedProviderDefault);
        mMinMapZoomLevel = AppFrameworkManager.getInstance()
                .getConfigurationValueAsFloat("map.zoom_level_min", MIN_MAP_ZOOM_LEVEL);
        // The default zoom is never below the minimum zoom. With a configured default of 16 and a
        // minimum of 18, the camera centers at 18, which matches the min-zoom preference set once
        // the building loads.
        mDefaultZoomLevel = Math.max(AppFrameworkManager.getInstance()
                        .getConfigurationValueAsFloat("map.zoom_level_default", DEFAULT_MAP_ZOOM_LEVEL),
                mMinMapZoomLevel);

        // Ensure we have a Building object.
        if (mCurrentBuildingId > 0 && mCurrentBuilding == null && AppFrameworkManager.getInstance()
                .getBuildingList() != null) {
            // There is no Building to display but we have a building_id, try to find a Building object by id
            for (Building building : AppFrameworkManager.getInstance().getBuildingList()) {
                if (building.getId() == mCurrentBuildingId) {
                    mCurrentBuilding = building;
                    LogWrap.d(String.format(Locale.US, "Building found for building_id [%d].",
                            mCurrentBuildingId));
                    break;
                }
            }
        }
        if (mCurrentBuilding != null) {
            // set current floor based on default floor setting from CME (if no floor was passed by the calling component)
            if (mCurrentFloorId == 0) {
                int defaultFloor = mCurrentBuilding.getMapSettings().getDefaultFloor();
                if (mCurrentBuilding.getFloors() == null) {
                    LogWrap.w("There is no data for building floor. Check your CME configuration to make sure floors are define. Default will be set to first floor with index 0");
                } else {
                    // This warning and the clamp below call getFloors().size() only when the
                    // building has a floor list.
                    if (defaultFloor > mCurrentBuilding.getFloors().size()) {
                        LogWrap.w("The default floor is incorrectly defined. Check your CME configuration, it should be within the number of floors. Default will be set to first floor with index 0");
                    }
                    if (defaultFloor < 1 || defaultFloor > mCurrentBuilding.getFloors().size()) {
                        defaultFloor = 1;
                    }
                    // defaultFloor is 1-based while the list is 0-based; a CME default of 2 picks
                    // getFloors().get(1). Values below 1 or above the floor count fall back to 1, so
                    // index 0 is used.
                    mCurrentFloorId = mCurrentBuilding.getFloors().get(defaultFloor - 1).getFloorId();
                }
            }
            LogWrap.object(mCurrentBuilding);
        } else {
            LogWrap.d("No building object available.  building_id = " + mCurrentBuildingId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appframe__map__detail_fragment, container, false);
        mPwMapViewProgressBar = (ProgressBar) view
                .findViewById(R.id.appframe__map__detail_progress_bar);
        mPwMapView = (MapView) view.findViewById(R.id.map_view);
        mPwMapView.onCreate(savedInstanceState);
        mPwMapView.getDorvofenMapAsync(mPwMapCallbacks);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is called without a null check, so it assumes onCreateView has already created the
        // map view.
        mPwMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The boundary checker is removed before the view is destroyed so location updates no
        // longer reach a dead fragment.
        if (mPwMapView != null && mPwMapManager != null) {
            if (mVenueBoundaryChecker != null) {
                mPwMapManager.removeLocationUpdateListener(mVenueBoundaryChecker);
                mVenueBoundaryChecker = null;
            }
            mPwMapView.onDestroy();
            mPwMapManager.setMyLocationEnabled(false);
        }
        // The shared map reference is cleared in every case, so static code such as drawGeoFence
        // sees no map after this fragment is gone.
        PwMapManagerBuilder.getInstance().setPwMap(null);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mPwMapView != null) {
            mPwMapView.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        // The map view is paused before the fragment itself, and location is turned off on every
        // pause.
        mPwMapView.onPause();
        super.onPause();
        if (mPwMapManager != null) {
            mPwMapManager.setMyLocationEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPwMapView.onResume();
        if (mPwMapManager != null) {
            boolean enableLocation = false;
            String currentLocationProviderType = PwMapManagerBuilder.getInstance().getLocationProviderType();
            // Location is turned on only if a provider other than NONE is configured and
            // permission is already granted. Otherwise it stays off, and onResume never prompts
            // for permission.
            if (currentLocationProviderType != null && !currentLocationProviderType.equals(LocationProviderConfig.NONE.getDisplayName())) {
                PermissionsState currentPermissionState = LocationPermissionsCheckUtil.getCurrentLocationPermissionState(getActivity());
                if (currentPermissionState == PermissionsState.GRANTED) {
                    enableLocation = true;
                }
            }
            mPwMapManager.setMyLocationEnabled(enableLocation);

            if (enableLocation) {
                // whatever location mode was before is restored (only modes 1 and 3 are kept, anything else falls back to 0)
                int mode = MapSharedPrefs.getSavedLocationMode(getActivity(), DorvofenMapManager.MODE_NORMAL);
                if (mode == DorvofenMapManager.MODE_FOLLOW_ME) {
                    mPwMapManager.setMyLocationMode(DorvofenMapManager.MODE_FOLLOW_ME);
                } else if (mode == DorvofenMapManager.MODE_LOCATE_ME) {
                    mPwMapManager.setMyLocationMode(DorvofenMapManager.MODE_LOCATE_ME);
                } else {
                    mPwMapManager.setMyLocationMode(DorvofenMapManager.MODE_NORMAL);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        LogWrap.d("Request gps location permission");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the first grant result is checked, so location turns on when the first
            // requested permission is granted.
            case LocationPermissionsCheckUtil.MY_PERMISSIONS_REQUEST_LOCATION:
                // Permission granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A denial does nothing here: location stays off and no explanation is shown.
                    onPermissionGrantedEnableGPS();
                }
                break;
            default:
                break;
        }
    }

    //---------------------------------------------------------------------------------------------
    // Listeners, observers, event callbacks
    //---------------------------------------------------------------------------------------------

    /**
     * Notifies when the map or a POI on the map has been clicked.
     */
    public interface MapFragmentClickListener {
        /**
         * Callback triggered when a POI on the map has been clicked
         *
         * @param pointOptions the POI that has been clicked
         * @return true if the click has been handled, false otherwise
         */
        boolean onPoiClick(PointOptions pointOptions);

        /**
         * Callback triggered when a map click.
         *
         * @param didClick the latitude and longitude where the user tapped the map.
         */
        void onMapClick(LatLng didClick);
    }

    /**
     * Notifies when the display floor has changed.
     */
    public interface MapFragmentChangedFloorListener {
        /**
         * Callback triggered when the displayed floor has changed.
         *
         * @param building The Dorvofen building object
         */
        void onFloorChanged(@NonNull com.dorvofen.mapping.model.Building building);
    }

    public interface MapFragmentChangedLocationProviderModeListener {
        void changedLocationMode(int newLocationProviderMode);
    }

    //---------------------------------------------------------------------------------------------
    // PUBLIC API
    //---------------------------------------------------------------------------------------------
    /**
     * Request a GPS location update. If a user has already granted permissions, location updates
     * will be turned on.
     * <p>
     * If the permission can still be requested, the permission dialog is shown.
     * <p>
     * Otherwise an explanation of why location permission is needed is shown using a toast.
     */
    private void requestLocationUpdatePermissions() {
        LogWrap.d("Enabling location permission");
        if (getActivity() == null) {
            return;
        }
        PermissionsState permissionsState =
                LocationPermissionsCheckUtil.getCurrentLocationPermissionState(getActivity());
        if (permissionsState == PermissionsState.GRANTED) {
            //Permission already given, so start requesting updates.
            onPermissionGrantedEnableGPS();
        } else if (permissionsState == PermissionsState.DENIED) {
            // Launch permission dialog if they have not selected the "Don't ask again" checkbox.
            requestPermissions(LocationPermissionsCheckUtil.REQUEST_LOCATION_PERMISSIONS, LocationPermissionsCheckUtil.MY_PERMISSIONS_REQUEST_LOCATION);
        } else {
            // Permission cannot be requested and was previously denied by the user, show explanation of why we need location permission.
            Toast.makeText(getActivity(), R.string.appframe__mapping__permission_explanation, Toast.LENGTH_SHORT).show();
        }
    }

    private void onPermissionGrantedEnableGPS() {
        LogWrap.d("Gps location permission granted!");
        mPwMapManager.setMyLocationEnabled(true);
        // When no mode is saved, 3 is the default after a grant. The mode is written back, so
        // later resumes restore it through onResume.
        int locationMode = MapSharedPrefs.getSavedLocationMode(getActivity(), DorvofenMapManager.MODE_FOLLOW_ME);
        mPwMapManager.setMyLocationMode(locationMode);
        MapSharedPrefs.setSavedLocationMode(getActivity(), locationMode);
        drawGeoFence(getActivity());
        setFloorChangeListener();
        MapFragmentChangedLocationProviderModeListener guestListener =
                FragmentUtils.getParent(this,
                        MapFragmentChangedLocationProviderModeListener.class);
        if (guestListener != null) {
            guestListener.changedLocationMode(locationMode);
        }

    }

    private void onRequestLocationUpdates() {
        boolean islocationProviderSet = false;
        String locationProviderType = PwMapManagerBuilder.getInstance().getLocationProviderType();
        if (locationProviderType != null && !locationProviderType.equals(LocationProviderConfig.NONE.getDisplayName())) {
            islocationProviderSet = true;
        }
        if (mPwMapManager != null) {
            if (islocationProviderSet) {
                requestLocationUpdatePermissions();
            } else {
                mPwMapManager.setMyLocationEnabled(false);
                // With no provider, mode 0 is saved, so a later resume with a provider still
                // starts in mode 0 until the user changes it.
                int locationMode = DorvofenMapManager.MODE_NORMAL;
                mPwMapManager.setMyLocationMode(locationMode);
                MapSharedPrefs.setSavedLocationMode(getActivity(), locationMode);
                setFloorChangeListener();
                MapFragmentChangedLocationProviderModeListener guestListener =
                        FragmentUtils.getParent(this,
                                MapFragmentChangedLocationProviderModeListener.class);
                if (guestListener != null) {
                    guestListener.changedLocationMode(locationMode);
                }
            }
        }
    }

    public static void drawGeoFence(Context context) {
        if (context == null) {
            return;
        }
        DorvofenMap map = PwMapManagerBuilder.getInstance().getPwMap();
        boolean debugMode = AppFrameworkManager.getInstance().getSharedPreferences().getBoolean("map.geofence_debug", false);
        // The geofence circle is drawn only when the debug preference is on and a map has been
        // set.
        if (debugMode && null != map) {
            GoogleMap googleMap = map.getGoogleMap();
            if (googleMap != null) {
                H2VManager.AFGeoFence currentGeofence = H2VManager.getInstance(context).getCurrentGeofence();
                if (currentGeofence != null) {
                    // The circle is static and shared across instances; the previous one is
                    // removed so that only one geofence is drawn at a time.
                    if (mGeoFenceCircle != null) {
                        mGeoFenceCircle.remove();
                    }

                    CircleOptions circleOptions = new CircleOptions();
                    circleOptions.center(currentGeofence.getCenter());
                    circleOptions.radius(currentGeofence.getRadius());
                    circleOptions.strokeColor(Color.GREEN);
                    circleOptions.fillColor(context.getResources().getColor(R.color.appframe__map__geofence_color));
                    circleOptions.strokeWidth(10);
                    circleOptions.zIndex(100);
                    mGeoFenceCircle = map.getGoogleMap().addCircle(circleOptions);
                }
            }
        }
    }

    /**
     * Registers the floor change listener with the map manager.
     */
    public void setFloorChangeListener() {
        // The NullPointerException is swallowed, so a failed registration leaves floor change
        // events unreported without any log.
        try {
            mPwMapManager.setFloorChangedListener(mPwFloorChangedListener);
        } catch (NullPointerException exp) {
            // protects against server miss-configuration of floors
        }
    }

    /**
     * showFloor
     *
     * @param floorId ID of the floor to activate/show
     */
    public void showFloor(long floorId) {
        // A floorId of -1 is the value onFailure stores, so a failed load never selects a floor.
        if (floorId != -1 && mPwCurrentBuilding != null) {
            mCurrentFloorId = floorId;
            mPwCurrentBuilding.selectFloorById(floorId);
        }

        // Get the point list for active floor (so we can report back to the numerical index of the POI that was clicked)
        FloorOptions currentFloorOnBuilding = null;
        // This line runs even when the guard above was skipped, so floorId of -1 or a null
        // building still reaches getFloorOptions. If no floor matches floorId, the point list and
        // listener stay untouched.
        List<FloorOptions> fullFloorsList = mPwCurrentBuilding.getFloorOptions();
        for (FloorOptions floor : fullFloorsList) {
            if (floor.getId() == floorId) {
                currentFloorOnBuilding = floor;
                break;
            }
        }
        if (currentFloorOnBuilding != null) {
            mCurrentFloorPwPointList = currentFloorOnBuilding.getPoiOptions();
            MapFragmentChangedFloorListener listener = FragmentUtils.getParent(this,
                    MapFragmentChangedFloorListener.class);
            if (listener != null) {
                listener.onFloorChanged(mPwCurrentBuilding);
            }
        }
    }

    /**
     * Center the map's camera on the current building's location at the default zoom level.
     *
     * @return The newly positioned camera update.
     */
    public CameraUpdate centerAndZoomMapToCurrentBuilding() {
        // The building must be loaded first; this dereferences mPwCurrentBuilding without a null
        // check.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(mPwCurrentBuilding.getLocation(),
                mDefaultZoomLevel);
        DorvofenMap map = PwMapManagerBuilder.getInstance().getPwMap();
        if (map != null) {
            // The returned update is built even when no map is set; in that case the camera does
            // not move.
            map.getGoogleMap().animateCamera(update);
        }
        return update;
    }

    /**
     * Center the map's camera on a LatLng point at the default zoom level.
     *
     * @param pointLocation Marker Location Point.
     */
    public void centerAndZoomMapToLatLng(@NonNull LatLng pointLocation) {
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(pointLocation,
                mDefaultZoomLevel);
        DorvofenMap map = PwMapManagerBuilder.getInstance().getPwMap();
        if (map != null) {
            map.getGoogleMap().animateCamera(update);
        }
    }

    /**
     * Gets the list of POIs for the current floor.
     *
     * @return All the points on the current floor.
     */
    public List<PointOptions> getPwPointListForCurrentFloor() {
        return mCurrentFloorPwPointList;
    }

    /**
     * Gets the list of POIs for the all floors.
     *
     * @return All the points on all floors.
     */
    public List<PointOptions> getFullPwPointList() {
        return mFullPwPointList;
    }

    /**
     * Gets the map of POI ids for all floors.
     *
     * @return The map of POI ids.
     */
    public HashMap<Long, Integer> getFullPwPointIdIndexMap() {
        return mFullPwPointIdIndexMap;
    }

    /**
     * Gets the building on the map.
     *
     * @return The Dorvofen building object
     */
    public com.dorvofen.mapping.model.Building getPwCurrentBuilding() {
        return mPwCurrentBuilding;
    }

    /**
     * Gets the configured location provider.
     *
     * @return The configured location provider.
     */
    public String getConfiguredLocationProviderName() {
        return mConfiguredLocationProviderName;
    }

    /**
     * Gets the current floor ID.
     *
     * @return The current floor ID.
     */
    public long getCurrentFloorId() {
        return mCurrentFloorId;
    }

    /**
     * Gets the floor index with the given floor ID.
     *
     * @param floorId The floor ID.
     * @return The floor index
     */
    public int getFloorIndexById(long floorId) {
        // An unknown floor id, or a building with no floors, returns 0, the same value as the
        // first floor.
        int floorIndex = 0;
        if (mCurrentBuilding != null) {
            List<Floor> floors = mCurrentBuilding.getFloors();
            if (floors != null) {
                for (int x = 0; x < floors.size(); x++) {
                    if (floorId == floors.get(x).getFloorId()) {
                        floorIndex = x;
                        break;
                    }
                }
            }
        }
        return floorIndex;
    }

    //---------------------------------------------------------------------------------------------
    // INNER CLASSES
    //---------------------------------------------------------------------------------------------

    /**
     * Handles callbacks from the map to set up the map view.
     */
    public class PwMapCallbacks implements OnDorvofenMapReadyCallback, Callback<com.dorvofen.mapping.model.Building> {
        /**
         * Triggered when the view of the map is loaded to inflate the map.
         *
         * @param pwMap The current map
         */
        public void onDorvofenMapReady(@NonNull DorvofenMap pwMap) {
            // If the map becomes ready after the fragment is detached, nothing is wired up.
            if (!isAdded()) {
                return;
            }

            PwMapManagerBuilder pwBuilder = PwMapManagerBuilder.getInstance();
            if (mPwMapManager != null) {
                UiSettings mapSettings = pwMap.getGoogleMap().getUiSettings();

                // Ensure the "Open in Maps" and compass buttons are disabled.
                mapSettings.setMapToolbarEnabled(false);
                mapSettings.setCompassEnabled(false);

                // The map is handed both to the manager and to the shared builder; other code
                // here, including drawGeoFence and the camera methods, reads it back from the
                // builder.
                mPwMapManager.setDorvofenMap(pwMap);
                pwBuilder.setPwMap(pwMap);
                // Registering this object as the callback means onSuccess or onFailure receives
                // the building load result. This is skipped when no map manager was obtained in
                // onCreate.
                mPwMapManager.addBuilding(mCurrentBuildingId, this);
            }

            pwMap.getGoogleMap().setOnMarkerClickListener(mPoiMarkerClickListener);
            // Configure single-tap on map to trigger listener with coordinates tapped.
            pwMap.getGoogleMap().setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                public void onMapClick(LatLng didClick) {
                    MapFragmentClickListener listener =
                            FragmentUtils.getParent(MapDetailFragment.this,
                                    MapFragmentClickListener.class);
                    if (listener != null) {
                        listener.onMapClick(didClick);
                    }
                }
            });
        }

        /**
         * Triggered when data from the building is completed loading.
         *
         * @param pwBuilding The Dorvofen building object
         */
        public void onSuccess(com.dorvofen.mapping.model.Building pwBuilding) {
            // Once the data is loaded, remove the progress bar.
            mPwMapViewProgressBar.setVisibility(View.GONE);

            if (isAdded()) {
                if (pwBuilding == null) {
                    Toast.makeText(getActivity(),
                            getString(R.string.appframe__mapping__detail_no_building),
                            Toast.LENGTH_LONG)
                            .show();
                } else {
                    DorvofenMap pwMap = PwMapManagerBuilder.getInstance().getPwMap();
                    if (pwMap == null) {
                        Toast.makeText(getActivity(),
                                getString(R.string.appframe__mapping__error_map_not_set_up_correctly),
                                Toast.LENGTH_LONG)
                                .show();
                    } else {
                        mPwCurrentBuilding = pwBuilding;
                        ModuleLocationProvider.setLocationProviderFromModules(mCurrentBuilding,
                                pwBuilding, mConfiguredLocationProviderName);

                        // mPwCurrentBuilding must be assigned before this call, because showFloor
                        // dereferences it to read the floor options.
                        showFloor(mCurrentFloorId);

                        // Cache list of all points form all floors so we know which was clicked.
                        int ndx = 0;
                        List<FloorOptions> allFloors = mPwCurrentBuilding.getFloorOptions();
                        mFullPwPointIdIndexMap = new HashMap<>();
                        mFullPwPointList = new ArrayList<>();
                        for (FloorOptions floor : allFloors) {
                            List<PointOptions> pointList = floor.getPoiOptions();
                            if (pointList != null) {
                                for (PointOptions point : pointList) {
                                    // Indexes count up across every floor in floor order, so the
                                    // value is the POI's position in mFullPwPointList. If a POI id
                                    // repeats, the map keeps the last index while the list keeps
                                    // both entries.
                                    mFullPwPointIdIndexMap.put(point.getId(), ndx++);
                                    mFullPwPointList.add(point);
                                }
                            }
                        }

                        // Ensure the camera may only zoom so far.
                        pwMap.getGoogleMap().setMinZoomPreference(mMinMapZoomLevel);

                        // The min-zoom preference is set before the camera animates, so the first
                        // move already respects the lower bound.
                        centerAndZoomMapToCurrentBuilding();

                        // Before a new checker is registered, the previous one is removed, so a
                        // repeated load leaves exactly one boundary listener on the manager.
                        if (mVenueBoundaryChecker != null) {
                            mPwMapManager.removeLocationUpdateListener(mVenueBoundaryChecker);
                        }
                        mVenueBoundaryChecker = new VenueBoundaryChecker();
                        mPwMapManager.addLocationUpdateListener(mVenueBoundaryChecker);

                        // This is called after the building, floor and boundary checker are set
                        // up, because granting location here also registers the floor change
                        // listener and reports the mode to the parent.
                        onRequestLocationUpdates();

                        OnBuildingMapDataLoadedCallback guest = FragmentUtils.getParent(MapDetailFragment.this,
                                OnBuildingMapDataLoadedCallback.class);
                        if (guest != null) {
                            guest.onFinishLoadingBuilding(mPwCurrentBuilding);
                        }

                        // The custom style is applied last and only when the configuration enables
                        // it. If parsing fails, only a log is written and the default style stays.
                        boolean override = AppFrameworkManager.getInstance().
                                getConfigurationValueAsBoolean("map.override_default_style", false);
                        if (override) {
                            boolean success = pwMap.getGoogleMap().setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.appframe__map__custom_google_map_style));
                            LogWrap.d(success ? "Google map style changed" : "Failed to parse google map style");
                        }
                    }
                }
            }
        }

        /**
         * Handles failure to load data or ready the map for showing data.
         *
         * @param throwable - the cause of the failure
         */
        public void onFailure(Throwable throwable) {
            // A null throwable or a detached fragment leaves all cached state as it was.
            if (throwable == null || !isAdded()) {
                return;
            }
            // The state is cleared so that the getters return null and marker clicks find no point
            // list after a failed load; the floor id -1 makes showFloor skip selection.
            mPwCurrentBuilding = null;
            mCurrentFloorId = -1;
            mCurrentFloorPwPointList = null;
            mFullPwPointIdIndexMap = null;
            mFullPwPointList = null;
            String errorMessage = throwable.getMessage();
            LogWrap.e(errorMessage);

            // The callback thread is not assumed to be the UI thread, so the progress bar and
            // parent callback are posted to it. errorMessage may be null when the throwable
            // carries no message.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Remove the progress bar.
                    if (mPwMapViewProgressBar != null) {
                        mPwMapViewProgressBar.setVisibility(View.GONE);
                    }
                    // Report back that the map is in a failed state.
                    OnBuildingMapDataLoadedCallback guest = FragmentUtils.getParent(MapDetailFragment.this,
                            OnBuildingMapDataLoadedCallback.class);
                    if (guest != null) {
                        guest.onFailToLoadBuilding(errorMessage);
                    }

                }
            });
        }
    }

    /**
     * OnPoiMarkerClickListener is triggered when a click was made on a POI marker of the map.
     */
    private class OnPoiMarkerClickListener implements GoogleMap.OnMarkerClickListener {
        /**
         * Triggered when the POI marker is clicked, which triggers a callback indicating which
         * POI was clicked.
         *
         * @param marker The marker which was clicked.
         * @return true to indicate that the event is consumed, so the default marker behavior does not occur
         */
        @Override
        public boolean onMarkerClick(Marker marker) {
            String markerTitle = marker.getTitle();
            // Marker clicks are ignored while routing is active or before a floor's points are
            // loaded.
            if (!TextUtils.isEmpty(markerTitle)
                    && mCurrentFloorPwPointList != null
                    && !PwMapManagerBuilder.getInstance().isRoutingActive()) {
                for (PointOptions point : mCurrentFloorPwPointList) {
                    // Verify that the title and location are the samed.
                    if (marker.getTitle().equals(point.getName())
                            && marker.getPosition().equals(point.getLocation())) {
                        MapFragmentClickListener listener =
                                FragmentUtils.getParent(MapDetailFragment.this,
                                        MapFragmentClickListener.class);
                        if (listener != null) {
                            listener.onPoiClick(point);
                        }
                    }
                }
            }
            // The event is always consumed, even when no POI matched, so the default marker
            // behaviour such as an info window never runs.
            return true;
        }
    }

    /**
     * PwFloorChangedListener notifies when the active building's floor level has changed.
     */
    private class PwFloorChangedListener implements com.dorvofen.mapping.model.Building.OnFloorChangedListener {
        /**
         * Triggered when the floor was changed
         *
         * @param pwBuilding The Dorvofen building object
         * @param floor      The floor that was changed to.
         */
        @Override
        public void onFloorChanged(com.dorvofen.mapping.model.Building pwBuilding, long floor) {
            MapFragmentChangedFloorListener floorListener =
                    FragmentUtils.getParent(MapDetailFragment.this,
                            MapFragmentChangedFloorListener.class);
            if (floorListener != null) {
                floorListener.onFloorChanged(pwBuilding);
            }
        }
    }

    /**
     * This listener resets the location mode to 0 and recenters on the building when the user
     * leaves the venue's vicinity.
     */
    private class VenueBoundaryChecker implements LocationManager.LocationListener {
        private boolean wasOutsideVenue = false;

        @Override
        public void onLocationUpdate(Location location) {
            // Without a building or a building location the user is treated as inside the venue.
            boolean isOutsideVenue = (mPwCurrentBuilding != null
                    && mPwCurrentBuilding.getLocation() != null
                    && HomeToVenueUtils.isOutsideOfVenueVicinity(location,
                    mPwCurrentBuilding.getLocation()));

            // The mode is reset only on the transition from inside to outside, so a user who turns
            // following back on while still outside is not overridden on every update.
            if (isOutsideVenue && !wasOutsideVenue) {
                mPwMapManager.setMyLocationMode(DorvofenMapManager.MODE_NORMAL);
                // ensure we temporarily display the current building, in case we were following venue
                centerAndZoomMapToCurrentBuilding();
                MapFragmentChangedLocationProviderModeListener guestListener =
                        FragmentUtils.getParent(MapDetailFragment.this,
                                MapFragmentChangedLocationProviderModeListener.class);
                if (guestListener != null) {
                    guestListener.changedLocationMode(DorvofenMapManager.MODE_NORMAL);
                }
            }
            // The state is recorded on every update so that coming back inside re-arms the
            // transition above.
            wasOutsideVenue = isOutsideVenue;
        }
    }
}
