/*
 * Builds and drives a location display layer for a map: the Builder collects two flags for
 * blue-dot display and smoothing, and the package-private constructor creates a MyLocationLayer
 * from the provider, map and building and applies those flags. Nearly every public call forwards
 * to that layer. start and stop switch location updates on and off and keep a local tracking flag
 * in step. As a building floor listener, it passes each floor change to the layer first and then
 * to an optional outside listener.
 */
package com.dorvofen.mapping.bluedot;

import android.location.Location;

import com.dorvofen.core.PwLog;
import com.dorvofen.location_core.PwLocationProvider;
import com.dorvofen.mapping.DorvofenMap;
import com.dorvofen.mapping.model.Building;

public class LocationManager implements Building.OnFloorChangedListener {
    public interface LocationListener {
        void onLocationUpdate(Location location);
    }

    public interface ModifyLocationListener
    {
        /**
         * Fires when a new location is received.
         *
         * @param newLocation
         *            The new {@link Location}
         */
        void onNewLocation(Location newLocation);
    }

    /**
     * Both flags start false, so a plain new Builder().build(...) gives a layer with blue dot and
     * smoothing disabled.
     */
    public static final class Builder {
        boolean bluedotEnable;
        boolean bluedotSmooth;

        public Builder() {
            this.bluedotEnable = false;
            this.bluedotSmooth = false;
        }

        public Builder bluedotEnable(boolean enable) {
            bluedotEnable = enable;
            return this;
        }

        public Builder bluedotSmooth(boolean smooth) {
            bluedotSmooth = smooth;
            return this;
        }

        public LocationManager build(PwLocationProvider location, DorvofenMap map,
                                     Building building) {
            return new LocationManager(location, map, building, bluedotEnable, bluedotSmooth);
        }
    }

    private static final String TAG = LocationManager.class.getSimpleName();
    private PwLocationProvider provider;
    private MyLocationLayer locationLayer;
    private Building.OnFloorChangedListener floorChangedListener;
    /**
     * Set to true only by start and to false only by stop; it records those calls, not the layer's
     * own state.
     */
    private boolean trackingLocation;

    public void addOnLocationUpdateListener(LocationManager.LocationListener listener) {
        locationLayer.addOnLocationUpdateListener(listener);
    }

    public void removeOnLocationUpdateListener(LocationManager.LocationListener listener) {
        locationLayer.removeOnLocationUpdateListener(listener);
    }

    /**
     * The provider is kept here as well as in the layer so that getFirstUpdateTime can read it
     * directly.
     */
    LocationManager(PwLocationProvider provider, DorvofenMap map, Building building,
                    boolean enableBluedot, boolean enableSmoothing) {
        this.provider = provider;
        locationLayer = new MyLocationLayer(provider, map, building);
        locationLayer.setBluedotEnable(enableBluedot);
        locationLayer.setBlueDotSmoothingEnabled(enableSmoothing);
    }

    public void start() {
        if(locationLayer != null) {
            locationLayer.requestLocationUpdates();
            locationLayer.toggleVisibility(true);
            trackingLocation = true;
        }
    }

    /**
     * Stops updates and clears the tracking flag, but does not change the layer's visibility,
     * which start set to shown.
     */
    public void stop() {
        if (locationLayer != null) {
            locationLayer.removeLocationUpdates();
            trackingLocation = false;
        }
    }

    public void setMyLocationMode(int mode) {
        locationLayer.setMyLocationMode(mode);
    }

    public boolean isTrackingLocation() {
        return trackingLocation;
    }

    public Location getMyLocation() {
        return locationLayer.getMyLocation();
    }

    /**
     * Only one such listener is passed on per call.
     */
    public void setModifyLocationListener(ModifyLocationListener locationListener){
        locationLayer.setModifyLocationListener(locationListener);
    }

    public void setFloorChangedListener(Building.OnFloorChangedListener listener) {
        floorChangedListener = listener;
    }
    public long getFirstUpdateTime(){
        // No provider is set when the app chose none; there is then no first update.
        return provider != null ? provider.getFirstUpdateTime() : 0;
    }
    /**
     * The layer is told of the new floor before any registered listener; with no listener set,
     * only the layer and the debug log see the change.
     */
    @Override
    public void onFloorChanged(Building building, long floorId) {
        PwLog.d(TAG,  "floor changed to " + floorId + " for Building: " + building.getName());
        locationLayer.onFloorChanged(building, floorId);
        if (floorChangedListener != null) {
            floorChangedListener.onFloorChanged(building, floorId);
        }
    }
}
