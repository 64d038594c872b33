package com.dorvofen.appframework.map.home2venue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.model.boot.Building;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.map.home2venue.fragment.H2VEnableLocationDialogFragment;
import com.dorvofen.appframework.map.utils.POIUtils;
import com.dorvofen.mapping.model.PointOptions;

import java.util.List;
import java.util.TreeMap;

/**
 * Util class that we can use for functionality needed anywhere within the home2venue feature.
 *
 */
public class HomeToVenueUtils {

    /**
     * Default distance in meters beyond which a location counts as outside the venue.
     */
    private static final int DEFAULT_VENUE_RADIUS = 150;

    /**
     * Default geofence radius in meters when a building has no positive configured radius.
     */
    public static final float DEFAULT_ANCHOR_GEOFENCE_RADIUS = 25;

    private static final String KEY_METADATA_PARKING_ACCESSIBLE = "accessibleParking";

    private static final String KEY_METADATA_PARKING_NEAREST = "nearestParking";

    private static final String KEY_METADATA_PARKING_ALTERNATE = "alternateParking";

    /**
     * Compares the location to the vendor POI and returns whether or not they are outside of the vicinity.
     */
    public static boolean isOutsideOfVenueVicinity(Location myLocation, LatLng vendorLatLng) {
        // Missing input is treated as inside the vicinity, returning false.
        if (myLocation == null || vendorLatLng == null) {
            return false;
        }
        float[] distance = new float[2];
        Location.distanceBetween(myLocation.getLatitude(),
                myLocation.getLongitude(),
                vendorLatLng.latitude,
                vendorLatLng.longitude,
                distance);
        float buildingMinDistance =  AppFrameworkManager.getInstance().getConfigurationValueAsFloat(
                "map.h2v_building_min_distance",
                DEFAULT_VENUE_RADIUS);
        // distance[0] holds the initial straight-line distance in meters; for example 200 m
        // against the 150 m default counts as outside.
        return distance[0] > buildingMinDistance;
    }

    /**
     * Uses the first matching building's radius when it is positive; otherwise falls back to the
     * configured or default radius.
     */
    public static float getRadius(long buildingId) {
        if (AppFrameworkManager.getInstance().getBuildingList() != null) {
            for (Building building : AppFrameworkManager.getInstance().getBuildingList()) {
                if (building.getId() == buildingId) {
                    // Get the geome settings for the building and its radius for the geofence.
                    float configRadius = building.getGeoSettings().getGeofenceRadius();
                    if (configRadius > 0) {
                        return configRadius;
                    }
                }
            }
        }

        return AppFrameworkManager.getInstance().getConfigurationValueAsFloat(
                "map.h2v_poi_geofence_radius",
                DEFAULT_ANCHOR_GEOFENCE_RADIUS);
    }

    /**
     * Will get the location of the anchor point for use in the navigation use case. This checks
     * the parking metadata to figure out where the anchor point is and returns the location. If
     * the anchor point metadata is missing, then the destination poi is used and that location
     * is returned.
     */
    public static LatLng getAnchorPointLocation(PointOptions destinationPoi, List<PointOptions> allBuildingPois, boolean accessible) {
        // Returns null only when no destination POI is given.
        LatLng location = null;

        if (destinationPoi != null) {
            location = destinationPoi.getLocation();

            String parkingPoiIdString = findParkingPoiIdString(destinationPoi, accessible);

            // We have a metadata key linking the destination POI a parking point for this POI
            if (!TextUtils.isEmpty(parkingPoiIdString)) {

                try {
                    // A non-numeric parking id is logged and the destination location is kept.
                    long parkingPoiId = Long.parseLong(parkingPoiIdString);

                    PointOptions parkingPoi
                            = POIUtils.findPointOptionById(parkingPoiId, allBuildingPois);
                    if (parkingPoi != null) {
                        // When the parking POI id is not among the given POIs, the destination
                        // location remains.
                        location = parkingPoi.getLocation();
                    }

                } catch (NumberFormatException e) {
                    LogWrap.e("Parking metadata needs to be a long.");
                }
            }
        }

        return location;
    }
    //
    // Checks that location is on. If not, the user is prompted to turn it on.
    //
    /**
     * @deprecated use HomeToVenueUtils.checkLocationStatus() to check the status.
     */
    @Deprecated
    public static void isLocationOn(Context context, FragmentManager fragmentManager) {
        boolean isLocationOn = checkLocationStatus(context);

        if (!isLocationOn) {
            H2VEnableLocationDialogFragment fragment = H2VEnableLocationDialogFragment.getInstance();
            fragment.show(fragmentManager, H2VEnableLocationDialogFragment.TAG);
        }
    }

    @SuppressLint("InlinedApi")
    public static boolean checkLocationStatus(Context context){
        boolean isLocationOn = true;

        if (context != null) {
            // From KitKat the LOCATION_MODE setting is read; a missing setting leaves the mode as
            // off, reporting location as disabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int locationMode = Settings.Secure.LOCATION_MODE_OFF;
                try {
                    locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }

                if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                    isLocationOn = false;
                }
            } else {
                // Before KitKat, location counts as on when any provider is listed as allowed.
                String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                if (TextUtils.isEmpty(locationProviders)) {
                    isLocationOn = false;
                }

            }
        } else {
            // A null context is reported as location off.
            isLocationOn = false;
        }

        return isLocationOn;
    }

    private static String findParkingPoiIdString(PointOptions destinationPoi, boolean accessible) {
        String parkingPoiIdString = null;

        // The cast assumes the metadata map is a TreeMap; any other map type throws
        // ClassCastException.
        TreeMap<String, String> parkingPoiMetaData = (TreeMap<String, String>) destinationPoi.getMetaData();

        if (parkingPoiMetaData != null) {
            String accessibleParkingPOI = parkingPoiMetaData.get(KEY_METADATA_PARKING_ACCESSIBLE);
            String nearestParkingPOI = parkingPoiMetaData.get(KEY_METADATA_PARKING_NEAREST);
            String alternateParkingPOI = parkingPoiMetaData.get(KEY_METADATA_PARKING_ALTERNATE);

            // Order of preference: accessible parking only when requested, then nearest, then
            // alternate, which may itself be null.
            if (accessible && !TextUtils.isEmpty(accessibleParkingPOI)) {
                LogWrap.d("Using accessible parking POI " + accessibleParkingPOI);
                parkingPoiIdString = accessibleParkingPOI;
            } else if (!TextUtils.isEmpty(nearestParkingPOI)) {
                LogWrap.d("Using nearest parking POI " + nearestParkingPOI);
                parkingPoiIdString = nearestParkingPOI;
            } else {
                // Fall back to the alternate POI
                LogWrap.d("Using alternate (fallback) parking POI " + alternateParkingPOI);
                parkingPoiIdString = alternateParkingPOI;
            }
        }

        return parkingPoiIdString;
    }
}
