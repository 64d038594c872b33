package com.dorvofen.appframework.map.fragment.callbacks;

import android.support.annotation.NonNull;

import com.dorvofen.mapping.model.Building;

/**
 * Callback for when loading building map data finishes or fails.
 */
public interface OnBuildingMapDataLoadedCallback {
    /**
     * Building here is the mapping model type, not the boot model used by the building list.
     */
    void onFinishLoadingBuilding(@NonNull Building building);
    void onFailToLoadBuilding(@NonNull String error);
}
