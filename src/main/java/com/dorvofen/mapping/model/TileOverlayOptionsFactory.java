/*
 * Turns floor descriptions into hidden tile overlay options, building one SVG tile provider per
 * floor id and keeping it in memory. The constructor opens a disk tile cache in the app cache
 * directory and falls back to the external cache directory. When either opens, each new provider
 * is wrapped in a CachedTileProvider that shares that cache.
 */
package com.dorvofen.mapping.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;

import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.jakewharton.disklrucache.DiskLruCache;
import com.dorvofen.core.PwLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Generates {@link TileOverlayOptions} for {@link FloorOptions},
 * caching one tile provider per floor id.
 */
final class TileOverlayOptionsFactory {
    private final static String TAG = TileOverlayOptionsFactory.class.getSimpleName();
    /**
     * 32 MiB, that is 33,554,432 bytes, caps the disk cache. VALUE_COUNT sets how many values each
     * cache entry holds.
     */
    private final static int MAX_DISK_CACHE_BYTES = 32 * 1024 * 1024;
    private final static int VALUE_COUNT = 3;
    TileOverlayOptions options;
    private final LongSparseArray<TileProvider> tileProviders = new LongSparseArray<>();
    private DiskLruCache tileCache;
    private Context context;

    private TileOverlayOptionsFactory(Context context) {
        this.context = context;
        int versionNumber;
        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // The app version code becomes the cache version, so DiskLruCache discards tiles
            // stored under a different one. 1 is used when the package cannot be found.
            versionNumber = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionNumber = 1;
            PwLog.e(TAG, "Package name not found for application, defaulting to 1", e);
        }

        try {
            tileCache = DiskLruCache.open(new File(context.getCacheDir(), "tile"),
                    versionNumber, VALUE_COUNT, MAX_DISK_CACHE_BYTES);
        } catch (IOException e) {
            PwLog.e(TAG, "Could not successfully load local cache", e);

            try {
                tileCache = DiskLruCache.open(new File(context.getExternalCacheDir(), "tile"),
                        versionNumber, VALUE_COUNT, MAX_DISK_CACHE_BYTES);
            } catch (IOException ioe) {
                PwLog.e(TAG, "Could not successfully load external cache", ioe);
                // A null cache is allowed: providers then run without a disk cache, and
                // clearCachedTiles skips the flush.
                tileCache = null;
            }
        }
    }

    public static TileOverlayOptionsFactory create(Context context) {
        return new TileOverlayOptionsFactory(context);
    }

    void clearCachedTiles() {
        // Dropping the providers forces each floor's provider to be rebuilt on its next request.
        // The disk cache is only flushed, not emptied.
        tileProviders.clear();
        if (tileCache == null) {
            return;
        }
        try {
            tileCache.flush();
        } catch (IOException e) {
            PwLog.e(TAG, "Error when flushing tileCache");
        }
    }

    private float[] getWorldCoordinates(FloorOptions floorOptions) {

        float[] worldCoords = new float[6];

        ReferencePointOptions points = floorOptions.getReferencePoints();
        // Fills six floats from the top-left, top-right and bottom-right reference points.
        // SVGTileProvider maps its view box corners onto this layout.
        LocationUtils.getWorldCoordinates(points.getTopLeft(), points.getTopRight(), points.getBottomRight(), worldCoords);
        return worldCoords;
    }

    @Nullable
    private TileProvider getTileProvider(FloorOptions floorOptions) {
        TileProvider tileProvider = tileProviders.get(floorOptions.getId());
        if (tileProvider == null) {
            // Density relative to 160 dpi: for example, 480 / 160 = 3.0, which SVGTileProvider
            // rounds to a tile scale of 3.
            Float densityRatio = context.getResources().getDisplayMetrics().densityDpi / 160f;
            List<FloorResourceOptions> resources = floorOptions.getResources();
            if (resources == null || resources.isEmpty()) {
                PwLog.w(TAG, "No resource for floor: " + floorOptions.getId());
                return null;
            } else {
                String svgString;
                try {
                    // Only the first resource's SVG is used.
                    svgString = resources.get(0).getSvgResolved();
                    if (svgString == null || svgString.isEmpty()) {
                        PwLog.w(TAG, "No resource for floor: " + floorOptions.getId());
                        return null;
                    }
                    tileProvider = new SVGTileProvider(svgString, getWorldCoordinates(floorOptions),
                            densityRatio, floorOptions.getMaxZoomLevel());
                } catch (IOException e) {
                    PwLog.e(TAG, "Invalid SVG file.", e);
                    return null;
                }
                if (tileCache != null) {
                    tileProvider = new CachedTileProvider(floorOptions.getId(), tileProvider, tileCache);
                }
                // Only providers that were built are stored, so a floor that returned null is
                // tried again on the next call.
                tileProviders.put(floorOptions.getId(), tileProvider);
            }
        }
        return tileProvider;
    }

    @Nullable
    TileOverlayOptions getTileOverlayOptions(FloorOptions floorOption) {
        TileProvider prov = getTileProvider(floorOption);

        // Overlays start hidden and fade in, so callers must make them visible. With z-index -1
        // they sit under elements with a higher z-index.
        return prov == null ? null : new TileOverlayOptions()
                .fadeIn(true).visible(false).zIndex(-1).tileProvider(prov);
    }
}
