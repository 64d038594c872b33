/*
 * Runs a building map screen that embeds a MapDetailFragment as a child and layers a POI list, a
 * POI detail sliding panel, a floor spinner or title, search suggestions, a category filter popup
 * and turn-by-turn routing on top of it. Creation reads the building, the POI to preselect and the
 * routing request from the fragment arguments. Search, filters and any preselected POI wait for
 * onFinishLoadingBuilding. Routing goes from the route selection dialog into startMapRouting,
 * which either drives a Navigator fed by location updates or draws a static route when no location
 * provider type is set; stopRouting undoes both. The PwMapManagerBuilder singleton's routing flag,
 * mActivePoiTypes and mActivePOI are shared by search, the list, the filter menu and the detail
 * loader.
 */
package com.dorvofen.appframework.map.fragment;

import android.animation.Animator;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.dorvofen.advertising.internal.adview.AdViewCore;
import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.analytics.AnalyticsManager;
import com.dorvofen.appframework.core.model.boot.Building;
import com.dorvofen.appframework.core.service.AppFrameworkService;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.util.StringArrayMapBuilder;
import com.dorvofen.appframework.map.MapModule;
import com.dorvofen.appframework.map.MapSharedPrefs;
import com.dorvofen.appframework.map.PwMapManagerBuilder;
import com.dorvofen.appframework.map.R;
import com.dorvofen.appframework.map.TurnByTurnPresenterMapModule;
import com.dorvofen.appframework.map.adapter.FloorSpinnerAdapter;
import com.dorvofen.appframework.map.fragment.callbacks.OnBuildingMapDataLoadedCallback;
import com.dorvofen.appframework.map.fragment.dialog.MapFailDialogFragment;
import com.dorvofen.appframework.map.fragment.dialog.RouteSelectionDialogFragment;
import com.dorvofen.appframework.map.fragment.layout.POIDetailViewHolder;
import com.dorvofen.appframework.map.home2venue.HomeToVenueUtils;
import com.dorvofen.appframework.map.home2venue.fragment.H2VEnableLocationDialogFragment;
import com.dorvofen.appframework.map.home2venue.fragment.H2VLoadingDialogFragment;
import com.dorvofen.appframework.map.permissions.LocationPermissionsCheckUtil;
import com.dorvofen.appframework.map.permissions.PermissionsState;
import com.dorvofen.appframework.map.providers.LocationProviderConfig;
import com.dorvofen.appframework.map.ui.TurnByTurnContract;
import com.dorvofen.appframework.map.utils.DistanceUtils;
import com.dorvofen.appframework.map.utils.ManeuverDisplayHelperUtils;
import com.dorvofen.appframework.map.utils.POIUtils;
import com.dorvofen.mapping.bluedot.LocationManager;
import com.dorvofen.mapping.manager.Navigator;
import com.dorvofen.mapping.manager.DorvofenMapManager;
import com.dorvofen.mapping.manager.Router;
import com.dorvofen.mapping.model.FloorOptions;
import com.dorvofen.mapping.model.PoiType;
import com.dorvofen.mapping.model.PoiTypeOptions;
import com.dorvofen.mapping.model.Point;
import com.dorvofen.mapping.model.PointOptions;
import com.dorvofen.mapping.model.Route;
import com.dorvofen.mapping.model.RouteManeuverOptions;
import com.dorvofen.mapping.model.RouteOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This defines the basic fragment container for the Map of points and pieces of functionality
 * that go along with it, such as PoI tracking, floor selection, location selection and filtering.
 */
public class BaseMapContainerFragment extends Fragment implements TurnByTurnContract.TurnByTurnMapView,
        View.OnClickListener, View.OnKeyListener, OnBuildingMapDataLoadedCallback,
        MapFailDialogFragment.MapFailDialogFragmentListener, POIListFragment.OnPoiListItemClickListener,
        MapDetailFragment.MapFragmentClickListener, MapDetailFragment.MapFragmentChangedLocationProviderModeListener,
        MapDetailFragment.MapFragmentChangedFloorListener, LocationManager.LocationListener,
        Navigator.OnManeuverChangedListener, RouteSelectionDialogFragment.OnDialogCloseListener {

    /**
     * Arrival radius in feet, compared against the distance to the last point of the final
     * maneuver. At run time the larger of this value and the location's reported accuracy is used.
     */
    private static final double ARRIVAL_THRESHOLD_IN_FEET = 19.68504; // 6m

    /**
     * Delay in milliseconds between detecting arrival and calling stopRouting. The gap leaves the
     * turn-by-turn module time to show its final step. The field is public and mutable, so callers
     * can change it before routing starts.
     */
    public int DELAY_TIME_STOP_ROUTING_ON_ARRIVAL_IN_MILLI = 5000;
    /**
     * Id of a POI to preselect, taken from the arguments. Zero means none. It is cleared to zero
     * after the first location update that reselects the POI.
     */
    private long mActivePOIId;
    private PointOptions mActivePOI;
    private PwMapManagerBuilder mPwMapManagerBuilder = null;
    private DorvofenMapManager mPwMapManager = null;
    private View mRootView;
    private boolean mLocationModeFabVisibilty = true;
    private FloatingActionButton mLocationModeFab;
    private FloatingActionButton mPOIListFab;
    private FloatingActionButton mTurnByTurnListFab = null;
    private POIDetailViewHolder mPOIDetailViewHolder;
    /**
     * Currently enabled POI categories. The filter popup toggles them, and search suggestions and
     * the POI list are filtered by them. The set is replaced wholesale when a building finishes
     * loading.
     */
    private Set<PoiType> mActivePoiTypes = new HashSet<>();
    private MapPanelHideListener mMapPanelHideListener = new MapPanelHideListener();
    private SearchView mSearchView;
    private MapDetailFragment mMapFragment;
    private Fragment mTurnByTurnFragment = null;
    private Fragment mTurnByTurnListFragment = null;
    /**
     * Stays null for single-floor buildings. In that case the toolbar shows the building name as
     * title and the floor name as subtitle instead of a spinner.
     */
    private Spinner mFloorSpinner = null;
    private FloorSpinnerAdapter mFloorSpinnerAdapter = null;
    private POIListFragment mPOIListFragment;
    private PopupMenu mPopupFilterMenu;
    private MenuItem mFilterMenuItem;
    private MenuItem mSearchMenuItem;
    /**
     * When true, the POI list opens as soon as the building finishes loading. This also suppresses
     * the "acquiring location" toast.
     */
    private boolean mShowPOIListAtStart;
    /**
     * Set in onPause so that onResume resumes the "Map Time" timed event instead of starting a new
     * one.
     */
    private boolean mFacilityMapEventPaused = false;
    private RouteManeuverOptions mCurrentManeuver;
    private List<PointOptions> mCurrentManeuverPois;
    private double mCurrentManeuverDist;
    private RouteOptions mCurrentRoute;
    /**
     * Route drawn directly on the map when no location provider type is configured. stopRouting
     * hides it only in that same no-navigator, no-provider case.
     */
    private Route mFakeRoute;
    private RouteSelectionDialogFragment mRouteSelectionDialogFragment;
    private boolean mShouldRouteToPoi;
    private String mStartPoiName = "";
    private String mEndPoiName = "";

    private String mCurrentBuildingName = "";
    private String mCurrentSearchQuery = "";
    /**
     * Floor name shown as subtitle for single-floor buildings. It is kept so the subtitle can be
     * restored after routing ends.
     */
    private String mSingleFloorString = null;

    /**
     * Tracks the POI list overlay. Back, home and the list FAB all branch on it, so it must be
     * updated whenever the list is added or removed.
     */
    private boolean isPoiListShowing = false;
    private boolean isTurnByTurnOverviewListShowing = false;
    private View mTurnByTurnViewContainer;
    private View mTurnByTurnViewContainerShadow;

    /**
     * Bound to the looper of the thread that constructs the fragment. The delayed arrival stop and
     * the initial-route empty-route stop are posted here.
     */
    private final Handler handler = new Handler();
    /**
     * At most one pending arrival stop is kept. Non-null means a delayed stopRouting is already
     * queued, so repeated location updates inside the arrival radius do not queue more.
     */
    private Runnable mArrivalStopRunnable = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map manager comes from the shared builder singleton. The same instance is used for
        // location modes, POI types, routing and listeners throughout this fragment.
        mPwMapManagerBuilder = PwMapManagerBuilder.getInstance();
        mPwMapManager = mPwMapManagerBuilder.getPwMapManager();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.appframe__map__fragment, container, false);
        // Initialize directory data
        Building building = getArguments().getParcelable("building");
        // If no Building was passed as a parcelable, it is searched for by "building_id" in the
        // global list. The loop does not break, so with duplicate ids the last match wins.
        if (building == null && AppFrameworkManager.getInstance().getBuildingList() != null) {
            for (Building b : AppFrameworkManager.getInstance().getBuildingList()) {
                if (b.getId() == getArguments().getLong("building_id")) {
                    building = b;
                }
            }
        }

        // One "get_directory" service request is started per directory id of the building. The
        // detail loader later queries that directory data.
        if (building != null && building.getDirectories() != null) {
            for (String directoryCMEId : building.getDirectories()) {
                Bundle args = new Bundle();
                args.putString("cme_id", directoryCMEId);
                AppFrameworkService.startService(getActivity(), "get_directory", args);
            }
        }
        // An "arg_poi_id" of 0 falls back to the string "DirectoryItemID". Its default of "0"
        // parses to zero, which still means no preselected POI.
        mShowPOIListAtStart = getArguments().getBoolean("show_poi_list");
        mActivePOIId = getArguments().getLong("arg_poi_id", 0L);
        if (mActivePOIId == 0) {
            mActivePOIId = Long.valueOf(getArguments().getString("DirectoryItemID", "0"));
        }
        mShouldRouteToPoi = getArguments().getBoolean("start_route");
        if (null != building) {
            mCurrentBuildingName = building.getName();
        }
        AnalyticsManager.getInstance().onScreenViewed("Map View", "Building", mCurrentBuildingName);

        mTurnByTurnViewContainer = mRootView.findViewById(R.id.appframe__map__turn_by_turn_fragment_container);
        mTurnByTurnViewContainerShadow =
            mRootView.findViewById(R.id.appframe__map__turn_by_turn_fragment_container_shadow);

        mPOIDetailViewHolder = new POIDetailViewHolder(mRootView);
        mPOIDetailViewHolder.setClickListenerOnPOIDetailShareButton(this);
        mPOIDetailViewHolder.setClickListenerOnPOIDetailNavigationButton(this);
        mPOIListFab = (FloatingActionButton) mRootView.findViewById(R.id.appframe__map__poi_list_fab);
        mPOIListFab.setOnClickListener(this);
        mLocationModeFab = (FloatingActionButton) mRootView.findViewById(R.id.appframe__map__location_mode_fab);
        mLocationModeFab.setOnClickListener(this);

        // The turn-by-turn list FAB is wired only when the turn-by-turn module is registered.
        // Otherwise mTurnByTurnListFab stays null.
        TurnByTurnPresenterMapModule turnByTurnMapModule =
            (TurnByTurnPresenterMapModule)AppFrameworkManager.getInstance().getModule(TurnByTurnPresenterMapModule.class);
        if (turnByTurnMapModule != null) {
            mTurnByTurnListFab = (FloatingActionButton) mRootView.findViewById(R.id.appframe__map__turn_by_turn_list_fab);
            mTurnByTurnListFab.setOnClickListener(this);
        }

        // Runs last so that the child map fragment is committed and executed synchronously before
        // onCreateView returns.
        setupMapDetailAndPOIListFragments();
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The slide listener is attached while started and detached in onStop. This keeps panel
        // state changes from touching FABs while the fragment is stopped.
        if (mPOIDetailViewHolder != null) {
            mPOIDetailViewHolder.addSlideListenerOnSlidingUpPanel(mMapPanelHideListener);
        }
    }

    @Override
    public void onStop() {
        // Removed before super.onStop so the listener cannot fire during teardown.
        if (mPOIDetailViewHolder != null) {
            mPOIDetailViewHolder.removeSlideListenerOnSlidingUpPanel(mMapPanelHideListener);
        }
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.appframe__map__main, menu);
        mSearchMenuItem = menu.findItem(R.id.menu_search);
        mFilterMenuItem = menu.findItem(R.id.action_category_filter);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());

        // The search view comes from the inflated menu. Its suggestions adapter is later replaced
        // on every changed query by actionBarFilterQuery.
        mSearchView = (SearchView) mSearchMenuItem.getActionView();
        // The internal text field is looked up by its platform identifier name so that the
        // suggestion threshold can be lowered. If the lookup or cast fails, the exception is
        // swallowed and the default threshold stays.
        try {
            AutoCompleteTextView textView =
                (AutoCompleteTextView) mSearchView.findViewById(getResources().getIdentifier(
                    "search_src_text", "id", getActivity().getPackageName()));
            textView.setThreshold(0);
        } catch (Exception e) {
            // We will go with the classic and non-suggestion based SearchView if something went
            // kablunkey during this step.
        }

        mSearchView.setSearchableInfo(info);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Only a query that differs from the previous one rebuilds suggestions. For
                // example, typing "caf" then "cafe" triggers two rebuilds, but a repeated "cafe"
                // triggers none. Returning true tells SearchView the change was handled.
                if (null != query && !mCurrentSearchQuery.equals(query)) {
                    mCurrentSearchQuery = query;
                    actionBarFilterQuery(query);
                }

                return true;
            }
        });

        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus collapses the search action view and clears its text without
                // submitting.
                if (hasFocus) {
                    // Collapse the action view
                    mSearchMenuItem.collapseActionView();
                    // Empty the query
                    mSearchView.setQuery("", false);
                    //Close Search
                    mSearchMenuItem.collapseActionView();
                }
            }
        });

        mSearchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Hide the keyboard
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mSearchView.getApplicationWindowToken(), 0);

                // The suggestion cursor row carries the POI id in "poi_id". The id is read as an
                // int and widened to long before the index map lookup.
                Cursor cursor = (Cursor) mSearchView.getSuggestionsAdapter().getItem(position);
                long selectedPoiId = cursor.getInt(cursor.getColumnIndex("poi_id"));

                // The id-to-index map turns the POI id into a position in the full point list. A
                // missing or negative index leaves point null, and onPoiClick then does nothing.
                Integer selectedPoiIndex = mMapFragment.getFullPwPointIdIndexMap().get(selectedPoiId);
                PointOptions point = null;
                if (null != selectedPoiIndex && selectedPoiIndex >= 0) {
                    point = mMapFragment.getFullPwPointList().get(selectedPoiIndex);
                }

                // Empty the query
                mSearchView.setQuery("", false);
                mSearchView.setIconified(true);

                // Runs after the query is cleared, so the selection is handled as a normal POI
                // tap: floor switch, detail loader and zoom.
                onPoiClick(point);

                Map<String, String> params = new HashMap<>(2);
                params.put("Building", mCurrentBuildingName);

                String query = cursor.getString(cursor.getColumnIndex("poi_name"));
                params.put("Map Search Term", query);

                AnalyticsManager.getInstance().onEventWithParameters("Map Search", params);

                return true;
            }
        });

        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening search pushes a visible detail panel down to COLLAPSED so the two do not
                // overlap. A HIDDEN panel is left alone.
                if (mPOIDetailViewHolder != null &&
                    mPOIDetailViewHolder.getSlidingPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {
                    mPOIDetailViewHolder.setSlidingPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Search stays hidden while routing. Outside routing, visibility is left to
        // onFinishLoadingBuilding and updateToolbarToMatchMapStateChange.
        if (mPwMapManagerBuilder.isRoutingActive()) {
            // Hide search while routing
            if (mSearchMenuItem != null) {
                mSearchMenuItem.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        // Home is handled in priority order: stop routing, then close search, then hide the detail
        // panel, then hide the POI list. Only if none apply does the superclass get the event.
        if (itemId == android.R.id.home) {
            if (mPwMapManagerBuilder.isRoutingActive()) {
                mPwMapManagerBuilder.setIsRouting(false);
                stopRouting();
            } else if (!mSearchView.isIconified()) {
                mSearchView.setIconified(true);
            } else if (mPOIDetailViewHolder != null &&
                mPOIDetailViewHolder.getSlidingPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {
                mPOIDetailViewHolder.setSlidingPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            } else if (isPoiListShowing) {
                hidePOIList();
            } else {
                handled = false;
            }
        } else if (itemId == R.id.action_category_filter && mPopupFilterMenu != null) {
            // The filter popup exists only after the building has loaded, so before then the
            // filter item falls through to the superclass.
            mPopupFilterMenu.show();
        } else {
            handled = false;
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    protected void actionBarFilterQuery(String query) {

        // No suggestions are built until the map fragment has a point list, which happens once
        // building data exists.
        if (mMapFragment.getFullPwPointList() == null) {
            return;
        }

        final MapModule mapModule = (MapModule) AppFrameworkManager.getInstance().getModule(MapModule.class);

        if (mapModule != null) {
            // The query is normalized by MapModule before matching, so matching in
            // pointMatchesSearch sees the normalized form.
            query = MapModule.normalizeQuery(query);
            String[] columns = {BaseColumns._ID,
                    "poi_id",
                    "poi_name",
                    "poi_level",
                    "poi_icon_url"};
            // One row buffer is refilled for each match before addRow. Its column order must match
            // the columns array above.
            Object[] obj = new Object[]{0, "", "", "", ""};
            MatrixCursor cursor = new MatrixCursor(columns);
            // A non-empty query matches only points whose type is in mActivePoiTypes, so hidden
            // categories never appear as suggestions.
            if (!query.isEmpty()) {
                List<PointOptions> filteredPointOptions =
                        POIUtils.filterPoiForTypes(mMapFragment.getFullPwPointList(), mActivePoiTypes);
                int i = 0;

                for (PointOptions option : filteredPointOptions) {
                    if (mapModule.pointMatchesSearch(option, query)) {
                        // The _ID value is the position in the filtered list, counting
                        // non-matches. For example, if matches sit at positions 0 and 3, their
                        // rows get _ID 0 and 3.
                        obj[0] = i;
                        obj[1] = option.getId();
                        obj[2] = option.getName();
                        obj[3] = option.getLevel();
                        obj[4] = option.getIconUrl();
                        cursor.addRow(obj);
                    }
                    i++;
                }

                CursorAdapter searchAdapter = mapModule.getSearchAdapter(getActivity(), cursor);
                mSearchView.setSuggestionsAdapter(searchAdapter);
                searchAdapter.notifyDataSetChanged();

                // An empty result shows a "no result" toast but still installs the empty adapter,
                // which clears stale suggestions.
                if (cursor.getCount() < 1) {
                    Toast toast = Toast.makeText(getActivity(), R.string.appframe__map__poi_no_result, Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                // An empty query installs an adapter over the empty cursor, which removes any
                // previous suggestions.
                CursorAdapter searchAdapter = mapModule.getSearchAdapter(getActivity(), cursor);
                mSearchView.setSuggestionsAdapter(searchAdapter);
                searchAdapter.notifyDataSetChanged();
            }
        } else {
            LogWrap.e(AdViewCore.TAG, "Unable to build a CursorAdapter for displaying search results.");
        }
    }

    private void setupMapDetailAndPOIListFragments() {

        // The map fragment receives this fragment's arguments unchanged, so it sees the same
        // building and POI keys read in onCreateView.
        mMapFragment = new MapDetailFragment();
        mMapFragment.setArguments(getArguments());
        mPOIListFragment = POIListFragment.getInstance();

        TurnByTurnPresenterMapModule turnByTurnMapModule =
            (TurnByTurnPresenterMapModule)AppFrameworkManager.getInstance().getModule(TurnByTurnPresenterMapModule.class);
        if (turnByTurnMapModule != null) {
            // The turn-by-turn overlay and list fragments come from the module and are only
            // created here. They are added to the child manager later, when routing or the list is
            // shown.
            mTurnByTurnFragment = (Fragment)turnByTurnMapModule.onGetTurnByTurnMapOverlayView();
            mTurnByTurnListFragment = (Fragment)turnByTurnMapModule.onGetTurnByTurnListView();
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, mMapFragment, "frag_map");
        fragmentTransaction.commit();
        // Executing pending transactions immediately makes mMapFragment attached before any caller
        // uses its point lists or floors.
        getChildFragmentManager().executePendingTransactions();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key listener on the root view routes the back key to onKey.
        getView().setOnKeyListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume starts the "Map Time" timed event. Resumes after a pause resume it
        // instead, matching pauseTimedEvent in onPause.
        if (mFacilityMapEventPaused) {
            AnalyticsManager.getInstance().resumeTimedEvent("Map Time");
            mFacilityMapEventPaused = false;
        } else {
            AnalyticsManager.getInstance().startTimedEvent("Map Time");
        }
        // An active navigator is restarted on resume and stopped on pause, so it runs only while
        // the fragment is in the foreground.
        if (mPwMapManagerBuilder.isRoutingActive()) {
            Navigator navigator = mPwMapManagerBuilder.getPwNavigator();
            if (navigator != null) {
                navigator.start();
            }
        }
        showLocationModeButton(mLocationModeFabVisibilty);
    }

    @Override
    public void onPause() {
        // Marked paused here so the next onResume resumes the timed event rather than starting a
        // new one.
        AnalyticsManager.getInstance().pauseTimedEvent("Map Time");
        mFacilityMapEventPaused = true;
        if (mPwMapManagerBuilder.isRoutingActive()) {
            Navigator navigator = mPwMapManagerBuilder.getPwNavigator();
            if (navigator != null) {
                navigator.stop();
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // A queued arrival stop is removed so stopRouting cannot run against a destroyed fragment.
        if (mArrivalStopRunnable != null) {
            handler.removeCallbacks(mArrivalStopRunnable);
            mArrivalStopRunnable = null;
        }
        AnalyticsManager.getInstance().stopTimedEvent("Map Time");
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int viewId = view.getId();
            // Click dispatch by view id. The location FAB cycles modes, the two FABs toggle their
            // overlays, and the detail panel's share and navigation buttons act on mActivePOI.
            if (viewId == R.id.appframe__map__location_mode_fab) {
                updateLocationMode();
            } else if (viewId == R.id.appframe__map__poi_list_fab) {
                if (isPoiListShowing) {
                    hidePOIList();
                } else {
                    showPOIList();
                }
            } else if (viewId == R.id.appframe__map__turn_by_turn_list_fab) {
                // Each toggle direction logs its own analytics event with the building name.
                if (isTurnByTurnOverviewListShowing) {
                    hideTurnByTurnList();
                    Map<String, String> params = new HashMap<>(1);
                    params.put("Building", mCurrentBuildingName);
                    AnalyticsManager.getInstance().onEventWithParameters("Routing Map Toggle", params);
                } else {
                    showTurnByTurnList();
                    Map<String, String> params = new HashMap<>(1);
                    params.put("Building", mCurrentBuildingName);
                    AnalyticsManager.getInstance().onEventWithParameters("Routing List Toggle", params);
                }
            } else if (viewId == R.id.map_dir_detail_share_imageButton) {
                share(mActivePOI);
            } else if (viewId == R.id.map_dir_detail_navigation_imageButton) {
                onRouteToPOI(mActivePOI);
            }
        }
    }

    // The PoI item from the active POI list was clicked
    @Override
    public void onPoiListItemClick(PointOptions point) {
        onPoiClick(point);
    }

    // An interactive view representing a PoI was selected
    @Override
    public boolean onPoiClick(PointOptions point) {
        // A null point is ignored but still reports the click as handled. A non-null point closes
        // the list, hides the list FAB, moves to the point's floor and starts the detail loader.
        if (null != point) {
            hidePOIList();
            mPOIListFab.hide();
            long floorId = point.getFloorId();
            // Switch the map to the point's floor if it is not the current one,
            // otherwise just update the toolbar.
            if (mMapFragment.getCurrentFloorId() != floorId) {
                mMapFragment.showFloor(floorId);
            } else {
                updateToolbarToMatchFloorChange(floorId);
            }
            mActivePOI = point;

            Bundle args = new Bundle();
            args.putLong("poi_id", point.getId());

            // Loader id 0 is destroyed before initLoader because initLoader reuses an existing
            // loader with the same id and ignores the new arguments. Without this step, the detail
            // would keep showing the previously selected POI.
            if (isAdded()) {
                Loader loader = getLoaderManager().getLoader(0);
                if (null != loader) {
                    getLoaderManager().destroyLoader(0);
                }
                getLoaderManager().initLoader(0, args, new POIDetailLoader());
            }

            // Zoom to the selected location
            mMapFragment.centerAndZoomMapToLatLng(point.getLocation());

            AnalyticsManager.getInstance()
                            .onEventWithParameters("Map POI Click",
                                                   new StringArrayMapBuilder().put("POI Title", point.getName())
                                                                              .get());

        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping the map clears the selection and drops the detail loader, then hides the panel.
        // The HIDDEN state change brings back the list and location FABs through
        // MapPanelHideListener.
        mActivePOI = null;
        Loader loader = getLoaderManager().getLoader(0);
        if (null != loader) {
            getLoaderManager().destroyLoader(0);
        }

        if (mPOIDetailViewHolder != null) {
            mPOIDetailViewHolder.setSlidingPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    // Handling back button here, this is the outer view
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean handled = true;
        // Back stops routing first, then closes the POI list, and otherwise steps the detail panel
        // down one state. When the panel is already hidden, the key is left unhandled for the
        // host.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPwMapManagerBuilder.isRoutingActive()) {
                stopRouting();
            } else if (isPoiListShowing) {
                hidePOIList();
            } else {
                handled = collapsePOIDetailSlidingPanel();
            }
        } else {
            handled = false;
        }
        return handled;
    }

    private void updateLocationMode() {
        // Cycle to the next location mode
        int currentLocationMode = MapSharedPrefs.getSavedLocationMode(getActivity(), -1);

        // A saved mode of -1 means none was stored, and the button then does nothing. The cycle is
        // NORMAL to LOCATE_ME to FOLLOW_ME and back to NORMAL, with unknown values resetting to
        // NORMAL.
        if (currentLocationMode != -1) {
            if (mPwMapManager != null) {
                int newLocationMode;
                // For example, a saved LOCATE_ME becomes FOLLOW_ME, and that new mode updates the
                // icon, the map manager and the saved preference, in that order.
                switch (currentLocationMode) {
                    case DorvofenMapManager.MODE_NORMAL:
                        newLocationMode = DorvofenMapManager.MODE_LOCATE_ME;
                        break;
                    case DorvofenMapManager.MODE_LOCATE_ME:
                        newLocationMode = DorvofenMapManager.MODE_FOLLOW_ME;
                        break;
                    case DorvofenMapManager.MODE_FOLLOW_ME:
                        newLocationMode = DorvofenMapManager.MODE_NORMAL;
                        break;
                    default:
                        newLocationMode = DorvofenMapManager.MODE_NORMAL;
                        break;
                }

                setLocationModeFab(newLocationMode);
                mPwMapManager.setMyLocationMode(newLocationMode);
                MapSharedPrefs.setSavedLocationMode(getActivity(), newLocationMode);
            }
        }
    }

    /**
     * The requested visibility is remembered even when location turns out unavailable, so onResume
     * can reapply it.
     */
    private void showLocationModeButton(boolean show) {
        if (null != mLocationModeFab) {
            mLocationModeFabVisibilty = show;
            if (show) {
                String provider = PwMapManagerBuilder.getInstance().getLocationProviderType();
                // An empty provider type, or the NONE provider, disables the button.
                boolean locationEnabled = (!TextUtils.isEmpty(provider) &&
                        !LocationProviderConfig.NONE.getDisplayName().equals(provider));
                // The GPS provider additionally needs the location permission to be GRANTED. Other
                // providers only need to be set.
                if (locationEnabled && LocationProviderConfig.GPS.getDisplayName().equals(provider)) {
                    PermissionsState currentPermissionState = LocationPermissionsCheckUtil.getCurrentLocationPermissionState(getActivity());
                    locationEnabled = currentPermissionState == PermissionsState.GRANTED;
                }
                if (locationEnabled) {
                    mLocationModeFab.show();
                } else {
                    mLocationModeFab.hide();
                }
            } else {
                mLocationModeFab.hide();
            }
        }
    }

    @Override
    public void changedLocationMode(int newLocationMode) {
        setLocationModeFab(newLocationMode);
    }

    /**
     * Icon per location mode. Unknown modes fall back to the normal icon.
     */
    private void setLocationModeFab(int locationMode) {
        switch (locationMode) {
            case DorvofenMapManager.MODE_NORMAL:
                mLocationModeFab.setImageResource(R.drawable.appframe__map__my_location_button_normal);
                break;
            case DorvofenMapManager.MODE_LOCATE_ME:
                mLocationModeFab.setImageResource(R.drawable.appframe__map__my_location_button_locate_me);
                break;
            case DorvofenMapManager.MODE_FOLLOW_ME:
                mLocationModeFab.setImageResource(R.drawable.appframe__map__my_location_button_follow_me);
                break;
            default:
                mLocationModeFab.setImageResource(R.drawable.appframe__map__my_location_button_normal);
                break;
        }
    }

    @Override
    public void onFinishLoadingBuilding(@NonNull com.dorvofen.mapping.model.Building pwBuilding) {
        // Runs after the building data arrives. The callback is skipped when the fragment is
        // detached, because toolbar, menu and popup setup all need the activity.
        FragmentActivity activity = getActivity();
        if (null != activity) {
            // Add and configure a filter menu for POI Types
            final List<FloorOptions> floors = pwBuilding.getFloorOptions();
            setupFloorSpinnerTitleToolbar(pwBuilding.getName(), floors);
            long currentFloorId = pwBuilding.getSelectedFloor().getId();
            updateToolbarToMatchFloorChange(currentFloorId);

            // Only POI types present in this building become active. The same set is handed to the
            // builder, so other components see identical filters.
            mActivePoiTypes = POIUtils.filterPoiTypesForBuilding(mPwMapManager.getAllPoiTypes(), pwBuilding);

            mPwMapManagerBuilder.setActivePoiTypes(mActivePoiTypes);

            // The POI list opens before the FABs are shown. showPOIList hides the location button,
            // but showLocationModeButton(true) below shows it again.
            if (mShowPOIListAtStart) {
                showPOIList();
            }

            showLocationModeButton(true);
            mPOIListFab.show();

            mSearchMenuItem.setVisible(true);

            mFilterMenuItem.setVisible(true);

            // Anchor the filter popup to the filter menu item, or to the fallback anchor view
            View filterMenu = mSearchView.getRootView().findViewById(R.id.action_category_filter);
            final FragmentActivity myActivity = getActivity();
            // The popup anchors to the filter menu item's view when it is found in the window.
            // Otherwise it uses the fallback anchor view.
            if (null == filterMenu) {
                filterMenu = mSearchView.getRootView().findViewById(R.id.viewCategoryFilterAnchor);
            }
            // Gravity END aligns the popup to the anchor's trailing edge.
            mPopupFilterMenu = new PopupMenu(myActivity, filterMenu, Gravity.END);

            mPopupFilterMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (null == menuItem) {
                        return false;
                    }

                    // The menu item's id and title are turned back into a PoiType. Adding to and
                    // removing from mActivePoiTypes therefore rely on PoiType equality built from
                    // that id and description.
                    PoiTypeOptions poiTypeOptions =
                        new PoiTypeOptions().description((String)menuItem.getTitle())
                                            .id(menuItem.getItemId());

                    // Each tap flips the item's check state and adds or removes its category,
                    // logging "Map Filter On" or "Map Filter Off".
                    if (menuItem.isChecked()) {
                        menuItem.setChecked(false);
                        mActivePoiTypes.remove(new PoiType(poiTypeOptions));

                        Map<String, String> params = new HashMap<>(2);
                        params.put("Building", mCurrentBuildingName);
                        params.put("Category", poiTypeOptions.getDescription());
                        AnalyticsManager.getInstance().onEventWithParameters("Map Filter Off", params);

                    } else {
                        menuItem.setChecked(true);
                        mActivePoiTypes.add(new PoiType(poiTypeOptions));

                        Map<String, String> params = new HashMap<>(2);
                        params.put("Building", mCurrentBuildingName);
                        params.put("Category", poiTypeOptions.getDescription());
                        AnalyticsManager.getInstance().onEventWithParameters("Map Filter On", params);
                    }

                    // The building's POIs are filtered by a copy of the active set. An open POI
                    // list is refreshed from the full point list, not only the current floor's.
                    pwBuilding.filterPoisByType(new ArrayList<PoiType>(mActivePoiTypes));
                    if (isPoiListShowing) {
                        mPOIListFragment.setPoiList(POIUtils.filterPoiForTypes(mMapFragment.getFullPwPointList(),
                                mActivePoiTypes));
                    }

                    return true;
                }
            });
            // One checkable menu item per active type, using the type id cast to int as the item
            // id, and each starts checked. The group is non-exclusive, so several categories can
            // be checked at once.
            for (PoiType poiType : mActivePoiTypes) {
                mPopupFilterMenu.getMenu()
                                .add(0, (int)poiType.getId(), 0, POIUtils.getPOIDescriptionWithLocale(getActivity(), poiType));
                // The group-checkable flag is reapplied on every pass so that each newly added
                // item is covered.
                mPopupFilterMenu.getMenu().setGroupCheckable(0, true, false);
                mPopupFilterMenu.getMenu().findItem((int)poiType.getId()).setChecked(true);
            }

            if (mFilterMenuItem != null) {
                mFilterMenuItem.setVisible(true);
            }

            // Attempting to see if an activePOI has been passed in for usage
            if (null == mActivePOI && 0 != mActivePOIId && null != mMapFragment) {
                // A preselected POI id is resolved through the same id-to-index map the search
                // uses. An unknown id leaves mActivePOI null.
                Integer activePoiIndex = mMapFragment.getFullPwPointIdIndexMap().get(mActivePOIId);
                if (null != activePoiIndex && activePoiIndex >= 0) {
                    mActivePOI = mMapFragment.getFullPwPointList().get(activePoiIndex);
                }
            }

            // If there is an active POI, either route to it or select it and display the detail.
            if (null != mActivePOI) {
                // With "start_route" set, the preselected POI goes straight to route selection.
                // Otherwise it is selected, and when a location provider type exists a location
                // listener is added so the first fix reselects it.
                if (mShouldRouteToPoi) {
                    onRouteToPOI(mActivePOI);
                } else {
                    // Registration here pairs with the non-routing branch of onLocationUpdate,
                    // which removes the listener after one update.
                    if (PwMapManagerBuilder.getInstance().getLocationProviderType() != null) {
                        mPwMapManager.addLocationUpdateListener(this);
                    }
                    onPoiClick(mActivePOI);
                }
            }

            // The "acquiring location" toast appears only when neither the list nor a route was
            // requested and a real location provider is configured.
            if (!mShowPOIListAtStart && !mShouldRouteToPoi) {

                String currentLocationProvider = AppFrameworkManager.getInstance().getSharedPreferences()
                        .getString("map.location_provider", null);

                if ((currentLocationProvider != null) && (!currentLocationProvider.equals(LocationProviderConfig.NONE.getDisplayName()))) {
                    String message = getString(R.string.appframe__map__acquiring_location_please_wait);
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * With more than one floor, a floor spinner is shown in the action bar.
     *
     * With only one floor, the building name is shown as the title and the floor name as the
     * subtitle.
     * @param buildingName The name of the building to display.
     * @param floors The floors of the building.
     */
    private void setupFloorSpinnerTitleToolbar(String buildingName, @NonNull List<FloorOptions> floors) {
        // Single-floor buildings set title and subtitle directly. Multi-floor buildings install a
        // custom spinner view in the action bar.
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        if(null != activity && floors != null) {
            if (floors.size() > 1) {
                // The adapter and spinner are created only once. Later calls keep the first
                // building's floors.
                if (null == mFloorSpinnerAdapter) {
                    mFloorSpinnerAdapter =
                        new FloorSpinnerAdapter(activity.getSupportActionBar().getThemedContext(), floors, buildingName);
                    mFloorSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                }
                // Installing the custom view hides the title. The spinner is the custom view
                // itself, so the layout's root must be a Spinner.
                if (null == mFloorSpinner) {
                    ((AppCompatActivity)getActivity()).getSupportActionBar()
                                                      .setCustomView(R.layout.appframe__map__floor_spinner);
                    ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
                    ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
                    mFloorSpinner = (Spinner)((AppCompatActivity)getActivity()).getSupportActionBar().getCustomView();
                    mFloorSpinner.setAdapter(mFloorSpinnerAdapter);
                    mFloorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long floorId) {
                            // The listener's id argument is the adapter's item id, and it is
                            // passed to showFloor as the floor id.
                            if (null != mMapFragment) {
                                mMapFragment.showFloor(floorId);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) { }
                    });
                }
            } else {
                // The first floor's name is kept in mSingleFloorString so the subtitle can be
                // restored after routing.
                activity.getSupportActionBar().setTitle(mCurrentBuildingName);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                FloorOptions floor = floors.get(0);
                if (floor != null) {
                    mSingleFloorString = floor.getName();
                    activity.getSupportActionBar().setSubtitle(mSingleFloorString);
                }
            }
        }
    }

    @Override
    public void onFailToLoadBuilding(String errorMessage) {
        // Load failure hides both FABs and shows the failure dialog. Its dismissal comes back
        // through onMapFailDialogDismissed.
        if (getActivity() != null) {
            LogWrap.w(AdViewCore.TAG, "Error loading building : " + errorMessage);
            showLocationModeButton(false);
            mPOIListFab.hide();
            new MapFailDialogFragment().show(getChildFragmentManager(), "frag_error");
        }
    }

    @Override
    public void onMapFailDialogDismissed() {
        // With nothing on the host back stack, the activity is finished. Otherwise this map screen
        // is popped immediately.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            getActivity().finish();
        } else {
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onManeuverChanged(Navigator navigator,int maneuverIndex) {
        LogWrap.d(AdViewCore.TAG, "maneuver changed " + maneuverIndex);
        // The new maneuver, its points and its distance converted to feet are cached. The arrival
        // check in onLocationUpdate reads these three fields.
        mCurrentManeuver = navigator.getManeuvers().get(maneuverIndex);
        mCurrentManeuverPois = mCurrentManeuver.getPoints();
        mCurrentManeuverDist = ManeuverDisplayHelperUtils.convertDistanceFromMetersToFeet(mCurrentManeuver.getDistance());
    }

    @Override
    public void onRouteSnapFailed() {

    }

    @Override
    public void onLocationUpdate(Location currentLocation) {
        // The arrival check needs routing, a current maneuver and a current route. The route is
        // set only after a navigator or static route has been built.
        if (mPwMapManagerBuilder.isRoutingActive() && null != mCurrentManeuver && null != mCurrentRoute) {
            // Arrival is tested only on the last maneuver, against its final point.
            if (mCurrentManeuver.getIndex() == mCurrentRoute.getManeuvers().size() - 1) {
                PointOptions destPoint = mCurrentManeuverPois.get(mCurrentManeuverPois.size() - 1);
                double distance = DistanceUtils.calculateDistanceFromLocationToPoint(currentLocation, destPoint);
                double accuracy = currentLocation.getAccuracy();
                // For example, a reported accuracy of 25 makes the threshold 25. An accuracy of 5
                // keeps the 19.68504 constant. Both the live distance and the cached maneuver
                // distance must be under it.
                double threshold = Math.max(ARRIVAL_THRESHOLD_IN_FEET, accuracy);
                // This check runs on every location update while inside the threshold, but only
                // one delayed stopRouting call is pending at a time.
                if (distance < threshold && mCurrentManeuverDist < threshold) {
                    TurnByTurnPresenterMapModule turnByTurnMapModule =
                        (TurnByTurnPresenterMapModule)AppFrameworkManager.getInstance().getModule(TurnByTurnPresenterMapModule.class);
                    if (turnByTurnMapModule != null) {
                        turnByTurnMapModule.onCurrentRouteStepChanged(mCurrentManeuver.getIndex() + 1);
                        // The turn-by-turn module is advanced past the last step, and a single
                        // delayed stop is queued. The runnable clears its own reference before
                        // stopping so later arrivals can queue again.
                        if (mArrivalStopRunnable == null) {
                            mArrivalStopRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    mArrivalStopRunnable = null;
                                    stopRouting();
                                }
                            };
                            handler.postDelayed(mArrivalStopRunnable, DELAY_TIME_STOP_ROUTING_ON_ARRIVAL_IN_MILLI);
                        }
                    } else {
                        // Without the turn-by-turn module, routing stops at once and an arrival
                        // toast replaces the final step.
                        stopRouting();
                        showArrivalToast(destPoint);
                    }

                }
            }
        } else if (mActivePOIId != 0 && mActivePOI != null && !mShouldRouteToPoi) {
            // One-shot reselection outside routing. The id is zeroed and the listener removed, so
            // later updates do nothing, and the active POI is reselected after one second.
            mActivePOIId = 0;
            mPwMapManager.removeLocationUpdateListener(this);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPoiClick(mActivePOI);
                }
            }, 1000);
        }
    }

    @Override
    public void onTurnByTurnChangedFloor(long floorId) {
        // Floor changes reported by turn-by-turn are forwarded to the map fragment.
        if (mMapFragment != null) {
            mMapFragment.showFloor(floorId);
        }
    }

    @NonNull
    protected FloorSpinnerAdapter getFloorSpinnerAdapter(Context context,
        com.dorvofen.mapping.model.Building pwBuilding, List<FloorOptions> floors) {
        // Builds an adapter titled with the given building's name and the standard dropdown
        // layout.
        FloorSpinnerAdapter floorSpinnerAdapter = new FloorSpinnerAdapter(context, floors, pwBuilding.getName());
        floorSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return floorSpinnerAdapter;
    }

    /**
     * FAB visibility follows the detail panel. HIDDEN restores both FABs only when not routing,
     * COLLAPSED shows the location button, and ANCHORED or EXPANDED hide it.
     */
    private class MapPanelHideListener implements SlidingUpPanelLayout.PanelSlideListener {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {}

        @Override
        public void onPanelStateChanged(View panel,
                                        SlidingUpPanelLayout.PanelState previousState,
                                        SlidingUpPanelLayout.PanelState newState) {
            // During routing the list FAB stays hidden even after the panel closes.
            if (newState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                if (!mPwMapManagerBuilder.isRoutingActive()) {
                    mPOIListFab.show();
                    showLocationModeButton(true);
                }
            } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                showLocationModeButton(true);
            } else if (newState == SlidingUpPanelLayout.PanelState.ANCHORED ||
                       newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                showLocationModeButton(false);
            }
        }
    }

    @Override
    public void onFloorChanged(@NonNull com.dorvofen.mapping.model.Building building) {
        // The toolbar is synced to the map's newly selected floor.
        final long floorId = building.getSelectedFloor().getId();
        updateToolbarToMatchFloorChange(floorId);

        // List maybe showing. Need to update POI list when floor changes.
        if (null != mPOIListFragment && null != mActivePoiTypes) {
            // The list always receives current-floor points filtered by the active types, even
            // when it is not showing, so it is ready the next time it opens.
            mPOIListFragment.setPoiList(POIUtils.filterPoiForTypes(mMapFragment.getPwPointListForCurrentFloor(),
                    mActivePoiTypes));
        }
    }

    private void showTurnByTurnOverlay() {

        // The overlay container and its shadow are made visible. The overlay fragment is added
        // once with a back stack entry, and shown when it is already added.
        if (mTurnByTurnFragment != null) {
            mTurnByTurnViewContainer.setVisibility(View.VISIBLE);
            mTurnByTurnViewContainerShadow.setVisibility(View.VISIBLE);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // Binding the map view to the module happens even without an overlay fragment, so the
            // presenter can drive this view through the TurnByTurnMapView contract.
            if (!mTurnByTurnFragment.isAdded()) {
                fragmentTransaction.add(R.id.appframe__map__turn_by_turn_fragment_container,
                                        mTurnByTurnFragment, "frag_turn_by_turn")
                                   .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                   .addToBackStack(null);
            } else {
                fragmentTransaction.show(mTurnByTurnFragment);
            }
            fragmentTransaction.commit();
        }

        TurnByTurnPresenterMapModule turnByTurnMapModule =
                (TurnByTurnPresenterMapModule)AppFrameworkManager.getInstance().getModule(TurnByTurnPresenterMapModule.class);
        if (turnByTurnMapModule != null) {
            turnByTurnMapModule.onBindTBTMapView(this);
        }
    }

    private void hideAndRemoveTurnByTurnOverlay() {
        // Visibility is removed first, then the fragment, then the presenter binding. This leaves
        // no overlay UI bound to a stopped route.
        if (mTurnByTurnFragment != null) {
            mTurnByTurnViewContainer.setVisibility(View.GONE);
            mTurnByTurnViewContainerShadow.setVisibility(View.GONE);

            if (mTurnByTurnFragment.isAdded()) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.remove(mTurnByTurnFragment);
                fragmentTransaction.commit();
            }
        }

        TurnByTurnPresenterMapModule turnByTurnMapModule =
                (TurnByTurnPresenterMapModule)AppFrameworkManager.getInstance().getModule(TurnByTurnPresenterMapModule.class);
        if (turnByTurnMapModule != null) {
            turnByTurnMapModule.unBindTBTMapView();
        }
    }

    private void showTurnByTurnList() {
        // Opening the list removes the overlay and switches the list FAB icon to the map icon. A
        // repeated call while the list is showing does nothing.
        if (!isTurnByTurnOverviewListShowing && mTurnByTurnListFragment != null) {
            hideAndRemoveTurnByTurnOverlay();
            mTurnByTurnListFab.setImageResource(R.drawable.appframe__map__fab_map);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (!mTurnByTurnListFragment.isAdded()) {
                fragmentTransaction.add(R.id.content_frame, mTurnByTurnListFragment, "frag_turn_by_turn_list")
                                   .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                   .addToBackStack(null);
            } else {
                fragmentTransaction.show(mTurnByTurnListFragment);
            }
            fragmentTransaction.commit();
            isTurnByTurnOverviewListShowing = true;
        }
    }

    private void hideTurnByTurnList() {
        if (isTurnByTurnOverviewListShowing && mTurnByTurnListFragment != null && mTurnByTurnListFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().hide(mTurnByTurnListFragment).commit();
            // The overlay returns only if routing is still active. The FAB icon goes back to the
            // list icon in that case.
            if (mPwMapManagerBuilder.isRoutingActive()) {
                showTurnByTurnOverlay();
                mTurnByTurnListFab.setImageResource(R.drawable.appframe__map__fab_list);
            }
            isTurnByTurnOverviewListShowing = false;
            // The toolbar is refreshed for the current maneuver's floor.
            // updateToolbarToMatchFloorChange skips its title path while the list is showing,
            // which is why the flag is cleared first.
            if (mCurrentManeuver != null) {
                updateToolbarToMatchFloorChange(mCurrentManeuver.getFloorId());
            }
        }
    }

    private void removeTurnByTurnList() {
        if (mTurnByTurnListFragment != null && mTurnByTurnListFragment.isAdded()) {
            // A hidden list is shown before removal, in a separate transaction. The FAB icon and
            // flag are reset even if nothing was added.
            if (mTurnByTurnListFragment.isHidden()) {
                getChildFragmentManager().beginTransaction().show(mTurnByTurnListFragment).commit();
            }
            getChildFragmentManager().beginTransaction().remove(mTurnByTurnListFragment).commit();
        }
        mTurnByTurnListFab.setImageResource(R.drawable.appframe__map__fab_list);
        isTurnByTurnOverviewListShowing = false;
    }

    private void showPOIList() {
        if (null != mPOIListFragment) {
            // The location button hides and the list FAB switches to the map icon. The list gets
            // current-floor points filtered by active types.
            showLocationModeButton(false);
            mPOIListFab.setImageResource(R.drawable.appframe__map__fab_map);
            mPOIListFragment.setPoiList(POIUtils.filterPoiForTypes(mMapFragment.getPwPointListForCurrentFloor(),
                    mActivePoiTypes));
            // The FAB's position is passed as the origin of the list's reveal animation.
            mPOIListFragment.setRevealLocation(mPOIListFab.getX(), mPOIListFab.getY());

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (!mPOIListFragment.isAdded()) {
                fragmentTransaction.add(R.id.content_frame, mPOIListFragment, "frag_poi_list")
                        .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .addToBackStack(null);
            } else {
                fragmentTransaction.show(mPOIListFragment);
            }

            fragmentTransaction.commit();
            isPoiListShowing = true;
            Map<String, String> params = new HashMap<>(1);
            params.put("Building", mCurrentBuildingName);
            AnalyticsManager.getInstance().onEventWithParameters("Map-To-POI List Toggle", params);
        }
    }

    private void hidePOIList() {
        if (isPoiListShowing) {
            // The list is removed after its unreveal animation ends, anchored at the FAB position.
            // With no animator it is removed at once. Either way the flag is cleared immediately.
            Animator unrevealAnimator = mPOIListFragment.prepareUnrevealAnimator(mPOIListFab.getX(), mPOIListFab.getY());
            if (unrevealAnimator != null) {
                unrevealAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) { }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        getChildFragmentManager().beginTransaction().remove(mPOIListFragment).commit();
                        getChildFragmentManager().executePendingTransactions();
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) { }
                    @Override
                    public void onAnimationRepeat(Animator animation) { }
                });
                unrevealAnimator.start();
            } else {
                getChildFragmentManager().beginTransaction().remove(mPOIListFragment).commit();
            }
            // The analytics event fires only when the list was actually showing.
            isPoiListShowing = false;
            Map<String, String> params = new HashMap<>(1);
            params.put("Building", mCurrentBuildingName);
            AnalyticsManager.getInstance().onEventWithParameters("POI List-To-Map Toggle", params);
        }
        // The FAB icon and location button are reset even when the list was not showing, which is
        // why callers can use this as a general return to the map view.
        mPOIListFab.setImageResource(R.drawable.appframe__map__fab_list);
        showLocationModeButton(true);
    }

    private void share(PointOptions poi) {
        AnalyticsManager.getInstance()
                        .onEventWithParameters("POI Detail Share",
                                               new StringArrayMapBuilder().put("POI Title", poi.getName()).get());
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String poiDesc = "";
        if (null != poi) {
            poiDesc =
                getActivity().getString(R.string.appframe__map__share_poi_description, poi.getName(), poi.getLevel());
        }
        // The share text combines the POI name and level with the current building name. The
        // chooser lets the user pick the receiving app.
        String buildName = mMapFragment.getPwCurrentBuilding().getName();
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, poi.getName());
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.map__share_point_of_interest, poiDesc, buildName));
        getActivity().startActivity(Intent.createChooser(shareIntent, getString(R.string.map__title_share)));
    }

    protected void onRouteToPOI(PointOptions poi) {
        // Overridable entry point for the navigation button and for a preselected route request.
        startRoutingFromCurrentLocationTo(poi);
    }

    private synchronized void startRoutingFromCurrentLocationTo(PointOptions poi) {
        if (null != mPwMapManager) {
            // Route selection opens at once when a provider is configured and either a current
            // location exists or the provider is NONE. The NONE case needs no fix.
            Location mCurrentPwLocation = mPwMapManager.getCurrentLocation();
            String locationProviderName = mMapFragment.getConfiguredLocationProviderName();
            if (locationProviderName != null &&
                (mCurrentPwLocation != null || locationProviderName.equals(LocationProviderConfig.NONE.getDisplayName()))) {
                showRouteSelectionFragment(mCurrentPwLocation, poi);
            } else {
                // Without a usable fix, disabled location services lead to the enable-location
                // dialog. Otherwise a loading dialog waits for a fix before opening route
                // selection.
                boolean isLocationOn = HomeToVenueUtils.checkLocationStatus(getContext());
                if (!isLocationOn) {
                    H2VEnableLocationDialogFragment dialogFragment = H2VEnableLocationDialogFragment.getInstance();
                    dialogFragment.show(getChildFragmentManager(), H2VEnableLocationDialogFragment.TAG);
                } else {
                    final H2VLoadingDialogFragment loader = H2VLoadingDialogFragment.newInstance();
                    // The acquired location opens route selection only if the map manager still
                    // has a current building when the callback fires.
                    loader.setOnLocationListener(new H2VLoadingDialogFragment.OnLocationFoundListener() {
                        @Override
                        public void onLocationAcquired(Location location) {
                            if (mPwMapManager != null && mPwMapManager.getCurrentBuilding() != null) {
                                showRouteSelectionFragment(location, poi);
                            }
                        }
                    });
                    loader.show(getActivity().getSupportFragmentManager(), H2VLoadingDialogFragment.TAG);
                }
                // This branch marks routing active and updates the UI immediately, with floor id
                // 0, before any route exists.
                mPwMapManagerBuilder.setIsRouting(true);
                updateUIForStartRouting(0);
            }
        }
    }

    /**
     * start routing
     * @param myLocation Location used for start or end points that stand for "my location"
     */
    private void startMapRouting(@NonNull PointOptions startPOIOptions, @NonNull PointOptions endPOIOptions,
                                 boolean handicapRoute, Location myLocation) {
        // Start or end options with id -2 are replaced by options built from myLocation. The route
        // query then depends on which ends still carry id -2 after that substitution.
        if (null != mPwMapManager) {
            Router router;
            // Replace "my location" start or end points with point options built from the given location
            if (startPOIOptions.getId() == -2L) {
                startPOIOptions = POIUtils.createPointOptionFromCurrentLocation(getContext(), myLocation);
            }

            if (endPOIOptions.getId() == -2L) {
                endPOIOptions = POIUtils.createPointOptionFromCurrentLocation(getContext(), myLocation);
            }

            if (mPwMapManagerBuilder != null) {
                // POI-to-POI routing is recorded only when neither end still has id -2 after the
                // substitution above.
                mPwMapManagerBuilder.setIsPoiToPoiRouting(startPOIOptions.getId() != -2L && endPOIOptions.getId() != -2L);
            }

            if (startPOIOptions != null && endPOIOptions != null) {

                // Creating router to find routes
                // We have different logic to support various point option types
                if (startPOIOptions.getId() == -2L
                        && endPOIOptions.getId() == -2L) {
                    // Neither startPOIOptions nor endPOIOptions has a valid PW ID,
                    // So we construct the router with locations
                    router = mPwMapManager.findRoutes(startPOIOptions.getLocation(),
                            endPOIOptions.getLocation(),
                            startPOIOptions.getFloorId(),
                            handicapRoute);
                } else if (startPOIOptions.getId() == -2L) {
                    // StartPOIOptions does not have a valid PW ID, so we construct the router
                    // using startPOIOptions's location
                    router = mPwMapManager.findRoutes(startPOIOptions.getLocation(),
                            endPOIOptions.getId(),
                            startPOIOptions.getFloorId(),
                            handicapRoute);
                } else if (endPOIOptions.getId() == -2L) {
                    // EndPOIOptions does not have a valid PW ID, so we construct the router
                    // using endPOIOptions's location
                    router = mPwMapManager.findRoutes(startPOIOptions.getId(),
                            endPOIOptions.getLocation(),
                            startPOIOptions.getFloorId(),
                            handicapRoute);
                } else {
                    // Both startPOIOptions and endPOIOptions has a valid PW ID.
                    // So we construct the router using the ID
                    router = mPwMapManager.findRoutes(startPOIOptions.getId(), endPOIOptions.getId(),
                            handicapRoute);
                }

                // The shortest route is chosen. With no location provider type, a static route is
                // drawn. Otherwise a Navigator tracks progress.
                if (router != null) {
                    mCurrentRoute = router.shortestRoute();
                    final String locationProviderType = mPwMapManagerBuilder.getLocationProviderType();
                    if (mCurrentRoute != null) {
                        // For the static route, its points and maneuvers are cached in the builder
                        // for turn-by-turn. The map then moves to the start floor and centers on
                        // the start.
                        if (locationProviderType == null) {
                            mFakeRoute = mPwMapManagerBuilder.getPwMap().addRoute(mCurrentRoute);
                            mFakeRoute.setVisible(true);

                            // Create a list of PointOptions that represent the faked Route points,
                            // but cache them for simplified access later.
                            List<Point> mFakeRoutePois = mFakeRoute.getPoints();
                            List <PointOptions> mFakeRoutePoiOptions = new ArrayList<PointOptions>();
                            for (Point point : mFakeRoutePois) {
                                mFakeRoutePoiOptions.add(point.getPointOptions());
                            }

                            // Save the route for use later (including turn-by-turn).
                            mPwMapManagerBuilder.setRoutingPwPointOptions(mFakeRoutePoiOptions);
                            mPwMapManagerBuilder.setRoutingManeuvers(mCurrentRoute.getManeuvers());

                            mMapFragment.showFloor(startPOIOptions.getFloorId());
                            mMapFragment.centerAndZoomMapToLatLng(startPOIOptions.getLocation());

                        } else {
                            // The navigator starts at maneuver 0 and this fragment listens for
                            // maneuver changes. The first maneuver's fields are seeded here so the
                            // arrival check works before the first change event.
                            Navigator navigator = mPwMapManager.navigate(mCurrentRoute);
                            mPwMapManagerBuilder.setPwNavigator(navigator);
                            mPwMapManagerBuilder.setRoutingPwPointOptions(mCurrentRoute.getPoints());
                            navigator.start();
                            navigator.setCurrentManeuver(0);
                            navigator.addOnManeuverChangedListener(this);
                            mPwMapManagerBuilder.setRoutingManeuvers(navigator.getManeuvers());
                            if (!mCurrentRoute.getManeuvers().isEmpty()) {
                                mCurrentManeuver = mCurrentRoute.getManeuvers().get(0);
                                mCurrentManeuverDist = ManeuverDisplayHelperUtils.convertDistanceFromMetersToFeet(mCurrentManeuver.getDistance());
                                mCurrentManeuverPois = mCurrentManeuver.getPoints();
                            }

                            mMapFragment.setFloorChangeListener();
                            mPwMapManager.addLocationUpdateListener(this);
                        }
                    }

                    // Set the location mode of the map depending on whether the user is outside or inside the building
                    if (isOutsideBuilding()) {
                        // The user seems to be outside of the building, so use no location mode.
                        mPwMapManager.setMyLocationMode(DorvofenMapManager.MODE_NORMAL);
                    } else if (PwMapManagerBuilder.getInstance().getLocationProviderType() != null) {
                        // Follow-me mode is used only when enabled in the config, locate-me otherwise.
                        boolean useFollowMe =
                                AppFrameworkManager.getInstance().getConfigurationValueAsBoolean("map.routing_with_heading_enabled", false);
                        mPwMapManager.setMyLocationMode(useFollowMe ? DorvofenMapManager.MODE_FOLLOW_ME : DorvofenMapManager.MODE_LOCATE_ME);
                    }

                    // Routing flag, UI and overlay are updated only when a router was returned,
                    // even if it found no route.
                    mPwMapManagerBuilder.setIsRouting(true);
                    updateUIForStartRouting(startPOIOptions.getFloorId());
                    showTurnByTurnOverlay();
                    if (mTurnByTurnListFab != null) {
                        mTurnByTurnListFab.setVisibility(View.VISIBLE);
                    }

                    // Display names fall back to the "my location" string only for options whose
                    // id is Long.MIN_VALUE.
                    mStartPoiName = startPOIOptions.getId() != Long.MIN_VALUE ?
                            startPOIOptions.getName() : getString(R.string.mapping_my_location);
                    mEndPoiName = endPOIOptions.getId() != Long.MIN_VALUE ?
                            endPOIOptions.getName() : getString(R.string.mapping_my_location);

                    Map<String, String> params = new HashMap<>(3);
                    params.put("Building", mCurrentBuildingName);
                    params.put("Start POI", mStartPoiName);
                    params.put("End POI", mEndPoiName);
                    AnalyticsManager.getInstance().onEventWithParameters("Route Started", params);

                    AnalyticsManager.getInstance().startTimedEvent("Route Time");
                    // An empty or missing route point list is treated as already arrived. The
                    // turn-by-turn module gets step 1 and a stop is posted after the delay, or
                    // without the module routing stops at once with a toast.
                    if(null == mPwMapManagerBuilder.getRoutingPwPointOptions() ||
                            mPwMapManagerBuilder.getRoutingPwPointOptions().isEmpty()) {
                        TurnByTurnPresenterMapModule turnByTurnMapModule =
                                (TurnByTurnPresenterMapModule)AppFrameworkManager.getInstance().getModule(TurnByTurnPresenterMapModule.class);
                        if (turnByTurnMapModule != null) {
                            turnByTurnMapModule.onCurrentRouteStepChanged(1);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    stopRouting();
                                }
                            }, DELAY_TIME_STOP_ROUTING_ON_ARRIVAL_IN_MILLI);
                        } else {
                            stopRouting();
                            showArrivalToast(endPOIOptions);
                        }
                    }
                }
            }
        }
    }

    public void stopRouting() {
        // A queued arrival stop is cancelled first so it cannot run stopRouting a second time.
        if (mArrivalStopRunnable != null) {
            handler.removeCallbacks(mArrivalStopRunnable);
            mArrivalStopRunnable = null;
        }
        final Navigator navigator = mPwMapManagerBuilder.getPwNavigator();
        final String locationProviderType = mPwMapManagerBuilder.getLocationProviderType();

        // A navigator is detached, stopped, terminated and cleared, and the location listener is
        // removed. Without a navigator, only the static route is hidden, and only when no provider
        // type is set.
        if (navigator != null) {
            // Stop and release the active navigator.
            navigator.removeOnManeuverChangedListener(BaseMapContainerFragment.this);
            navigator.stop();
            navigator.terminate();
            mPwMapManagerBuilder.setPwNavigator(null);
            mPwMapManager.removeLocationUpdateListener(this);
        } else if (mFakeRoute != null && locationProviderType == null) {
            // Without a navigator and a location provider, hide the route drawn on the map.
            mFakeRoute.setVisible(false);
        }

        // The saved location mode is restored, defaulting to NORMAL. It is forced to NORMAL when
        // the user appears to be outside the building.
        int locationMode = MapSharedPrefs.getSavedLocationMode(getActivity(), DorvofenMapManager.MODE_NORMAL);
        if (locationMode != DorvofenMapManager.MODE_NORMAL && isOutsideBuilding()) {
            locationMode = DorvofenMapManager.MODE_NORMAL;
        }
        mPwMapManager.setMyLocationMode(locationMode);
        mPwMapManagerBuilder.setIsRouting(false);
        mPwMapManagerBuilder.setIsPoiToPoiRouting(false);

        TurnByTurnPresenterMapModule turnByTurnMapModule =
                (TurnByTurnPresenterMapModule)AppFrameworkManager.getInstance().getModule(TurnByTurnPresenterMapModule.class);
        if (turnByTurnMapModule != null) {
            turnByTurnMapModule.onTurnByTurnStopped();
            removeTurnByTurnList();
            hideAndRemoveTurnByTurnOverlay();
            mTurnByTurnListFab.setVisibility(View.GONE);
        }

        updateUIForStopRouting();

        // Because the names are reset to empty strings rather than null, this block runs on every
        // call. It closes "Route Time" and logs "Route Completed".
        if (mStartPoiName != null && mEndPoiName != null) {
            AnalyticsManager.getInstance().stopTimedEvent("Route Time");

            Map<String, String> params = new HashMap<>(3);
            params.put("Building", mCurrentBuildingName);
            params.put("Start POI", mStartPoiName);
            params.put("End POI", mEndPoiName);

            AnalyticsManager.getInstance().onEventWithParameters("Route Completed", params);
            mStartPoiName = "";
            mEndPoiName = "";
        }
    }

    private boolean isOutsideBuilding() {
        final Location currentPwLocation = mPwMapManager.getCurrentLocation();
        // Reports false unless the map fragment, a current location and a current building all
        // exist and the location lies outside the venue's vicinity.
        return mMapFragment != null && currentPwLocation != null && mMapFragment.getPwCurrentBuilding() != null &&
                HomeToVenueUtils.isOutsideOfVenueVicinity(currentPwLocation, mMapFragment.getPwCurrentBuilding().getLocation());
    }

    private void showArrivalToast(PointOptions destinationPoi) {
        // Create a string to display that tells the user they have arrived at their destination
        String poiDescription = destinationPoi.getDescription();
        String message;
        // With a description, it is appended to the completion text. An empty or null description
        // uses the alternate message.
        if (poiDescription != null && !poiDescription.isEmpty()){
            message = getString(R.string.appframe__map__routing_complete);
            message += poiDescription;
        } else {
            message = getString(R.string.appframe__map__routing_complete_empty_poi);
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public synchronized void showRouteSelectionFragment(Location location, PointOptions poi) {
        // A non-null location is flagged as a GPS location for the dialog. The point list is
        // copied into a new ArrayList before being passed to it.
        boolean isGPSLocation = (location != null);

        mRouteSelectionDialogFragment = RouteSelectionDialogFragment.newInstance(
                mMapFragment.getPwCurrentBuilding(),
                new ArrayList<PointOptions>(mMapFragment.getFullPwPointList()),
                poi, isGPSLocation, location, mShouldRouteToPoi);
        mRouteSelectionDialogFragment.show(getChildFragmentManager(), RouteSelectionDialogFragment.TAG);
        mRouteSelectionDialogFragment.setOnDialogCloseListener(this);
    }

    @Override
    public void handleDialogCloseWithRoute(PointOptions startPoint, PointOptions endPoint,
                                           boolean isHandicapped, Location myLocation) {
        // The detail panel hides and the dialog listener is detached before routing starts. This
        // way the dialog cannot call back into a route already in progress.
        if (mPOIDetailViewHolder != null) {
            mPOIDetailViewHolder.setSlidingPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }

        if (mRouteSelectionDialogFragment != null) {
            mRouteSelectionDialogFragment.setOnDialogCloseListener(null);
            mRouteSelectionDialogFragment = null;
        }

        startMapRouting(startPoint, endPoint, isHandicapped, myLocation);
    }

    @Override
    public void handleDialogClose() {
        // Closing route selection without a route runs stopRouting. That undoes the routing flag
        // and UI changes made in startRoutingFromCurrentLocationTo.
        stopRouting();
        mRouteSelectionDialogFragment.setOnDialogCloseListener(null);
        mRouteSelectionDialogFragment = null;
    }

    public void updateUIForStartRouting(long startingFloorId) {
        // Routing hides the list FAB, the detail panel with its navigation button, and the
        // location button. The toolbar then switches to the routing layout and the starting floor.
        mPOIListFab.hide();
        if (mPOIDetailViewHolder != null) {
            mPOIDetailViewHolder.setSlidingPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            mPOIDetailViewHolder.hideNavigationButton();
        }
        mPOIListFab.hide();
        showLocationModeButton(false);
        updateToolbarToMatchMapStateChange(true);
        updateToolbarToMatchFloorChange(startingFloorId);
    }

    public void updateUIForStopRouting() {
        // Reselecting the active POI restores its floor, detail panel and zoom after routing ends.
        if (null != mActivePOI) {
            onPoiClick(mActivePOI);
        }
        showLocationModeButton(true);
        mPOIDetailViewHolder.showNavigationButton();
        updateToolbarToMatchMapStateChange(false);
    }

    protected void updateToolbarToMatchMapStateChange(boolean isRouting) {
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        if (null != activity) {
            // While routing, the filter, search and floor spinner are hidden and the title is
            // shown without a subtitle. updateToolbarToMatchFloorChange then puts the floor name
            // in the title.
            if (isRouting) {
                mFilterMenuItem.setVisible(false);
                if (null != mSearchMenuItem) {
                    mSearchMenuItem.setVisible(false);
                }
                if (null != mFloorSpinner) {
                    mFloorSpinner.setVisibility(View.GONE);
                }

                activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                activity.getSupportActionBar().setSubtitle(null);
            } else {
                mFilterMenuItem.setVisible(true);
                if (null != mSearchMenuItem) {
                    mSearchMenuItem.setVisible(true);
                }

                if (null != mFloorSpinner) {
                    mFloorSpinner.setVisibility(View.VISIBLE);
                    activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                } else {
                    activity.getSupportActionBar().setTitle(mCurrentBuildingName);
                    activity.getSupportActionBar().setDisplayShowTitleEnabled(true);

                    if (null != mSingleFloorString) {
                        activity.getSupportActionBar().setSubtitle(mSingleFloorString);
                    }
                }
            }
        }
    }

    protected void updateToolbarToMatchFloorChange(long floorId) {
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        if (null != activity) {
                // A visible spinner selects the floor's index, and an unknown floor, with a
                // negative index, leaves the selection. Otherwise, while the turn-by-turn list is
                // not showing, the floor name goes to the title during routing and to the subtitle
                // outside it.
                if (null != mFloorSpinner && null != mFloorSpinnerAdapter && mFloorSpinner.getVisibility() == View.VISIBLE) {
                    int floorIndexInSpinner = mFloorSpinnerAdapter.getFloorIndexById(floorId);
                    if (floorIndexInSpinner >= 0) {
                        mFloorSpinner.setSelection(floorIndexInSpinner);
                    }
                } else if (null != mPwMapManagerBuilder && !isTurnByTurnOverviewListShowing) {
                    // The title falls back to the generic routing string when the floor id is
                    // unknown. Outside routing, an unknown floor clears the subtitle.
                    FloorOptions floor = mPwMapManagerBuilder.getFloorById(floorId);
                if (mPwMapManagerBuilder.isRoutingActive()) {
                    if (null != floor) {
                        activity.getSupportActionBar().setTitle(floor.getName());
                    } else {
                        activity.getSupportActionBar().setTitle(R.string.appframe__map__routing);
                    }
                } else {
                    if (null != floor) {
                        activity.getSupportActionBar().setSubtitle(floor.getName());
                    } else {
                        activity.getSupportActionBar().setSubtitle(null);
                    }
                }
            }
        }
    }

    /**
     * Moves the sliding panel one state down (expanded, anchored, collapsed, hidden).
     * @return true when the panel state has been changed.
     */
    private boolean collapsePOIDetailSlidingPanel() {
        // Returns false when the panel is HIDDEN or missing, which lets the back key pass to the
        // host.
        boolean isPanelCollapsed = false;
        if (mPOIDetailViewHolder != null) {
            SlidingUpPanelLayout.PanelState currentState = mPOIDetailViewHolder.getSlidingPanelState();
            if (currentState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                mPOIDetailViewHolder.setSlidingPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                isPanelCollapsed = true;
            } else if (currentState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                mPOIDetailViewHolder.setSlidingPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                isPanelCollapsed = true;
            } else if (currentState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                mPOIDetailViewHolder.setSlidingPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                isPanelCollapsed = true;
            }
        }
        return isPanelCollapsed;
    }

    /**
     * Loads the detail for the POI id in the loader's arguments from the first directory provider
     * found among the modules. When there is none, it fills the panel from mActivePOI alone.
     */
    private class POIDetailLoader implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            // A loader that never loads: the support library refuses a null one.
            Loader<Cursor> loader = new Loader<>(getActivity());

            String selection = "poi = ?";
            String[] selectionArgs = new String[] {String.valueOf(bundle.getLong("poi_id"))};

            // Modules are scanned from last to first, so a later-registered provider takes
            // precedence.
            for (int j = AppFrameworkManager.getInstance().getModules().length - 1; j >= 0; j--) {
                AbsAppFrameworkModule module = AppFrameworkManager.getInstance().getModules()[j];
                if (module instanceof AbsAppFrameworkModule.DirectoryQueryProvider) {
                    return ((AbsAppFrameworkModule.DirectoryQueryProvider)module).onCreateDirectoryCursorLoader(
                        getActivity(), selection, selectionArgs);
                }
            }
            LogWrap.e(AdViewCore.TAG, "No module found capable of handling " +
                AbsAppFrameworkModule.DirectoryQueryProvider.class.getName());
            // With no provider, the detail is filled from the POI object alone. The returned
            // loader then yields no load result.
            setDetailViewFromPOIObjectOnly();

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
            // Only loader id 0, the detail loader, is handled.
            if (cursorLoader.getId() == 0) {

                FloorOptions floor;
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String name = "";
                    String level = "";
                    if(null != mPwMapManagerBuilder) {
                        // The level text is the floor's name when the floor is known. Otherwise it
                        // is the formatted level number of mActivePOI.
                        floor = mPwMapManagerBuilder.getFloorById(mActivePOI.getFloorId());
                        if (floor != null) {
                            level = floor.getName();
                        } else {
                            level = getString(R.string.appframe__map__poi_subtitle_level,
                                    String.valueOf(mActivePOI.getLevel()));
                        }
                    }
                    String image = "";
                    String logo = "";
                    String phone = "";
                    String description = "";

                    // Each column is read on its own, so a missing column logs and keeps its empty
                    // default instead of losing the other fields. The logo stays empty.
                    try {
                        name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    try {
                        phone = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    try {
                        description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    try {
                        image = cursor.getString(cursor.getColumnIndexOrThrow("detail_image"));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    // An empty cursor uses the POI object's own fields instead.
                    if (mPOIDetailViewHolder != null) {
                        mPOIDetailViewHolder.fillPOIDetailViews(getActivity(), null, name, level,
                                image, logo, phone, description);
                    }
                } else {
                    setDetailViewFromPOIObjectOnly();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> cursorLoader) {}

        /**
         * Fills name, image and description from mActivePOI. The level text is derived the same
         * way as for cursor results, and logo and phone are left null.
         */
        protected void setDetailViewFromPOIObjectOnly() {
            if (mPOIDetailViewHolder != null) {
                String level = "";
                FloorOptions floor;

                if(null != mPwMapManagerBuilder) {
                    floor = mPwMapManagerBuilder.getFloorById(mActivePOI.getFloorId());
                    if (floor != null) {
                        level = floor.getName();
                    } else {
                        level = getString(R.string.appframe__map__poi_subtitle_level,
                                String.valueOf(mActivePOI.getLevel()));
                    }
                }
                mPOIDetailViewHolder.fillPOIDetailViews(getActivity(), null, mActivePOI.getName(),
                                                        level,
                                                        mActivePOI.getImageUrl(), null, null, mActivePOI.getDescription());
            }
        }
    }
}
