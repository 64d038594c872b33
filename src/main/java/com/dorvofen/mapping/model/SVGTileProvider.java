/*
 * Renders map tiles on demand from one SVG floor plan. The SVG is parsed once, lazily, under a
 * lock on the SVG string. A base matrix is fitted so that the view box's top-left, top-right and
 * bottom-right corners land on the six reference coordinates. getTile rejects zooms below the
 * threshold and tiles outside a coordinate-derived range. Otherwise it borrows a pooled
 * TileGenerator, which draws the shared Picture with a per-tile scale and offset and returns PNG
 * bytes.
 */
package com.dorvofen.mapping.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.text.TextUtils;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.dorvofen.core.PwLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A {@link TileProvider} that takes a scalable vector (SVG) file and builds map tiles from it.
 * <p/>
 * Tiles are only produced at or above the given minimum floor zoom level.
 * <p/>
 * Uses the androidsvg library for parsing and rendering.
 */
class SVGTileProvider implements TileProvider {
    private static final String TAG = SVGTileProvider.class.getSimpleName();
    private static final int BASE_TILE_SIZE = 256;
    // Maximum size of tile generators pool
    private static final int POOL_MAX_SIZE = 5;
    private final String mSvgString;
    private final int mScale;
    private final int mDimension;
    private final TileGeneratorPool mPool;
    private final Matrix mBaseMatrix = new Matrix();
    private final float[] referenceCoords;
    private final float mMinZoomLevel;
    private Picture mSvgPicture;

    SVGTileProvider(String svgString, float[] coordinates, float dpi,
                    float minimumFloorZoomLevel) throws IOException, IllegalArgumentException {
        if (TextUtils.isEmpty(svgString)) {
            throw new IllegalArgumentException("svgString can't be empty");
        } else if (coordinates == null) {
            throw new IllegalArgumentException("coordinates can't be null");
        } else if (minimumFloorZoomLevel < 0) {
            throw new IllegalArgumentException("minimumFloorZoomLevel can't < 0");
        }

        mSvgString = svgString;

        // Add 0.3 to the floating-point display density before rounding it to a whole scale
        mScale = Math.round(dpi + 0.3f);

        // Each tile is mScale × 256 pixels square. A dpi of 2.0 rounds 2.3 to 2, giving 512; 1.5
        // rounds 1.8 to 2, also 512; 1.0 gives 1 and 256.
        mDimension = mScale * BASE_TILE_SIZE;

        mMinZoomLevel = minimumFloorZoomLevel;

        referenceCoords = coordinates;

        mPool = new TileGeneratorPool(POOL_MAX_SIZE);
    }

    private boolean isCoordinatesOutOfSVG(int x, int y, int zoom) {
        // n is 2 to the power zoom - 8, truncated to an int. At zoom 10, n is 4, so x must lie
        // between 3 × referenceCoords[0] and 5 × referenceCoords[4]. Below zoom 8 the power is a
        // fraction, n becomes 0, and the bounds become -1 and +1 times the coordinates.
        int n = (int) Math.pow(2.0, zoom - 8);
        float xTopLeft = referenceCoords[0] * (n - 1);
        float xBottomRight = referenceCoords[4] * (n + 1);
        float yTopLeft = referenceCoords[1] * (n - 1);
        float yBottomRight = referenceCoords[5] * (n + 1);

        return x < xTopLeft
                || x > xBottomRight
                || y < yTopLeft
                || y > yBottomRight;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        // Zooms below the threshold yield NO_TILE without touching the pool or parsing the SVG.
        if (zoom < mMinZoomLevel) {
            return NO_TILE;
        } else if (isCoordinatesOutOfSVG(x, y, zoom)) {
            return NO_TILE;
        } else {
            // Get the tile generator from a pool
            final TileGenerator generator = mPool.get();
            byte[] tileData = generator.getTileImageData(x, y, zoom);

            // Put generator back into the pool
            mPool.restore(generator);

            // tileData is null only when parsing failed, and then null is returned instead of a
            // Tile.
            return tileData != null ? new Tile(mDimension, mDimension, tileData) : null;
        }
    }

    /**
     * Owns one reusable bitmap and one byte stream, so one thread at a time must use it. The pool
     * hands each generator to a single caller.
     */
    private class TileGenerator {
        private Bitmap mBitmap;
        private ByteArrayOutputStream mStream;

        TileGenerator() {
            final Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            mBitmap = Bitmap.createBitmap(mDimension, mDimension, conf);
            // The initial capacity is the raw size at 4 bytes per pixel: a 512-pixel square gives
            // 1,048,576 bytes.
            mStream = new ByteArrayOutputStream(mDimension * mDimension * 4);
        }

        byte[] getTileImageData(int x, int y, int zoom) {
            mStream.reset();

            try {
                ensureSvgPicture();
            } catch (SVGParseException e) {
                PwLog.e(TAG, "Failed to parse svg", e);
                return null;
            }

            // Set up transform for tile
            Matrix matrix = new Matrix(mBaseMatrix);

            // The base matrix is copied so it stays untouched. The scale (2^zoom × mScale) turns
            // reference units into pixels, for example 16 at zoom 3 with mScale 2. The translate
            // then moves tile x = 5 at 512 pixels left by 2560.
            float scale = (float) (Math.pow(2.0, zoom) * mScale);
            matrix.postScale(scale, scale);
            matrix.postTranslate(-x * mDimension, -y * mDimension);

            // Generate tile image data into stream
            mBitmap.eraseColor(0);
            Canvas c = new Canvas(mBitmap);
            c.setMatrix(matrix);
            // Drawing holds the same lock that guards parsing, so the shared Picture is drawn by
            // one thread at a time.
            synchronized (mSvgString) {
                mSvgPicture.draw(c);
            }

            BufferedOutputStream stream = new BufferedOutputStream(mStream);
            // PNG is lossless, so the compressor ignores the quality argument of 0.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
            try {
                stream.close();
            } catch (IOException e) {
                PwLog.e(TAG, "Error while closing tile byte stream.", e);
            }

            return mStream.toByteArray();
        }

        private void ensureSvgPicture() throws SVGParseException {
            synchronized (mSvgString) {
                // Parse the SVG if it hasn't been parsed already
                if (mSvgPicture == null) {
                    // Reached only while mSvgPicture is null, so a parse that throws is tried
                    // again on the next tile.
                    SVG svg = SVG.getFromString(mSvgString);
                    RectF limits = svg.getDocumentViewBox();
                    if (limits == null) {
                        throw new IllegalArgumentException("SVG is missing viewbox");
                    }

                    // Map three corners of the view box onto the reference coordinates
                    float[] src = {0, 0, limits.width(), 0, limits.width(), limits.height()};
                    mBaseMatrix.setPolyToPoly(src, 0, referenceCoords, 0, 3);

                    mSvgPicture = svg.renderToPicture();
                }
            }
        }

        void cleanUp() {
            // Frees the bitmap and drops both buffers, so the generator cannot be used afterwards.
            // restore calls this only for generators it will not keep.
            mBitmap.recycle();
            mBitmap = null;
            try {
                mStream.close();
            } catch (IOException e) {
                /*Ignore*/
            }
            mStream = null;
        }
    }

    private class TileGeneratorPool {
        private final int mMaxSize;
        private final ConcurrentLinkedQueue<TileGenerator> mPool
                = new ConcurrentLinkedQueue<>();

        TileGeneratorPool(int maxSize) {
            mMaxSize = maxSize;
        }

        TileGenerator get() {
            final TileGenerator tileGenerator = mPool.poll();
            // An empty pool builds a fresh generator, so several can exist at once. Only the
            // return path is capped at POOL_MAX_SIZE.
            return tileGenerator != null ? tileGenerator : new TileGenerator();
        }

        void restore(TileGenerator tileGenerator) {
            // When restoring generator, put it back into pool if possible, otherwise clean it up
            if (mPool.size() >= mMaxSize || !mPool.offer(tileGenerator)) {
                tileGenerator.cleanUp();
            }
        }
    }
}
