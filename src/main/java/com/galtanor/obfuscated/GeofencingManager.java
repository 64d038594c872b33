/*
 * Tracks a set of geofence shapes and turns position updates into enter and leave events for
 * registered listeners. checkAll walks every stored geometry, and checkGeometry compares the
 * coordinate with that shape's own entered or exited flag, so an event fires only on a change of
 * state. Events are posted to the given Handler, so listeners run later on that handler's thread
 * rather than inside checkAll.
 */
package com.galtanor.obfuscated;

import android.os.Handler;

import com.galtanor.slutilities.geofencing.interfaces.SLGeofencing;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.SLCoordinate3D;

import java.util.ArrayList;
import java.util.List;

public class GeofencingManager implements SLGeofencing {
    private List<SLGeofencingListener> listeners = new ArrayList<>();
    private List<SLGeometry> geometries = new ArrayList<>();
    /**
     * Every listener callback is posted here; the two lists themselves are read and changed
     * directly on the calling thread.
     */
    final Handler handler;

    public GeofencingManager(Handler handler) {
        this.handler = handler;
    }

    private void notifyEntered(final SLGeometry geometry) {
        for (final SLGeofencingListener listener : listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.didEnterGeometry(geometry);
                }
            });
        }
    }

    private void notifyLeft(final SLGeometry geometry) {
        for (final SLGeofencingListener listener : listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.didLeaveGeometry(geometry);
                }
            });
        }
    }

    /**
     * A coordinate that is neither inside nor outside changes nothing. If the coordinate is inside
     * while the shape is already entered, the outside test is still evaluated. Example: a geometry
     * added twice is checked twice per checkAll, yet fires only once, because the second pass
     * finds it already entered.
     */
    public void checkGeometry(GeofenceGeometry geometry, SLCoordinate3D coordinate) {
        if (geometry.isInside(coordinate) && !geometry.isEntered()) {
            notifyEntered(geometry);
            geometry.markEntered();
        } else if (geometry.isOutside(coordinate) && !geometry.isExited()) {
            notifyLeft(geometry);
            geometry.markExited();
        }
    }

    public void checkAll(SLCoordinate3D coordinate) {
        for (SLGeometry geometry : geometries) {
            if (geometry instanceof GeofenceGeometry) {
                checkGeometry((GeofenceGeometry) geometry, coordinate);
            }
        }
    }

    @Override
    public void addGeometry(SLGeometry geometry) {
        if (!(geometry instanceof GeofenceGeometry)) {
            throw new IllegalArgumentException("Only Geometries provided by Example Vendor allowed!");
        }
        geometries.add(geometry);
    }

    @Override
    public void addGeometry(List<SLGeometry> geofenceGeometriesList) {
        // A non-GeofenceGeometry partway through the list throws, leaving the items before it
        // added.
        for (SLGeometry geometry : geofenceGeometriesList) {
            this.addGeometry(geometry);
        }
    }

    @Override
    public void addListener(SLGeofencingListener listener) {
        listeners.add(listener);
    }

    @Override
    public void clearGeometryList() {
        // Removing from a copy avoids changing geometries while iterating over it. The clear
        // afterwards drops any duplicates left over, since each remove takes out only one
        // occurrence.
        removeGeometry(new ArrayList<>(geometries));
        geometries.clear();
    }

    @Override
    public void removeGeometry(SLGeometry slGeometry) {
        if (!(slGeometry instanceof GeofenceGeometry)) {
            throw new IllegalArgumentException("Only Geometries provided by Example Vendor allowed!");
        }
        geometries.remove(slGeometry);
    }

    @Override
    public void removeGeometry(List<SLGeometry> geofenceGeometriesList) {
        for (SLGeometry geometry : geofenceGeometriesList) {
            removeGeometry(geometry);
        }
    }

    @Override
    public void removeListener(SLGeofencingListener listener) {
        listeners.remove(listener);
    }
}
