/*
 * Keeps marker bitmaps in one process-wide LRU cache keyed by string. getInstance() sizes the
 * cache in kilobytes from the heap limit, while getInstance(int) sizes it by entry count.
 * Whichever call runs first creates the single instance, and later calls return it unchanged.
 */
package com.dorvofen.appframework.map.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class MarkerBitmapCache {

  private static MarkerBitmapCache mInstance = null;

  private LruCache<String, Bitmap> mBitmapDrawableMemoryCache;

  private MarkerBitmapCache() {
    // Integer math, e.g. a 201326592-byte heap limit gives 201326592 / 3 / 1024 = 65536 KB, then /
    // 8 = 8192 KB of cache.
    int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 3 / 1024);
    // utilize 1/3 of max RAM : 1/8 of that for POI bitmaps
    final int cacheSize = maxMemory / 8;

    mBitmapDrawableMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
      // Each entry is charged its byte count in whole kilobytes, e.g. 40000 bytes counts 39, and a
      // bitmap under 1024 bytes counts 0.
      @Override
      protected int sizeOf(String key, Bitmap bitmap) {
        // The cache size will be measured in kilobytes rather than number of items.
        return bitmap.getByteCount() / 1024;
      }
    };
  }

  public static MarkerBitmapCache getInstance() {
    if (mInstance == null) {
      mInstance = new MarkerBitmapCache();
    }

    return mInstance;
  }

  public void putBitmapIntoMemoryCache(String uniqueKey, Bitmap bitmap) {
    mBitmapDrawableMemoryCache.put(uniqueKey, bitmap);
  }

  public Bitmap getBitmapFromMemCache(String key) {
    return mBitmapDrawableMemoryCache.get(key);

  }

  public void clearAllBitmapsExceptStartAndEnd(String startKey, String endKey) {
    Bitmap startBitmap = getBitmapFromMemCache(startKey);
    Bitmap endBitmap = getBitmapFromMemCache(endKey);

    // Both kept bitmaps are read before evictAll, because afterwards the cache no longer holds
    // them.
    mBitmapDrawableMemoryCache.evictAll();

    if (startBitmap != null) {
      putBitmapIntoMemoryCache(startKey, startBitmap);
    }

    if (endBitmap != null) {
      putBitmapIntoMemoryCache(endKey, endBitmap);
    }
  }

  public void clearAllBitmaps() {
    mBitmapDrawableMemoryCache.evictAll();
  }

  /**
   * sizeOf is not overridden here, so maxSize limits the number of bitmaps, not kilobytes.
   */
  private MarkerBitmapCache(int maxSize) {
    mBitmapDrawableMemoryCache = new LruCache<String, Bitmap>(maxSize);
  }

  /**
   * Once an instance exists from either constructor, maxSize is ignored.
   */
  public static MarkerBitmapCache getInstance(int maxSize) {
    if (mInstance == null) {
      mInstance = new MarkerBitmapCache(maxSize);
    }
    return mInstance;
  }

  /**
   * Returns the live cache, so changes made through it affect every user of the singleton.
   */
  public LruCache<String, Bitmap> getCache() {
    return mBitmapDrawableMemoryCache;
  }
}
