/*
 * A Picasso Target that shows each stage of an image load as the background of one view: the
 * placeholder while loading, the bitmap once loaded, and a bundled error drawable on failure. The
 * view is held only weakly, so every callback first checks that the view still exists and
 * otherwise does nothing.
 */
package com.dorvofen.appframework.render.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.render.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

/**
 * Sets the loaded image as a view's background without setting a tag or using an
 * ImageView as part of the hierarchy.
 */
public class PicassoTargetWithView implements Target {
    /**
     * equals and hashCode both derive from this field, so two targets match only when this
     * reference matches.
     */
    private final WeakReference<View> mViewWeakReference;
    /**
     * Only read for the failure log; it stays null when the one-argument constructor is used.
     */
    private String mImageUrl;

    public PicassoTargetWithView(View view) {
        mViewWeakReference = new WeakReference<View>(view);
    }

    public PicassoTargetWithView(View view, String url) {
        mViewWeakReference = new WeakReference<View>(view);
        mImageUrl = url;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        LogWrap.d();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        final View v = mViewWeakReference.get();
        if (v != null) {
            //noinspection deprecation
            v.setBackgroundDrawable(bitmapDrawable);
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        LogWrap.d(mImageUrl);
        final View v = mViewWeakReference.get();
        if (v != null) {
            //noinspection deprecation
            v.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.appframe__render__error));
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        LogWrap.d();
        final View v = mViewWeakReference.get();
        if (v != null) {
            v.setBackgroundDrawable(placeHolderDrawable);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash come from the same field, so they stay consistent; WeakReference
        // compares by identity, and objects of any other type fall back to Object equality.
        return (o instanceof PicassoTargetWithView) 
                ? ((PicassoTargetWithView) o).mViewWeakReference.equals(mViewWeakReference) 
                : super.equals(o);
    }

    @Override
    public int hashCode() {
        return mViewWeakReference.hashCode();
    }
}
