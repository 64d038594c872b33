/*
 * Crops the bitmap to its centred square and paints that square into an anti-aliased circle
 * through a clamped bitmap shader. Both intermediate bitmaps are freed, so only the returned
 * circle outlives the call.
 */
package com.dorvofen.appframework.directory.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Crops a thumbnail to the largest centred circle.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // The square's side is the shorter edge. A 200×100 source gives size 100 and a crop
        // starting at x = 50, y = 0, which keeps the centre.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        // createBitmap can hand back the source itself when the crop covers all of it, so the
        // source is recycled here only when a new bitmap was made. Picasso expects a replaced
        // source to be recycled.
        if (square != source) {
            source.recycle();
        }
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(circle).drawCircle(radius, radius, radius, paint);
        square.recycle();
        return circle;
    }

    @Override
    public String key() {
        // Picasso adds this key to its cache key. Every circle crop shares it because the
        // transform takes no parameters.
        return "circle";
    }
}
