/*
 * Names the map module's preferences and stores the map mode in a private preferences file of its
 * own. That file is separate from the framework-wide preferences, where the location-provider keys
 * are written. Each map-mode accessor treats a null context as nothing to do.
 */
package com.dorvofen.appframework.map;

import android.content.Context;
import android.content.SharedPreferences;

public class MapSharedPrefs {
  public static final String MAP_SHARED_PREFS = "map.shared_prefs";

  //Keys used in the SharedPreferences.
  public static final String PREFS_MAP_MODE = "map.mode";
  public static final String PREFS_LOCATION_PROVIDER = "map.location_provider";
  public static final String PREFS_GEOFENCE_DEBUG = "map.geofence_debug";
  public static final String PREFS_LOCATION_PROVIDER_CONFIG_DEBUG = "map.location_provider_debug";

  /**
   * Mixes the preferences file name with key names; MapModule.deleteAppSpecificCache hands the
   * whole list to the settings cache for deletion.
   */
  private static String[] mSharedPrefs = {
          MAP_SHARED_PREFS,
          PREFS_LOCATION_PROVIDER,
          PREFS_MAP_MODE,
          PREFS_GEOFENCE_DEBUG,
          PREFS_LOCATION_PROVIDER_CONFIG_DEBUG
  };

  /**
   * Returns defaultMapMode when the context is null or no mode has been saved.
   */
  public static int getSavedLocationMode(final Context context, final int defaultMapMode) {
    int returnMapMode = defaultMapMode;
    if (context != null) {
      SharedPreferences preferences = context.getSharedPreferences(MAP_SHARED_PREFS,
              Context.MODE_PRIVATE);
      returnMapMode = preferences.getInt(PREFS_MAP_MODE, defaultMapMode);
    }
    return returnMapMode;

  }

  public static void setSavedLocationMode(final Context context, final int mode) {
    if (context != null) {
      SharedPreferences preferences = context.getSharedPreferences(MAP_SHARED_PREFS,
              Context.MODE_PRIVATE);
      preferences.edit().putInt(PREFS_MAP_MODE, mode).apply();
    }
  }

  public static void clearSavedLocationMode(final Context context) {
    if (context != null) {
      SharedPreferences preferences = context.getSharedPreferences(MAP_SHARED_PREFS,
              Context.MODE_PRIVATE);
      preferences.edit().remove(PREFS_MAP_MODE).apply();
    }
  }

  /**
   * Returns the array itself, so a caller's changes affect later calls.
   */
  public static String[] getCustomSharedPreferences() {

    return mSharedPrefs;
  }

}
