/*
 * Wraps another TileProvider with a DiskLruCache: getTile first tries the cache, and on a miss
 * asks the wrapped provider and stores any tile that has data. Each entry holds three values at
 * the indexes in the constants: width and height as decimal strings, then the image bytes. For
 * that reason the cache must be opened with at least three values per entry.
 */
package com.dorvofen.mapping.model;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.jakewharton.disklrucache.DiskLruCache;
import com.dorvofen.core.PwLog;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A {@link TileProvider} that keeps the tiles of another provider in a disk cache, one entry per
 * floor and tile: the entry's three values are the tile's width, height and image data.
 */
class CachedTileProvider implements TileProvider {
    private static final String TAG = CachedTileProvider.class.getSimpleName();
    private static final int INDEX_WIDTH = 0;
    private static final int INDEX_HEIGHT = 1;
    private static final int INDEX_DATA = 2;

    private final long floorId;
    private final TileProvider provider;
    private final DiskLruCache cache;

    CachedTileProvider(long floorId, TileProvider provider, DiskLruCache cache) {
        this.floorId = floorId;
        this.provider = provider;
        this.cache = cache;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        // Keys may hold only a-z, 0-9, '_' and '-'.
        String key = (floorId + "_" + zoom + "_" + x + "_" + y).replace('-', 'm');
        Tile tile = readTile(key);
        if (tile != null) {
            return tile;
        }
        tile = provider.getTile(x, y, zoom);
        // NO_TILE and tiles without data are not cached, so the wrapped provider is asked again
        // for them next time; a null from the provider is returned as is.
        if (tile != null && tile != NO_TILE && tile.data != null) {
            writeTile(key, tile);
        }
        return tile;
    }

    private Tile readTile(String key) {
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = cache.get(key);
            if (snapshot == null) {
                return null;
            }
            int width = Integer.parseInt(snapshot.getString(INDEX_WIDTH));
            int height = Integer.parseInt(snapshot.getString(INDEX_HEIGHT));
            byte[] data = new byte[(int) snapshot.getLength(INDEX_DATA)];
            int read = 0;
            // A single read may return fewer bytes than asked for, so reading continues until the
            // buffer is full; an early end of stream returns null, which the caller treats as a
            // miss.
            while (read < data.length) {
                int n = snapshot.getInputStream(INDEX_DATA).read(data, read, data.length - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
            return new Tile(width, height, data);
        } catch (IOException | NumberFormatException e) {
            PwLog.e(TAG, "Could not read cached tile " + key, e);
            return null;
        } finally {
            // Closing the snapshot releases its streams on every path, including the early returns
            // above.
            if (snapshot != null) {
                snapshot.close();
            }
        }
    }

    private void writeTile(String key, Tile tile) {
        try {
            DiskLruCache.Editor editor = cache.edit(key);
            if (editor == null) {
                // Another thread is writing this entry.
                return;
            }
            editor.set(INDEX_WIDTH, String.valueOf(tile.width));
            editor.set(INDEX_HEIGHT, String.valueOf(tile.height));
            OutputStream out = editor.newOutputStream(INDEX_DATA);
            out.write(tile.data);
            out.close();
            // A later get sees the entry only after this commit.
            editor.commit();
        } catch (IOException e) {
            // A failed write is only logged, and getTile still returns the fetched tile to the
            // map.
            PwLog.e(TAG, "Could not cache tile " + key, e);
        }
    }
}
