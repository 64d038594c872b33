package com.dorvofen.appframework.map.utils;

import android.content.res.Resources;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.dorvofen.mapping.model.PointOptions;

import java.util.Locale;

public class DistanceUtils {
  public static final int DISTANCE_TYPE_MILE = 0;
  public static final int DISTANCE_TYPE_KILOMETER = 1;

  /**
   * Calculates distance from meters
   *
   * @param meters       - distance to convert from meters
   * @param distanceType - desired conversion to
   * @return distance converted from meters
   */
  public static float calculateDistanceFromMeters(float meters, int distanceType) {
    switch (distanceType) {
      case DISTANCE_TYPE_MILE:
        // 1609.344 meters per international mile.
        return (meters / 1609.344f);
      case DISTANCE_TYPE_KILOMETER:
        return (meters * 0.001f);
      default:
        // Unknown distance types give -1 instead of throwing.
        return -1.0f;
    }
  }

  /**
   * Gets the appropriate default distance type based on user locale
   */
  public static int getDistanceType() {
    // Only the US and the "mmr" ISO3 code use miles; every other country defaults to kilometers.
    String currentLocale = Resources.getSystem().getConfiguration().locale.getISO3Country();
    if (currentLocale.equalsIgnoreCase(Locale.US.getISO3Country())
        || currentLocale.equalsIgnoreCase("mmr")) {
      return DISTANCE_TYPE_MILE;
    } else {
      return DISTANCE_TYPE_KILOMETER;
    }
  }

  /**
   * Calculates distance from location to PointOptions
   *
   * @param location      - user location
   * @param pointsOptions - desired PointsOptions
   * @return distance calculated from location
   */
  public static double calculateDistanceFromLocationToPoint(Location location,
      PointOptions pointsOptions) {
    if (location == null || pointsOptions == null) {
      // -1 marks a missing input, so callers must check for it before using the result as a
      // distance.
      return -1;
    }

    // distanceBetween fills index 0 with the distance in meters and index 1 with the initial
    // bearing; only the distance is returned.
    float[] dist = new float[2];
    LatLng loc2 = pointsOptions.getLocation();
    Location.distanceBetween(location.getLatitude(), location.getLongitude(), loc2.latitude, loc2
        .longitude, dist);
    return dist[0];
  }

}
