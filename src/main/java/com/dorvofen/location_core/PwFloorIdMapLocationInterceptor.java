package com.dorvofen.location_core;

import android.location.Location;
import android.os.Bundle;

import java.util.Map;

/**
 * Handles the additional logic to configure the location extras before passing the location on.
 */
public class PwFloorIdMapLocationInterceptor extends PwLocationInterceptor {
    /**
     * May be null; then no floor id extra is ever added.
     */
    private Map<String, Long> mFloorIdMap;

    /**
     * @param floorIdMap stored floor id map items for resolving floor id to a string index value
     */
    public PwFloorIdMapLocationInterceptor(Map<String, Long> floorIdMap) {
        this.mFloorIdMap = floorIdMap;
    }
    /**
     * Adds the floor id and provider extras to the location and passes it along to the
     * listener previously set in {@link #setPwLocationListener(PwLocationListener)}
     *
     * The provider extra is set whenever a provider has been set. All other values will be
     * whatever was provided on the {@code location} parameter
     *
     * @param location the {@link Location} object to add the extras to
     */
    @Override
    final public void onLocationChanged(Location location) {
        //need a place to store the additional values, whatever location contains, just add to it
        // if not, create a bundle and inject that into the object
        if (null != location) {
            //get the string index value
            String mapIndex = getFloorIdMapKey(location);
            // Extras are edited in place, so the listener receives the same Location instance with
            // the added keys.
            Bundle extras = location.getExtras();
            if (null == extras) {
                //need to create it and attach it to the extras object
                extras = new Bundle();
                // Attaching before the puts below lets them land on the location's bundle without
                // a second setExtras call.
                location.setExtras(extras);
            }

            //get the value from the floorIdMap
            if (null != mFloorIdMap && mFloorIdMap.containsKey(mapIndex)) {
                //add the proper extra if we can match it
                extras.putLong("com.dorvofen.location.LocationExtras.FloorId", mFloorIdMap.get(mapIndex));
            }

            // Written after the floor id so the provider name always reflects the latest
            // setProvider call.
            if (null != provider) {
                extras.putString("com.dorvofen.location.LocationExtras.Provider", provider);
            }

            // Without a listener the location is still annotated, but nothing receives it.
            if (null != mPwLocationListener) {
                mPwLocationListener.onLocationChanged(location);
            }
        }
    }

    /**
     * Resolves the location extras bundle key in order to retrieve the proper floor key.
     * @param location Location object provided by the location engine
     * @return key to retrieve the value needed in the mFloorIdMap object.
     */
    protected String getFloorIdMapKey(Location location) {
        // Returns null when the location, its extras or the "mapIndex" entry is missing; a map
        // that contains a null key would then still match.
        String mapIndex = null;
        if (null != location) {
            Bundle extras = location.getExtras();
            if (null != extras && !extras.isEmpty()) {
                mapIndex = extras.getString(KEY_EXTRA_MAP_INDEX);
            }
        }
        return mapIndex;
    }

    /**
     * Status and enable/disable callbacks are deliberately ignored; only location changes are
     * forwarded.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }
}
