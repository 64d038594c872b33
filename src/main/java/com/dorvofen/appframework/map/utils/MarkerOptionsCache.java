/*
 * Holds up to four MarkerOptions in one process-wide LRU cache keyed by string. The instance is
 * created on the first getInstance call, and clearing can keep the start and end entries while
 * dropping the rest.
 */
package com.dorvofen.appframework.map.utils;

import android.support.v4.util.LruCache;

import com.google.android.gms.maps.model.MarkerOptions;

public class MarkerOptionsCache {

  private static final int EXPECTED_MARKER_NUM = 4;

  private static MarkerOptionsCache mInstance = null;

  private LruCache<String, MarkerOptions> mMarkerOptionsCache;

  private MarkerOptionsCache() {
    // Capacity counts entries, so putting a fifth key evicts the least recently used one.
    mMarkerOptionsCache = new LruCache<String, MarkerOptions>(EXPECTED_MARKER_NUM);
  }

  public static MarkerOptionsCache getInstance() {
    if (mInstance == null) {
      mInstance = new MarkerOptionsCache();
    }

    return mInstance;
  }

  public void putMarkerIntoMemoryCache(String key, MarkerOptions marker) {
    mMarkerOptionsCache.put(key, marker);
  }

  public MarkerOptions getMarkerFromMemCache(String id) {
    return mMarkerOptionsCache.get(id);
  }

  public void clearAllMarkerOptionsExceptStartAndEnd(String startKey, String endKey) {
    // Both entries are read before clearing, because the cache no longer holds them afterwards.
    MarkerOptions startMarker = getMarkerFromMemCache(startKey);
    MarkerOptions endMarker = getMarkerFromMemCache(endKey);

    clearAllMarkers();

    // A missing entry is skipped, since LruCache.put rejects a null value.
    if (startMarker != null) {
      putMarkerIntoMemoryCache(startKey, startMarker);
    }

    if (endMarker != null) {
      putMarkerIntoMemoryCache(endKey, endMarker);
    }
  }

  public void clearAllMarkers() {
    mMarkerOptionsCache.evictAll();
  }

  /**
   * Returns the live cache, so edits through it affect every caller.
   */
  public LruCache<String, MarkerOptions> getCache() {
    return mMarkerOptionsCache;
  }
}
