/*
 * Process-wide holder of the map state shared between screens: the map manager, map, navigator,
 * active POI types, current route points and maneuvers, provider type and routing flags. Code
 * stores values through the setters and reads them back elsewhere. Only two lookups compute
 * anything: one over the active POI types and one over the floors of the manager's current
 * building. clear drops most of this state at once.
 */
package com.dorvofen.appframework.map;

import com.dorvofen.mapping.DorvofenMap;
import com.dorvofen.mapping.manager.Navigator;
import com.dorvofen.mapping.manager.DorvofenMapManager;
import com.dorvofen.mapping.model.Building;
import com.dorvofen.mapping.model.FloorOptions;
import com.dorvofen.mapping.model.PoiType;
import com.dorvofen.mapping.model.PointOptions;
import com.dorvofen.mapping.model.RouteManeuverOptions;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PwMapManagerBuilder {
    /**
     * Created lazily by getInstance and kept in this static field for the life of the process.
     */
    private static PwMapManagerBuilder mInstance = null;
    private DorvofenMapManager mPwMapManager = null;
    private DorvofenMap mPwMap = null;
    private Navigator mPwNavigator;
    private Set<PoiType> mActivePoiTypes = null;
    private List<PointOptions> mRoutingPwPointOptions;
    private List<RouteManeuverOptions> mRoutingManeuvers;
    /**
     * Display name of the provider most recently installed by MapModule.setLocationProvider.
     */
    private String mLocationProviderType;
    private boolean mIsRouting = false;
    private boolean mIsPoiToPoiRouting = false;


    private PwMapManagerBuilder() {
    }

    public static PwMapManagerBuilder getInstance(){
        if (mInstance == null) {
            mInstance = new PwMapManagerBuilder();
        }
        return mInstance;
    }

    public DorvofenMapManager getPwMapManager() {
        return mPwMapManager;
    }

    public void setPwMapManager(DorvofenMapManager pwMapManager) {
        this.mPwMapManager = pwMapManager;
    }

    public DorvofenMap getPwMap() {
        return mPwMap;
    }

    public void setPwMap(DorvofenMap pwMap) {
        this.mPwMap = pwMap;
    }

    public Navigator getPwNavigator() {
        return mPwNavigator;
    }

    public void setPwNavigator(Navigator mPwNavigator) {
        this.mPwNavigator = mPwNavigator;
    }

    public List<PointOptions> getRoutingPwPointOptions() {
        return mRoutingPwPointOptions;
    }

    public void setRoutingPwPointOptions(List<PointOptions> routingPwPointOptions) {
        this.mRoutingPwPointOptions = routingPwPointOptions;
    }

    public List<com.dorvofen.mapping.model.RouteManeuverOptions> getRoutingManeuvers() {
        return mRoutingManeuvers;
    }

    public void setRoutingManeuvers(List<com.dorvofen.mapping.model.RouteManeuverOptions>
                                           routingManeuvers) {
        this.mRoutingManeuvers = routingManeuvers;
    }

    public String getLocationProviderType() {
        return mLocationProviderType;
    }

    public void setLocationProviderType(String locationProviderType) {
        this.mLocationProviderType = locationProviderType;
    }

    public Set<PoiType> getActivePoiTypes() {
        return mActivePoiTypes;
    }

    public void setActivePoiTypes(Set<PoiType> validPoiTypes) {
        this.mActivePoiTypes = validPoiTypes;
    }

    /**
     * Linear search that returns the first type with the id, or null. setActivePoiTypes must have
     * been given a non-null set first, because the iterator is taken without a null check.
     */
    public PoiType getActivePoiTypeById(long id) {
        PoiType activePoiType = null;
        Iterator<PoiType> iter = mActivePoiTypes.iterator();

        while (iter.hasNext()) {
            PoiType poiType = iter.next();
            if (id == poiType.getId()) {
                activePoiType = poiType;
                break;
            }
        }

        return activePoiType;
    }

    public boolean isRoutingActive() {
        return mIsRouting;
    }

    public void setIsRouting(boolean isRouting) {
        this.mIsRouting = isRouting;
    }

    public boolean isPoiToPoiRouting() {
        return mIsPoiToPoiRouting;
    }

  public void setIsPoiToPoiRouting(boolean mIsPoiToPoiRouting) {
    this.mIsPoiToPoiRouting = mIsPoiToPoiRouting;
  }

  /**
   * Looks only at the floors of the manager's current building. Returns null when there is no
   * manager, no current building, no floor list or no floor with that id.
   */
  public FloorOptions getFloorById(long floorId) {
        FloorOptions foundFloorOptions = null;
        if (mPwMapManager != null) {
            Building building = mPwMapManager.getCurrentBuilding();
            if (building != null) {
                List<FloorOptions> floors = building.getFloorOptions();
                if (floors != null) {
                    for (FloorOptions floor : floors) {
                        if (floorId == floor.getId()) {
                            foundFloorOptions = floor;
                            break;
                        }
                    }
                }
            }
        }
        return foundFloorOptions;
    }

    /**
     * Resets every field except the routing maneuvers and the POI-to-POI flag, which keep their
     * values. Because the manager becomes null, MapModule.onFrameworkInit creates a new one the
     * next time it runs.
     */
    public void clear() {
        mPwMapManager = null;
        mPwMap = null;
        mPwNavigator = null;
        mActivePoiTypes = null;
        mRoutingPwPointOptions = null;
        mLocationProviderType = null;
        mIsRouting = false;
    }
}
