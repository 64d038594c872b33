package com.dorvofen.mapping.model;

import android.support.v4.util.LongSparseArray;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.dorvofen.core.exceptions.PwException;
import com.dorvofen.mapping.DorvofenMap;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Building represents a {@link com.dorvofen.mapping.model.Floor} container.
 */
public class Building implements GoogleMap.OnCameraChangeListener {

    private Floor selectedFloor;
    private boolean visible;

    private Set<OnFloorChangedListener> onFloorChangedListeners;

    private BuildingOptions options;

    private DorvofenMap map;
    private Map<Long, PoiType> poiTypes;

    private float previousZoom;

    private String name;
    private long id;
    private String streetAddress;
    private String venueGuid;
    private long initialFloor = 1;
    private LatLng location;
    private final List<FloorOptions> floorOptions;
    private final LongSparseArray<FloorOptions> floorOptionsByLevel = new LongSparseArray<>();
    private final TileOverlayOptionsFactory tileOverlayOptionsFactory;

    /**
     * public Constructor. Registers itself for camera changes on the map and selects the initial floor.
     *
     * @param map
     * @param options
     * @throws PwException
     */
    public Building(DorvofenMap map, BuildingOptions options)
    throws PwException {
        onFloorChangedListeners = new HashSet<>();
        previousZoom = 0f;
        // Validation happens before the listener is registered, so a rejected building is never
        // added as a camera listener. options must not be null, because areComplete is called on
        // it.
        if (map == null || !options.areComplete()) {
            throw new PwException("Cannot create building with incomplete BuildingOptions");
        }

        this.map = map;
        this.options = options;
        poiTypes = options.getTypes();

        // The camera listener is registered before the floors are loaded. onCameraChange skips
        // the floor while selectedFloor is null.
        map.addOnCameraChangedListener(this);

        name = options.getName();
        id = options.getId();
        streetAddress = options.getStreetAddress();
        venueGuid = options.getVenueGuid();
        initialFloor = options.getInitialFloor();

        location = options.getLocation();

        floorOptions = options.getFloors();

        // Floors are indexed by level, not by id. Two floors with the same level leave only the
        // last one in this index.
        for (FloorOptions fo : floorOptions) {
            floorOptionsByLevel.put(fo.getLevel(), fo);
        }

        tileOverlayOptionsFactory = TileOverlayOptionsFactory.create(map.getContext());

        // The floor is chosen by level. If no floor has initialFloor as its level, nothing is
        // selected and selectedFloor stays null.
        selectFloor(initialFloor);
    }

    /**
     * Each Floor has a unique id as well as a Level. Floor Id is not to be confused with Level.
     *
     * @param floorId
     * @return -1 if no level applies
     */
    public long getFloorLevelFromId(long floorId) {
        // This returns -1 when no floor has this id. The result is a level, not an index.
        long level = -1;
        for (FloorOptions floorOption : floorOptions) {
            if (floorOption.getId() == floorId) {
                level = floorOption.getLevel();
                break;
            }
        }
        return level;
    }

    /**
     * @return name of building
     */
    public String getName() {
        return name;
    }

    /**
     * @return id of building
     */
    public long getId() {
        return id;
    }

    /**
     * @return streetAddress of building
     */
    public String getStreetAddress() {
        return streetAddress;
    }

    /**
     * @return guid identifying the venue
     */
    public String getVenueGuid() {
        return venueGuid;
    }

    /**
     * @return the level of the floor that should be selected initially
     */
    public long getInitialFloor() {
        return initialFloor;
    }

    /**
     * @return the list of floors
     */
    public List<FloorOptions> getFloorOptions() {
        return floorOptions;
    }

    /**
     * @return the location of the building
     */
    public LatLng getLocation() {
        return location;
    }

    /**
     * @return the BuildingOptions used to construct this building
     */
    public BuildingOptions getBuildingOptions() {
        return options;
    }

    /**
     * @return options of the initial floor for this building based on the options provided
     */
    public FloorOptions initialFloor() {
        // The lookup is by level. It returns null when no floor has the initialFloor level.
        return floorOptions != null && !floorOptions.isEmpty() ? floorOptionsByLevel.get(initialFloor) : null;
    }

    /**
     * @return the currently displayed {@link com.dorvofen.mapping.model.Floor} of this building
     */
    public Floor getSelectedFloor() {
        return selectedFloor;
    }

    /**
     * Select a floor on the building by floor's {@link FloorOptions#getId() id}
     *
     * @param id
     */
    public void selectFloorById(long id) {
        // The id is translated to a level, and the first floor with a matching id is the one used.
        for (FloorOptions floorOption : floorOptions) {
            if (floorOption.getId() == id) {
                selectFloor(floorOption.getLevel());
                break;
            }
        }
    }

    /**
     * Select a floor on the building
     *
     * @param level Level of Floor to make the selected floor
     */
    public void selectFloor(long level) {
        // An unknown level is ignored: the current floor and its listeners are left untouched.
        FloorOptions newFloor = floorOptionsByLevel.get(level);
        if (newFloor != null) {
            // Cached tiles belong to the floor being left, so they are cleared before the new
            // floor's overlay is built.
            tileOverlayOptionsFactory.clearCachedTiles();

            setVisible(false);
            List<PoiType> typeFilter = null;
            if (selectedFloor != null) {
                // The POI type filter is taken from the old floor before it is removed, then
                // applied again to the new floor.
                typeFilter = selectedFloor.getPoiFilters();
                selectedFloor.remove();
            }
            selectedFloor = new Floor(map,
                    newFloor,
                    poiTypes,
                    tileOverlayOptionsFactory.getTileOverlayOptions(newFloor));
            if (typeFilter != null) {
                selectedFloor.filterPoisByType(typeFilter);
            }
            // Showing the floor also pushes the current camera zoom to it, and listeners are told
            // only after it is visible.
            setVisible(true);
            notifyOnFloorChangedListeners();
        }
    }

    /**
     * Set the selected floor's visibility
     *
     * @param visible visible or invisible
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (selectedFloor != null) {
            selectedFloor.setVisible(visible);
            // This is applied on every visibility change so the floor matches the camera zoom
            // right away, not only on the next camera change.
            selectedFloor.handleZoomLevelChanged(map.getGoogleMap().getCameraPosition().zoom);
        } else {
            if (visible) {
                // With no floor selected, making the building visible tries to select the initial
                // floor. selectFloor then calls back into this method once a floor exists.
                selectFloor(initialFloor);
            }
        }
    }

    /**
     * Set the filtered PoiTypes. Only {@link Poi Pois} of the
     * filtered types will be displayed.
     *
     * @param visibleTypes
     */
    public void filterPoisByType(List<PoiType> visibleTypes) {
        // This throws NullPointerException if no floor has been selected.
        selectedFloor.filterPoisByType(visibleTypes);
        // force update
        setVisible(visible);
    }

    /**
     * Remove any previous PoiType filtering
     */
    public void clearPoiTypeFilter() {
        selectedFloor.clearPoiTypeFilter();
        // force update
        setVisible(visible);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        float cameraZoomLevel = cameraPosition.zoom;
        // Camera changes that keep the same zoom, such as a pan, do not call the floor.
        if (cameraZoomLevel != previousZoom) {
            if (selectedFloor != null) {
                selectedFloor.handleZoomLevelChanged(cameraZoomLevel);
            }
            previousZoom = cameraZoomLevel;
        }
    }

    /**
     * Add an {@link OnFloorChangedListener} to this building
     * so you can be notified when the selected floor changes
     *
     * @param listener The listener to add
     */
    public void addOnFloorChangedListener(OnFloorChangedListener listener) {
        onFloorChangedListeners.add(listener);
        // A new listener is told the current floor at once. selectedFloor must not be null here.
        listener.onFloorChanged(this, selectedFloor.getId());
    }

    /**
     * Remove an {@link OnFloorChangedListener} from this building
     *
     * @param listener The listener to remove
     */
    public void removeOnFloorChangedListener(OnFloorChangedListener listener) {
        onFloorChangedListeners.remove(listener);
    }

    //
    // Private
    //

    private void notifyOnFloorChangedListeners() {
        for (OnFloorChangedListener listener : onFloorChangedListeners) {
            listener.onFloorChanged(this, selectedFloor.getId());
        }
    }

    /**
     * Triggered when the selected floor is changed.
     */
    public interface OnFloorChangedListener {

        /**
         * Triggered when the selected floor is changed.
         *
         * @param building The building of the floor changed
         * @param floorId  The id of the floor selected
         */
        void onFloorChanged(Building building, long floorId);
    }
}
