/*
 * Stateless static helpers that decide when geozones should be downloaded again and turn stored
 * geozones into platform geofences. sortGeozones orders a candidate list with
 * GeozoneDistanceComparator and caps it. The stop, start, radius and interval helpers all build on
 * that capped list. geozonesToGeofences and extractGeozoneIds both use the decimal string of the
 * geozone id, so added fences and removal ids line up.
 */
package com.dorvofen.locationmessaging.location.internal;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.dorvofen.locationmessaging.entities.Geozone;
import com.dorvofen.locationmessaging.internal.preferences.SecurePreferences;
import com.dorvofen.locationmessaging.internal.utils.GeozoneDistanceComparator;
import com.dorvofen.locationmessaging.log.Logging;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public final class LocationServiceHelper {
    private static final String TAG = "LocationServiceHelper";
    
    private LocationServiceHelper() {
    }

    public static boolean needGeozoneUpdate(Location currentLocation, SecurePreferences preferences) {
        boolean needUpdate = false;
        // Without a stored registration token or a current location, the method returns false.
        if (preferences.contains("lm_gcm_registration_token") && currentLocation != null) {
            boolean timeMatches = false;
            long prevDownloadTime = preferences.getLong("lm_location_prev_download_time", -1);
            // A missing stamp reads as -1, so a first run counts as due. Otherwise more than
            // 86,400,000 ms (24 hours) must have passed.
            if (prevDownloadTime <= 0) {
                timeMatches = true;
            } else if (Calendar.getInstance().getTimeInMillis() - prevDownloadTime > 86400000L) {
                timeMatches = true;
            }

            // Starting at true means that a device with no stored download coordinates is due on
            // distance alone.
            boolean distanceMatches = true;
            if (preferences.contains("lm_location_prev_download_lat") && preferences.contains("lm_location_prev_download_lon")) {
                // Coordinates are stored as the raw long bits of each double and decoded here with
                // longBitsToDouble.
                double prevDownloadLat = Double.longBitsToDouble(preferences.getLong("lm_location_prev_download_lat", 0));
                double prevDownloadLon = Double.longBitsToDouble(preferences.getLong("lm_location_prev_download_lon", 0));
                Location prevDownloadLocation = new Location("");
                prevDownloadLocation.setLatitude(prevDownloadLat);
                prevDownloadLocation.setLongitude(prevDownloadLon);

                // distanceTo returns metres, so the threshold is 50 km. For example, a download 10
                // hours ago plus a 60 km move gives timeMatches false and distanceMatches true, so
                // needUpdate is true.
                distanceMatches = currentLocation.distanceTo(prevDownloadLocation) >= 50000.0F;
            } 

            needUpdate = timeMatches || distanceMatches;
        }
        return needUpdate;
    }

    public static float monitoringRadius(Location location, List<Geozone> geozones) {
        float radius = 0f;

        // Returns 0 for a null location or a null or empty list.
        if (location != null && geozones != null && geozones.size() != 0) {
            // The sort reorders the caller's list in place. The radius is the distance in metres
            // to the last entry of the sorted, capped list.
            List<Geozone> geozonesNeedToMonitor = sortGeozones(geozones, location);
            
            Geozone farthestGeozone = geozonesNeedToMonitor.get(geozonesNeedToMonitor.size() - 1);

            float[] results = new float[1];
            Location.distanceBetween(farthestGeozone.latitude(), farthestGeozone.longitude(), 
                    location.getLatitude(), location.getLongitude(), results);
            radius = results[0];
        }
        
        return radius;
    }

    public static long significantLocationUpdateInterval(Location currentLocation, List<Geozone> availableGeozones) {
        long interval = 0L;

        if (currentLocation == null) {
            // Without a location, the interval falls back to 240,000 ms.
            interval = 240000L;
        } else {
            float radius = monitoringRadius(currentLocation, availableGeozones);
            // For example, a radius of 10,000 m gives 1000 * 10000 / 0.83 / 20 ≈ 602,409 ms. Any
            // radius up to about 1,992 m, including 0 from an empty list, hits the 120,000 ms
            // floor below.
            interval = (long) (1000.0F * radius / 0.83F / 20.0F);
            if (interval <= 120000L) {
                interval = 120000L;
            }
        }
        
        return interval;
    }

    public static List<Geozone> geozonesToStopMonitoring(
            List<Geozone> availableGeozones,
            List<Geozone> monitoredGeozones,
            Location lastLocation) {
        // If either list is null, the monitored list is returned as is. Otherwise the result holds
        // the monitored zones absent from the sorted, capped available list, or null when there
        // are none; the available list is reordered in place.
        if (availableGeozones != null && monitoredGeozones != null) {
            List<Geozone> geozonesNeedToMonitor = sortGeozones(availableGeozones, lastLocation);
            monitoredGeozones = leftOnly(monitoredGeozones, geozonesNeedToMonitor);
        }
        return monitoredGeozones;
    }

    public static List<Geozone> geozonesToStartMonitoring(
            List<Geozone> availableGeozones,
            Location lastLocation) {
        if (availableGeozones == null) {
            return null;
        } else {
            return sortGeozones(availableGeozones, lastLocation);
        }
    }

    /**
     * Sorts in place around lastLocation. A sort failure is logged and the list keeps its current
     * order. A list of more than 98 entries is cut to its first 98 as a subList view backed by the
     * input.
     */
    public static List<Geozone> sortGeozones(List<Geozone> geozones, Location lastLocation) {
        if (geozones != null && geozones.size() != 0) {
            try {
                Collections.sort(geozones, new GeozoneDistanceComparator(lastLocation));
            } catch (Exception e) {
                Logging.e(TAG, "Failed to sort Geo zones", e);
            }
            if (geozones.size() > 98) {
                geozones = geozones.subList(0, 98);
            }
        }
        return geozones;
    }

    public static List<Geofence> geozonesToGeofences(List<Geozone> geozones) {
        List<Geofence> geofences = null;
        if (geozones != null) {
            geofences = new ArrayList<Geofence>();
            
            for (Geozone geozone : geozones) {
                // Null zones and zones with a zero or negative radius are skipped. Each fence uses
                // the id's decimal string as its request id, fires on enter and exit, and never
                // expires.
                if (geozone != null && !(geozone.radius() <= 0)) {
                    Geofence geofence = new Geofence.Builder()
                            .setRequestId(String.valueOf(geozone.id()))
                            .setCircularRegion(
                                    geozone.latitude(),
                                    geozone.longitude(),
                                    geozone.radius())
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                            .setExpirationDuration(Geofence.NEVER_EXPIRE)
                            .build();

                    geofences.add(geofence);
                }
            }

            // If every zone was skipped or the input was empty, the method returns null rather
            // than an empty list.
            if (geofences.size() <= 0) {
                geofences = null;
            }
        }
        return geofences;
    }

    public static List<String> extractGeozoneIds(List<Geozone> geozones) {
        List<String> geozoneRequestIds = null;
        if (geozones != null) {
            geozoneRequestIds = new ArrayList<String>();
            
            for (Geozone geozone : geozones) {
                // Ids use the same String.valueOf form as the request ids in geozonesToGeofences,
                // so they name the same fences.
                geozoneRequestIds.add(String.valueOf(geozone.id()));
            }

            // Empty input yields null, not an empty list.
            if (geozoneRequestIds.size() <= 0) {
                geozoneRequestIds = null;
            }
        }
        return geozoneRequestIds;
    }

    public static List<Geozone> leftOnly(List<Geozone> left, List<Geozone> right) {
        List<Geozone> leftOutter = null;

        if (left != null) {
            // A null right list returns left itself, not a copy. Otherwise membership uses
            // List.contains, so it follows Geozone.equals; null left entries are dropped, and an
            // empty result becomes null.
            if (right == null) {
                leftOutter = left;
            } else {
                leftOutter = new ArrayList<Geozone>();
                for (Geozone geozone : left) {
                    if (geozone != null && !right.contains(geozone)) {
                        leftOutter.add(geozone);
                    }
                }
                
                if (leftOutter.size() == 0) {
                    leftOutter = null;
                }
            }
        }

        return leftOutter;
    }

    public static Location getLastLocation(GoogleApiClient mGoogleApiClient) {
        Location lastLocation;

        try {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            // This method never returns null. A missing fix, a permission denial or any other
            // failure each yield a freshly constructed Location with no coordinates set.
            if (lastLocation == null) {
                lastLocation = new Location("");
            }
        } catch (SecurityException e ) {
            Logging.e(TAG, "Couldn't get current location due to permissions denial.", e);
            lastLocation = new Location("");
        } catch (Exception e) {
            Logging.e(TAG, "Couldn't retrieve current location.", e);
            lastLocation = new Location("");
        }

        return lastLocation;

    }
}
