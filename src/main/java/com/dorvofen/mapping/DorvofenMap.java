/*
 * Wraps a GoogleMap, keeping at most one Building per id and fanning camera changes out to any
 * number of listeners. The constructor installs a private delegate as the map's camera listener,
 * so callers register through addOnCameraChangedListener and removeOnCameraChangedListener rather
 * than on the GoogleMap itself. Buildings and routes receive this wrapper when they are created.
 */
package com.dorvofen.mapping;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.dorvofen.core.exceptions.PwException;
import com.dorvofen.mapping.model.Building;
import com.dorvofen.mapping.model.BuildingOptions;
import com.dorvofen.mapping.model.Route;
import com.dorvofen.mapping.model.RouteOptions;

import java.util.ArrayList;
import java.util.List;

public class DorvofenMap {
    private GoogleMap map;
    private Context context;
    /**
     * Initialized before the constructor body runs, so it already exists when it is installed on
     * the map.
     */
    private DelegateOnCameraChangedListener listener = new DelegateOnCameraChangedListener();
    private final LongSparseArray<Building> buildingsById = new LongSparseArray<>();

    DorvofenMap(Context context, GoogleMap map) {
        this.map = map;
        // Replaces any camera listener already set on the GoogleMap; setting another one directly
        // on the map later would cut off this delegate.
        this.map.setOnCameraChangeListener(listener);
        this.map.setIndoorEnabled(false);
        // Keeps the application context so the wrapper does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public GoogleMap getGoogleMap(){
        return map;
    }

    public Building addBuilding(BuildingOptions options) throws PwException {
        // Keyed by the options id: a second call with a known id returns the existing building and
        // ignores the new options.
        Building building = buildingsById.get(options.getId());
        if(building == null){
            building = new Building(this, options);
            buildingsById.put(options.getId(), building);
        }

        return building;
    }

    public List<Building> getBuildings(){
        // Returns a new list in ascending id order, since LongSparseArray keeps its keys sorted.
        List<Building> buildings = new ArrayList<>(buildingsById.size());
        for(int i = 0; i < buildingsById.size(); i++){
            buildings.add(buildingsById.valueAt(i));
        }

        return buildings;
    }

    public Building getBuilding(long buildingId){
        return buildingsById.get(buildingId);
    }

    public Route addRoute(RouteOptions options){
        // Routes are not stored; each call creates a new one.
        return new Route(this, options);
    }

    public Context getContext() {
        return context;
    }

    public void addOnCameraChangedListener(GoogleMap.OnCameraChangeListener listener){
        this.listener.addOnCameraChangedListener(listener);
    }

    public void removeOnCameraChangedListener(GoogleMap.OnCameraChangeListener listener){
        this.listener.removeOnCameraChangedListener(listener);
    }

    private static class DelegateOnCameraChangedListener implements GoogleMap.OnCameraChangeListener{
        private List<GoogleMap.OnCameraChangeListener> listeners = new ArrayList<>();
        public void addOnCameraChangedListener(GoogleMap.OnCameraChangeListener listener){
            listeners.add(listener);
        }

        public void removeOnCameraChangedListener(GoogleMap.OnCameraChangeListener listener){
            listeners.remove(listener);
        }

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // Listeners run in registration order. One added twice is called twice, and each
            // remove drops one occurrence.
            for(GoogleMap.OnCameraChangeListener listener : listeners){
                listener.onCameraChange(cameraPosition);
            }
        }
    }
}
