package com.dorvofen.appframework.map;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.dorvofen.appframework.core.setting.AbsSettingsItemFragment;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.map.fragment.turnbyturn.TurnByTurnNavigationOverlayFragment;
import com.dorvofen.appframework.map.fragment.turnbyturn.TurnByTurnOverviewListFragment;
import com.dorvofen.appframework.map.model.ManeuverPair;
import com.dorvofen.appframework.map.ui.TurnByTurnContract;
import com.dorvofen.appframework.map.utils.DistanceUtils;
import com.dorvofen.appframework.map.utils.ManeuverDisplayHelperUtils;
import com.dorvofen.mapping.DorvofenMap;
import com.dorvofen.mapping.manager.Navigator;
import com.dorvofen.mapping.manager.DorvofenMapManager;
import com.dorvofen.mapping.model.Building;
import com.dorvofen.mapping.model.PointOptions;
import com.dorvofen.mapping.model.RouteManeuverOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Map module for navigation to handle turn by turn mvp views
 */
public class TurnByTurnPresenterMapModule extends MapModule implements TurnByTurnContract.Presenter, Navigator.OnManeuverChangedListener {

    /**
     * Views are held weakly so that a detached fragment can be collected without unbinding. Every
     * use checks get() for null.
     */
    private WeakReference<TurnByTurnContract.TurnByTurnView> mOverlayView;
    private WeakReference<TurnByTurnContract.TurnByTurnView> mOverviewView;
    private WeakReference<TurnByTurnContract.TurnByTurnMapView> mMapView;
    private PwMapManagerBuilder mPwMapManagerBuilder;
    private Handler mHandler = new Handler();
    private List<ManeuverPair> mManeuverPairList = null;
    private Navigator mNavigator = null;
    //keeps track if we have already set up listener in this class
    private boolean mIsNavigatorListenerSetup = false;
    //keeps track if we marked the main navigator was changed in response to turn by turn list selection
    private boolean mIsManeuverChangedBySelection = false;
    //keeps track of current main phyisical maneuver from navigator that user is on on their route
    private ManeuverPair mCurrentNavigatorPhysicalStep = null;
    //keeps track of current selected ManeuverPair from the turn by turn list
    private ManeuverPair mCurrentNavigatorSelectedStep = null;
    private PointOptions mNextPhysicalStepPointOption = null;

    //maneuvers longer than this (in meters) get periodic distance updates; also the minimum arrival threshold
    public static final double DISTANCE_THRESHOLD_TO_GET_DISTANCE_UPDATES_IN_METERS = 15.24d;
    //how often to recheck the remaining distance in ui, in milliseconds
    public static final int TIME_THRESHOLD_TO_RECHECK_DISTANCE_CHANGE = 7000; //7 seconds

    public TurnByTurnPresenterMapModule() {
    }

    /**
     * The map module that requires this one already answers the application's start (the
     * welcome-back dialog or the route to a POI).
     */
    @Override
    public boolean onApplicationReadyAndDisplayed() {
        return false;
    }

    /**
     * The map module that requires this one already lists the map's settings.
     */
    @Override
    public List<AbsSettingsItemFragment> getAvailableSettingsOption(Context context) {
        return null;
    }

    public TurnByTurnContract.TurnByTurnView onGetTurnByTurnMapOverlayView() {
        return TurnByTurnNavigationOverlayFragment.newInstance();
    }

    public TurnByTurnContract.TurnByTurnView onGetTurnByTurnListView() {
        return TurnByTurnOverviewListFragment.newInstance();
    }

    @Override
    public void onBindTBTView(TurnByTurnContract.TurnByTurnView view) {
        mOverlayView = new WeakReference<>(view);
        onLoadManeuvers();
        // The view is dereferenced straight after binding; the caller keeps it strongly referenced
        // during this call.
        mOverlayView.get().onTurnByTurnStepsLoaded(mManeuverPairList);
        //this will keep track of the same ManeuverPair of current route segment
        mCurrentNavigatorSelectedStep = mCurrentNavigatorPhysicalStep;
        //currently we only support the map maneuver index that the user is in currently on their physical route
        onCurrentRouteStepChanged(mCurrentNavigatorPhysicalStep != null ? mCurrentNavigatorPhysicalStep.getMainPos() : 0);
    }

    @Override
    public void unBindTBTView() {
        if (mOverlayView != null) {
            mOverlayView.clear();
            // Removes every pending callback on this handler, including the distance timer that
            // serves the other view.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBindTBTOverview(TurnByTurnContract.TurnByTurnView view) {
        mOverviewView = new WeakReference<>(view);
        onLoadManeuvers();
        mOverviewView.get().onTurnByTurnStepsLoaded(mManeuverPairList);
        //currently we only support the map maneuver index that the user is in currently on their physical route
        onCurrentRouteStepChanged(mCurrentNavigatorPhysicalStep != null ? mCurrentNavigatorPhysicalStep.getMainPos() : 0);
    }

    @Override
    public void unBindTBTOverview() {
        if (mOverviewView != null) {
            mOverviewView.clear();
            // Removes every pending callback on this handler, including the distance timer that
            // serves the overlay.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBindTBTMapView(TurnByTurnContract.TurnByTurnMapView view) {
        mMapView = new WeakReference<>(view);
    }

    @Override
    public void unBindTBTMapView() {
        if (mMapView != null) {
            mMapView.clear();
        }
    }

    @Override
    public void onTurnByTurnStepSelected(ManeuverPair pair) {
        mCurrentNavigatorSelectedStep = pair;
        if (pair != null && mPwMapManagerBuilder != null) {
            DorvofenMap map = mPwMapManagerBuilder.getPwMap();
            RouteManeuverOptions maneuver = pair.getMainManeuver();
            if (mNavigator != null) {
                // Marks the upcoming onManeuverChanged callback as caused by this selection, so
                // the cards are not moved back to the physical step.
                mIsManeuverChangedBySelection = true;
                mNavigator.setCurrentManeuver(maneuver.getIndex());
            } else if (map != null) {
                //try to center camera to point on route anyway for this maneuver
                GoogleMap gmap = map.getGoogleMap();
                if (gmap != null) {
                    // Uses the second point of the maneuver, so it assumes the maneuver has at
                    // least two points.
                    CameraPosition cameraPosition = CameraPosition.builder(gmap.getCameraPosition())
                            .target(maneuver.getPoints().get(1).getLocation())
                            .bearing(maneuver.bearing())
                            .build();
                    gmap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }

            if (mMapView != null && mMapView.get() != null && maneuver != null) {
                // check if we need to change floor on map
                long maneuverFloorId = maneuver.getFloorId();
                DorvofenMapManager pwMapManager = mPwMapManagerBuilder.getPwMapManager();
                
                if (pwMapManager != null) {
                    Building building = pwMapManager.getCurrentBuilding();
                    // Assumes that a current building with a selected floor exists whenever the
                    // manager is present.
                    long floorId = building.getSelectedFloor().getId();

                    // Only asks the map view to switch when the maneuver is on a different floor
                    // from the one shown.
                    if (maneuverFloorId != floorId) {
                        mMapView.get().onTurnByTurnChangedFloor(maneuverFloorId);
                    }
                }
            }
        }
    }

    @Override
    public void onTurnByTurnStopped() {
        mCurrentNavigatorPhysicalStep = null;
        mCurrentNavigatorSelectedStep = null;
        // Clears all route state so the next bind rebuilds pairs from the builder's current
        // maneuvers.
        mManeuverPairList = null;
        mPwMapManagerBuilder = null;
        if (mNavigator != null) {
            mNavigator.removeOnManeuverChangedListener(this);
            mNavigator = null;
        }
        // Lets the next onLoadManeuvers register the listener again on a possibly new navigator.
        mIsNavigatorListenerSetup = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onManeuverChanged(Navigator navigator, int maneuverIndex) {
        //tbt card sent to show on turn of this index
        LogWrap.d("manever changed tbt " + maneuverIndex);
        onCurrentRouteStepChanged(maneuverIndex);
    }

    @Override
    public void onCurrentRouteStepChanged(int currentRouteStep) {
        // Card tracking and distance updates are skipped entirely for POI-to-POI routing.
        if (mPwMapManagerBuilder != null && !mPwMapManagerBuilder.isPoiToPoiRouting()) {
            //we only want to highlight and move card position when using the actual navigator change and not by selecting
            if (!mIsManeuverChangedBySelection) {
                //here we use it as helper function to highlight this card
                LogWrap.d("tbt card change b/c maneuver changed: " + currentRouteStep);
                if (mOverlayView != null && mOverlayView.get() != null) {
                    mOverlayView.get().onTurnByTurnCurrentStepChanged(currentRouteStep);
                }
                if (mOverviewView != null && mOverviewView.get() != null) {
                    mOverviewView.get().onTurnByTurnCurrentStepChanged(currentRouteStep);
                }
                //cycle through list to find which segment we are on
                if (mManeuverPairList != null) {
                    // The first pair whose main or turn position equals the step wins. A step with
                    // no matching pair leaves the previous physical step unchanged.
                    for (ManeuverPair pair : mManeuverPairList) {
                        int mainPos = pair.getMainPos();
                        int turnPos = pair.getTurnPos();
                        if (mainPos == currentRouteStep || turnPos == currentRouteStep) {
                            //found maneuver pair where the major maneuver drives the main card
                            //now keep track of it even if user isn't viewing card now
                            mCurrentNavigatorPhysicalStep = pair;
                            break;
                        }
                    }
                }
            }

            // The timer is started only for the pair that matches this index. It also runs after a
            // selection-driven change, in which case the pair is the one tracked before the
            // selection.
            if (mCurrentNavigatorPhysicalStep != null && (mCurrentNavigatorPhysicalStep.getMainPos() == currentRouteStep || mCurrentNavigatorPhysicalStep.getTurnPos() == currentRouteStep)) {
                //keep track of updating the remaining distance if navigator is changed
                if (mCurrentNavigatorPhysicalStep.getMainManeuver() != null && mCurrentNavigatorPhysicalStep.getMainManeuver().getDistance() > DISTANCE_THRESHOLD_TO_GET_DISTANCE_UPDATES_IN_METERS) {
                    //distance is higher than the threshold to get fast updates so keep track of location changes with a delay
                    List<PointOptions> options = mCurrentNavigatorPhysicalStep.getMainManeuver().getPoints();
                    if (options != null && !options.isEmpty()) {
                        // The distance target is the last point of the main maneuver, which is the
                        // end of the segment. If the list is empty, the previous target is kept.
                        mNextPhysicalStepPointOption = options.get(options.size() - 1);
                    }

                    onCurrentRouteStepDistanceChanged();

                    Runnable mRunnableTimerToUpdateDistanceOfRouteSegment = new Runnable() {
                        @Override
                        public void run() {
                            //possibly update ui
                            if (onCurrentRouteStepDistanceChanged()) {
                                //still using same card so update ui again after delay
                                mHandler.postDelayed(this, TIME_THRESHOLD_TO_RECHECK_DISTANCE_CHANGE);
                            }
                        }
                    };

                    // Each step change posts one more chain without cancelling earlier ones.
                    // Earlier chains stop only when onCurrentRouteStepDistanceChanged returns
                    // false, or when a view unbinds or navigation stops.
                    mHandler.postDelayed(mRunnableTimerToUpdateDistanceOfRouteSegment, TIME_THRESHOLD_TO_RECHECK_DISTANCE_CHANGE);
                }
            }
        }

        //we reset it because the current maneuver is already set, so the next one it assumes the user is in control of the card
        mIsManeuverChangedBySelection = false;
    }

    @Override
    public boolean onCurrentRouteStepDistanceChanged() {
        // Distance updates are only pushed while the user is viewing the physical step, either
        // because nothing is selected or because the selected pair has the same main position.
        // Browsing another card stops the timer on its next tick.
        if (((mCurrentNavigatorPhysicalStep != null && mCurrentNavigatorSelectedStep == null) || (mCurrentNavigatorPhysicalStep != null && mCurrentNavigatorSelectedStep != null && mCurrentNavigatorPhysicalStep.getMainPos() == mCurrentNavigatorSelectedStep.getMainPos()))
                && mNextPhysicalStepPointOption != null
                && mPwMapManagerBuilder != null && mPwMapManagerBuilder.getPwMapManager() != null) {
            Location location = mPwMapManagerBuilder.getPwMapManager().getCurrentLocation();
            if (location != null) {
                double distance = DistanceUtils.calculateDistanceFromLocationToPoint(location, mNextPhysicalStepPointOption);
                // The arrival radius is never below the 15.24 m threshold. A fix with 30 m
                // accuracy gives a 30 m radius, so the recheck ends once the user is within 30 m
                // of the segment's last point.
                double accuracy = Math.max(DISTANCE_THRESHOLD_TO_GET_DISTANCE_UPDATES_IN_METERS, location.getAccuracy());
                if (mOverlayView != null && mOverlayView.get() != null) {
                    mOverlayView.get().onTurnByTurnCurrentStepDistanceChanged(mCurrentNavigatorPhysicalStep.getMainPos(), distance);
                }
                if (mOverviewView != null && mOverviewView.get() != null) {
                    mOverviewView.get().onTurnByTurnCurrentStepDistanceChanged(mCurrentNavigatorPhysicalStep.getMainPos(), distance);
                }

                boolean isAnyViewVisibleToUser = false;

                if (mOverlayView != null && mOverlayView.get() != null) {
                    isAnyViewVisibleToUser |= mOverlayView.get().isShowing();
                }
                if (mOverviewView != null && mOverviewView.get() != null) {
                    isAnyViewVisibleToUser |= mOverviewView.get().isShowing();
                }

                // A true result makes the caller's runnable repost itself every 7 s. With no
                // visible view, the polling stops, and it restarts only on the next step change.
                if (isAnyViewVisibleToUser) {
                    //still pass back to them if we have more time then the accuracy we have to go to keep checking if in this origin
                    //if we haven't reached point by accuracy then keep checking after a delay to see auto update in ui
                    return distance > accuracy;
                } else {
                    //else we have no need to listen anymore right now since both views aren't visible (but not destroyed, if they are we have already called unbindTBT* views first)
                    return false;
                }
            }
        }

        return false;
    }

    @Override
    public int getEstimatedTotalTurnByTurnRouteTime() {
        // Sums int-truncated maneuver distances. For example, 10.9 m + 5.5 m adds 15.
        int totalAmountDistanceInMeters = 0;
        if (mManeuverPairList != null) {
            for (ManeuverPair pair : mManeuverPairList) {
                RouteManeuverOptions curManeuver = pair.getMainManeuver();
                RouteManeuverOptions nextManeuver = pair.getTurnManeuver();
                //all the maneuvers have a distance which is the entire distance until the next segment
                //so no extra distances for going up and down floors are added
                if (curManeuver != null) {
                    totalAmountDistanceInMeters += curManeuver.getDistance();
                }
                if (nextManeuver != null) {
                    totalAmountDistanceInMeters += nextManeuver.getDistance();
                }
            }
        }

        return ManeuverDisplayHelperUtils.getEstimatedTimeToCoverDistanceInMeters(totalAmountDistanceInMeters);
    }

    @Override
    public void onRouteSnapFailed() {
    }

    private void onLoadManeuvers() {
        // Reloading rebuilds the pair list on every bind, so views see the builder's latest
        // maneuvers.
        mPwMapManagerBuilder = PwMapManagerBuilder.getInstance();
        if (mPwMapManagerBuilder != null) {
            mManeuverPairList = new ArrayList<ManeuverPair>();
            List<RouteManeuverOptions> maneuverList = mPwMapManagerBuilder.getRoutingManeuvers();
            if (maneuverList == null) {
                maneuverList = new ArrayList<RouteManeuverOptions>();
            }

            // Groups maneuvers into main+turn pairs. The step is 2 when the follower is a turn or
            // portal, otherwise effectively 1 because of i-- below. Example: with [straight, turn,
            // straight, straight] the pairs are (0,1), (2,-1), (3,-1).
            for (int i = 0; i < maneuverList.size(); i += 2) {
                ManeuverPair pair = new ManeuverPair();
                pair.setMainPos(i);
                pair.setMainManeuver(maneuverList.get(i));

                if (i + 1 < maneuverList.size()) {
                    RouteManeuverOptions secondInPair = maneuverList.get(i + 1);
                    //if second in pair is turn manuever then set second in ascending order
                    if (secondInPair.isTurnManeuver() || secondInPair.isPortalManeuver()) {
                        pair.setTurnPos(i + 1);
                        pair.setTurnManeuver(secondInPair);
                    } else {
                        //else the second is not a turn manuever so this pair has no turn
                        pair.setTurnPos(-1);
                        pair.setTurnManeuver(null);
                        //step back so the second maneuver starts the next pair
                        i--;
                    }
                } else {
                    //if goes here then last pair and there is no turn manuever this tells null to the turnoverview to not display turn card
                    pair.setTurnPos(-1);
                    pair.setTurnManeuver(null);
                }

                mManeuverPairList.add(pair);
            }

            mNavigator = mPwMapManagerBuilder.getPwNavigator();
            // The guard flag prevents registering twice when both the overlay and the overview
            // bind and each reloads.
            if (mNavigator != null && !mIsNavigatorListenerSetup) {
                mNavigator.addOnManeuverChangedListener(this);
                mIsNavigatorListenerSetup = true;
            }
        }
    }
}
