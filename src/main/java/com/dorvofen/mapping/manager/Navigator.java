package com.dorvofen.mapping.manager;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dorvofen.core.PwLog;
import com.dorvofen.mapping.DorvofenMap;
import com.dorvofen.mapping.bluedot.LocationManager;
import com.dorvofen.mapping.model.Building;
import com.dorvofen.mapping.model.FloorOptions;
import com.dorvofen.mapping.model.Point;
import com.dorvofen.mapping.model.PointOptions;
import com.dorvofen.mapping.model.Route;
import com.dorvofen.mapping.model.RouteManeuverOptions;
import com.dorvofen.mapping.model.RouteOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides navigation along a {@link com.dorvofen.mapping.model.Route}.
 */
public class Navigator implements LocationManager.ModifyLocationListener {

    private static final String TAG =
            Navigator.class.getSimpleName();

    /**
     * Fallback snap radius in meters, used when a location reports no positive accuracy.
     */
    private static final float DEFAULT_ACCURACY = 7f;

    /**
     * Interface for when Navigator enters a new maneuver.
     */
    public interface OnManeuverChangedListener {
        /**
         * Called when a the Navigator enters a new maneuver.
         * @param navigator The Navigator that changed
         * @param position  The position of the new {@link com.dorvofen.mapping.model.RouteManeuverOptions}.
         *                  Clients can access options via {@link #getRoute()} and
         *                  {@link #getManeuvers()}
         */
        public void onManeuverChanged(Navigator navigator, int position);

        /**
         * Called when the current route possibly did not snap the reported location.
         */
        public void onRouteSnapFailed();
    }

    private final DorvofenMap map;
    private final RouteOptions routeOptions;
    private Route route;

    private NavigationUtils.Maneuver currentManeuver;

    private LocationManager locationManager;

    private final List<OnManeuverChangedListener> onManeuverChangedListeners =
            new ArrayList<Navigator.OnManeuverChangedListener>();

    /**
     * Time of the last maneuver change; onNewLocation ignores fixes for one second after it so a
     * freshly set maneuver is not immediately replaced.
     */
    private long locationManeuverChangeTimestamp = 0;

    /**
     * Construct a Navigator from a map and {@link LocationManager}.
     * @param map The Map to perform navigation on.
     * @param route The RouteOptions to draw on the Map.
     * @param locationManager The location manager to retrieve new locations from.
     */
    public Navigator(DorvofenMap map, RouteOptions route,
            LocationManager locationManager) {
        this.map = map;
        this.routeOptions = route;
        // The route is drawn on the map as soon as the Navigator is built, before start is called.
        this.route = map.addRoute(route);
        this.locationManager = locationManager;
        if (locationManager != null) {
            // Registers this Navigator so every new location passes through onNewLocation, where
            // it may be snapped onto the route.
            locationManager.setModifyLocationListener(this);
        }
    }

    /**
     * Construct a Navigator from a map.
     * @param map The Map to perform navigation on.
     * @param route The RouteOptions to draw on the Map.
     */
    public Navigator(DorvofenMap map, RouteOptions route) {
        this(map, route, null /* LocationManager */);
    }

    /**
     * Get the RouteOptions associated with this Navigator.
     * @return The RouteOptions associated with this Navigator.
     */
    public RouteOptions getRoute() {
        return routeOptions;
    }

    /**
     * Get the list of {@link RouteManeuverOptions} associated with this Navigator.
     * @return The list of {@link RouteManeuverOptions} associated with this Navigator.
     */
    public List<RouteManeuverOptions> getManeuvers() {
        return routeOptions.getManeuvers();
    }

    /**
     * Add an {@link OnManeuverChangedListener} to be notified when
     * Navigator changes to a new maneuver.
     * @param listener The listener to invoke when the Navigator enters a
     *                 new maneuver.
     */
    public void addOnManeuverChangedListener(OnManeuverChangedListener listener) {
        onManeuverChangedListeners.add(listener);
    }

    /**
     * Remove an {@link OnManeuverChangedListener} from
     * this Navigator's list of listeners.
     * @param listener The listener to remove.
     */
    public void removeOnManeuverChangedListener(OnManeuverChangedListener listener) {
        onManeuverChangedListeners.remove(listener);
    }

    /**
     * Show the route on the map and, if a LocationManager is set, listen for
     * floor changes to show or hide the current maneuver's arrows.
     */
    public void start() {
        if (route == null) {
            // Redraws the route after terminate has removed it, so start can be called again.
            route = map.addRoute(routeOptions);
        }
        route.setVisible(true);

        if (locationManager != null) {
            locationManager.setModifyLocationListener(this);

            // Replaces any floor listener already set on the location manager.
            locationManager.setFloorChangedListener(new Building.OnFloorChangedListener() {
                @Override
                public void onFloorChanged(Building building, long newFloorId) {
                    // Before the first maneuver is set there are no arrows to toggle, so floor
                    // changes are ignored.
                    if (currentManeuver != null) {
                        final long currentFloorId = currentManeuver.maneuver.getFloorId();
                        if (newFloorId != currentFloorId) {
                            setManeuverArrowVisibility(false);
                        } else {
                            setManeuverArrowVisibility(true);
                        }
                    }
                }
            });
        }
    }

    private void setManeuverArrowVisibility(boolean visible) {
        // Arrow and line are toggled only as a pair; if either is missing the pair is left alone.
        if (currentManeuver.maneuverArrow != null && currentManeuver.maneuverLine != null) {
            currentManeuver.maneuverArrow.setVisible(visible);
            currentManeuver.maneuverLine.setVisible(visible);
        }

        if (currentManeuver.directionArrow != null && currentManeuver.directionLine != null) {
            currentManeuver.directionArrow.setVisible(visible);
            currentManeuver.directionLine.setVisible(visible);
        }
    }

    /**
     * Does nothing.
     */
    public void stop() {
    }

    /**
     * Stop this navigator and remove all traces from the map.
     */
    public void terminate() {
        if (route != null) {
            route.remove();
            route = null;
        }

        if (currentManeuver != null) {
            currentManeuver.remove();
            currentManeuver = null;
        }

        if (locationManager != null) {
            // Stops snapping locations, but the floor listener set in start stays registered.
            locationManager.setModifyLocationListener(null);
        }
    }

    /**
     * Return the current maneuver this Navigator is on, or null if none has been set.
     * @return The current maneuver this Navigatior is on, or null if none has been set.
     */
    public NavigationUtils.Maneuver getCurrentManeuver(){
        return currentManeuver;
    }

    /**
     * Set the navigator's current position along the route.
     * @param position The current maneuver this navigator is on.
     */
    public void setCurrentManeuver(int position) {

        // Recorded first so the one second grace period in onNewLocation also covers changes made
        // by callers.
        locationManeuverChangeTimestamp = System.currentTimeMillis();

        // Removes the previous maneuver's drawing so only one maneuver is shown at a time.
        if (currentManeuver != null) {
            currentManeuver.remove();
        }

        final RouteManeuverOptions maneuver = routeOptions.getManeuvers().get(position);
        // A turn is drawn together with the maneuver after it, so position moves one forward; for
        // example a turn at 3 in a list of 6 draws from 4. The last maneuver is never advanced
        // past the end.
        if (maneuver.getDirection() != RouteManeuverOptions.Direction.STRAIGHT &&
                position + 1 < routeOptions.getManeuvers().size()) {
            position = position + 1;
        }
        currentManeuver = NavigationUtils.drawManeuver(map, routeOptions.getManeuvers(), position,
                8f, -1, 24f,
                -6047152);

        // Floor and camera follow the requested maneuver, not the advanced position.
        long floorId = maneuver.getFloorId();
        for (Building building : map.getBuildings()) {
            long selectedFloorId = building.getSelectedFloor().getId();
            if (floorId != selectedFloorId) {
                // Switches every building whose selected floor differs to the floor of this
                // maneuver, when that building has it.
                for (FloorOptions availableFloor : building.getFloorOptions()) {
                    if (floorId == availableFloor.getId()) {
                        building.selectFloor(availableFloor.getLevel());
                        break;
                    }
                }
            }
        }

        // Maneuvers without points leave the camera where it is.
        if (!maneuver.getPoints().isEmpty()) {
            final LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            for (PointOptions point : maneuver.getPoints()) {
                boundsBuilder.include(point.getLocation());
            }

            // move the camera to the start of the maneuver, facing along its bearing
            final CameraPosition camera = CameraPosition.builder(
                    map.getGoogleMap().getCameraPosition())
                    .target(maneuver.getPoints().get(0).getLocation())
                    .bearing(maneuver.bearing())
                    .build();
            map.getGoogleMap().animateCamera(CameraUpdateFactory.newCameraPosition(camera));
        }

        for (OnManeuverChangedListener listener : onManeuverChangedListeners) {
            // Listeners receive the advanced position, which may be one more than the one
            // requested.
            listener.onManeuverChanged(this, position);
        }
    }

    @Override
    public void onNewLocation(Location location) {

        // compare current time stamp with last time stamp when user location is in current maneuver
        // do not search for any previous maneuver in the grace period of 1 sec
        if ((System.currentTimeMillis() - locationManeuverChangeTimestamp) >= 1000L) {

            // Set the snapped location before any other location is processed
            LatLng closestLocation = locationWithinRouteThreshold(route, location);
            // The incoming location is changed in place, so later consumers see the snapped
            // coordinates.
            if (closestLocation != null) {
                location.setLatitude(closestLocation.latitude);
                location.setLongitude(closestLocation.longitude);
            } else {
                // A fix outside the accuracy radius of the route is not used for maneuver tracking
                // at all.
                if (!onManeuverChangedListeners.isEmpty()) {
                    for (OnManeuverChangedListener listener : onManeuverChangedListeners) {
                        listener.onRouteSnapFailed();
                    }
                }
                return;
            }

            // keep track of the closest maneuver so far
            float minDistance = Float.MAX_VALUE;
            int newManeuverPosition = -1;

            // check if current maneuver has ended
            if (currentManeuver != null) {
                // Starts from the current maneuver so the search below only moves forward unless a
                // later maneuver is closer.
                newManeuverPosition = currentManeuver.position;
                if (currentManeuver.maneuver != null
                        && !currentManeuver.maneuver.getPoints().isEmpty()) {
                    float distance = 0;
                    int pointSize = currentManeuver.maneuver.getPoints().size();
                    // The current maneuver has at least one point here.
                    PointOptions end = currentManeuver.maneuver.getPoints().get(pointSize - 1);
                    // check distance with the last point of current maneuver

                    distance = distanceBetweenLocations(new LatLng(location.getLatitude(),
                            location.getLongitude()), end.getLocation());

                    // if user is within two meters, we could be done
                    // with current maneuver, check the next one
                    if (Float.compare(distance, 2f) < 0) {
                        // Skips past both the maneuver and its direction part when both were
                        // drawn, matching the advance done in setCurrentManeuver.
                        int nextManeuverPosition = currentManeuver.position;
                        if (currentManeuver.maneuver != null) {
                            nextManeuverPosition++;
                        }
                        if (currentManeuver.direction != null) {
                            nextManeuverPosition++;
                        }
                        if (nextManeuverPosition < getManeuvers().size()
                                && onSameFloor(location,
                                routeOptions.getManeuvers().get(nextManeuverPosition))) {
                            // we are still closest to the end of the
                            // previous maneuver, start the next one
                            setCurrentManeuver(nextManeuverPosition);
                            return;
                        } else {
                            // Near the end of the last maneuver, or when the next one is on
                            // another floor, the maneuver is kept.
                            return;
                        }
                    }
                }
            }

            // check every maneuver for the shortest distance between each point and LKL
            List<RouteManeuverOptions> maneuvers = routeOptions.getManeuvers();
            for (int i = 0; i < maneuvers.size(); i++) {
                RouteManeuverOptions maneuver = maneuvers.get(i);
                // Maneuvers on other floors cannot be the closest one.
                if (!onSameFloor(location, maneuver)) {
                    // skip the maneuver entirely if it's not
                    // on the same floor as the current location
                    continue;
                }
                for (PointOptions point : maneuver.getPoints()) {
                    float distance = distanceBetweenLocations(
                            closestLocation, point.getLocation());
                    if (distance < minDistance) {
                        minDistance = distance;
                        newManeuverPosition = i;
                    }
                }
            }
            // Only moves forward: a closer earlier maneuver never replaces the current one.
            if (newManeuverPosition != -1
                    && (currentManeuver == null || newManeuverPosition > currentManeuver.position)) {
                // set the current maneuver if it's the closest yet
                setCurrentManeuver(newManeuverPosition);
            }
        }
    }

    private boolean onSameFloor(Location location, RouteManeuverOptions maneuver) {
        // Without a floor id in the location extras, every maneuver counts as being on the same
        // floor.
        return location.getExtras() == null
                || !location.getExtras().containsKey("com.dorvofen.location.LocationExtras.FloorId")
                || (location.getExtras().getLong("com.dorvofen.location.LocationExtras.FloorId")
                == maneuver.getFloorId());
    }

    private LatLng locationWithinRouteThreshold(Route route, Location location) {
        // The snap radius is the fix's own accuracy, so a coarser fix snaps from farther away.
        final float accuracyToUse = location.getAccuracy() > 0 ? location.getAccuracy() : DEFAULT_ACCURACY;
        final List<LatLng> routeStepPoints = new ArrayList<>();
        for (Point point : route.getPoints()) {
            routeStepPoints.add(point.getLocation());
        }

        // Route points are projected to planar x/y so closest point geometry can use plain
        // vectors.
        final List<Vector2D> points = Utils.convertToPoint(routeStepPoints);
        double lkl_x = Utils.lon2x(location.getLongitude());
        double lkl_y = Utils.lat2y(location.getLatitude());
        final Vector2D lkl = new Vector2D(lkl_x, lkl_y);

        final Vector2D closestCoordinate = getClosestCoordinateOnRoute(lkl, points);
        final LatLng reportedLocation = new LatLng(location.getLatitude(), location.getLongitude());
        final float distance = distanceBetweenLocationAndPoint(reportedLocation, closestCoordinate);
        // Distance is measured in meters on the globe, between the raw fix and the projected
        // closest point converted back.
        final boolean snapped = distance >= 0 && distance <= accuracyToUse;
        // Null means not snapped, including when the route has fewer than two points.
        return snapped ? new LatLng(Utils.y2lat(closestCoordinate.y), Utils.x2lng(closestCoordinate.x)) : null;
    }

    private float distanceBetweenLocationAndPoint(LatLng reportedCoordinate, Vector2D closestCoordinate) {
        float distance = 0;
        if (reportedCoordinate == null || closestCoordinate == null) {
            distance = Float.MAX_VALUE;
        } else {
            try {
                final float[] results = new float[1];
                Location.distanceBetween(reportedCoordinate.latitude, reportedCoordinate.longitude, Utils.y2lat(closestCoordinate.y), Utils.x2lng(closestCoordinate.x), results);
                distance = results[0];
            } catch (Exception ex) {
                PwLog.e(TAG, "Error occurs in distanceBetweenLocationAndPoint: " + ex.getMessage(), ex);
                distance = Float.MAX_VALUE;
            }
        }

        return distance;
    }

    private float distanceBetweenLocations(LatLng reportedCoordinate, LatLng closestCoordinate) {
        float distance = 0;
        if (reportedCoordinate == null || closestCoordinate == null) {
            distance = Float.MAX_VALUE;
        } else {
            try {
                final float[] results = new float[1];
                Location.distanceBetween(reportedCoordinate.latitude, reportedCoordinate.longitude, closestCoordinate.latitude, closestCoordinate.longitude, results);
                distance = results[0];
            } catch (Exception ex) {
                PwLog.e(TAG, "Error occurs in distanceBetweenLocationAndPoint: " + ex.getMessage(), ex);
                distance = Float.MAX_VALUE;
            }
        }

        return distance;
    }

    private Vector2D getClosestCoordinateOnRoute(Vector2D lkl, List<Vector2D> points) {
        if (lkl == null) {
            throw new IllegalArgumentException("searchPoint can't be null");
        }

        if (points == null) {
            throw new IllegalArgumentException("routePoints can't be null");
        }

        // A single point gives no segment, so the loop below leaves the result null.
        if (points.isEmpty()) {
            return null;
        }

        int pointCount = points.size();

        // Initialize variables to track the closest point information
        Vector2D closestPoint = null;

        Vector2D searchVector = new Vector2D();
        for (int i = 0; i < pointCount - 1; i++) {
            // Create vectors from source (A) to destination (B)
            Vector2D pointA = points.get(i);
            Vector2D pointB = points.get(i + 1);
            Vector2D vectorAB = pointB.subtract(pointA);

            // Create vector from source (A) to search (C)
            searchVector.x = lkl.x - pointA.x;
            searchVector.y = lkl.y - pointA.y;

            // Calculate scalar value 'r' for the current (adjacent pair) near point
            double r = 0.0;
            double innerProduct = searchVector.dotProduct(vectorAB);
            double ab2 = vectorAB.length();
            ab2 = ab2 * ab2;
            // r is the projection of the search point on AB as a fraction of AB; for example r =
            // 0.5 is its midpoint. A zero length segment gives NaN, which falls to the middle
            // branch.
            r = innerProduct / ab2;

            // Create the next point
            Vector2D currentPoint = null;
            // Clamps to the segment ends so the result always lies on the route.
            if (r < 0.0) {
                // Nearest to source point
                currentPoint = pointA;
            } else if (r > 1.0) {
                // Nearest to destination point
                currentPoint = pointB;
            } else {
                // Nearest to middle point of adjacent pair
                currentPoint = pointA.add(pointB.subtract(pointA).multiply(r));
                Vector2D interimPoint = new Vector2D();
                interimPoint.x = currentPoint.x;
                interimPoint.y = currentPoint.y;
                currentPoint = interimPoint;
            }

            // Calculate distance from the current point
            double currentDistance = distanceBetweenVector2D(lkl, currentPoint);

            // Compare distance with the closest point
            double closestDistance = distanceBetweenVector2D(lkl, closestPoint);

            // Strictly less keeps the earliest segment on ties.
            if (currentDistance < closestDistance) {
                closestPoint = currentPoint;
            }
        }

        return closestPoint;
    }

    private double distanceBetweenVector2D(Vector2D point1, Vector2D point2) {
        // If either point is null, return max
        if (point1 == null || point2 == null) {
            // Lets a null closestPoint lose to any real distance on the first segment.
            return Double.MAX_VALUE;
        }
        return Math.sqrt(((point2.x - point1.x) * (point2.x - point1.x))
                + ((point2.y - point1.y) * (point2.y - point1.y)));
    }

}
