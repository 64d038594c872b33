package com.dorvofen.appframework.map.providers;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.model.boot.Building;

/**
 * Simple static class for calling against the current active Module.
 */
public class ModuleLocationProvider {

    /**
     * The interface that should be implemented by the current active Module so that it can control
     * how to set the location provider.
     */
    public interface MapLocationProvider {
        boolean setLocationProvider(Building coreBuilding, com.dorvofen.mapping.model.Building building, String provider);
    }

    /**
     * @param coreBuilding the building from the app settings
     * @param building the mapping building
     * @param provider see {@link com.dorvofen.appframework.map.providers.LocationProviderConfig}
     * @return true if the request to set location provider was successful by the module (this should be the active module)
     */
    public static boolean setLocationProviderFromModules(Building coreBuilding, com.dorvofen.mapping.model.Building building, String provider) {
        boolean set = false;

        // Walks the module array backwards so the last registered module implementing
        // MapLocationProvider wins.
        for(int idx = AppFrameworkManager.getInstance().getModules().length-1; idx >= 0; idx--) {
            final AbsAppFrameworkModule currentModule = AppFrameworkManager.getInstance().getModules()[idx];
            if( currentModule instanceof MapLocationProvider) {
                // Use the last registered module that implements MapLocationProvider.
                set = ((MapLocationProvider)currentModule).setLocationProvider(coreBuilding, building, provider);
                // Only that one module is asked; a false result is returned as is, without trying
                // earlier modules.
                return set;
            }
        }

        // Reached only when no module implements MapLocationProvider, so false also covers "nobody
        // to ask".
        return set;
    }

}
