/*
 * Picks, for each URL, between a locally pre-stored image and a network fetch through Picasso.
 * with() builds a helper whose PicassoResourceStorage wraps the same Picasso instance. load() asks
 * that storage whether the URL is pre-baked and returns either the storage's request or Picasso's
 * own network request, ready for into().
 */
package com.dorvofen.appframework.render.util;

import android.content.Context;
import android.widget.ImageView;

import com.dorvofen.appframework.core.util.precache.PreCacheStorage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/* Helps load bits from either the local resource storge or the remote network
 */
public class PicassoLoaderHelper {

    private PreCacheStorage mStorage = null;

    private final Context mContext;

    private final Picasso mPicasso;

    /**
     * Holds only the request from the latest load() call, because each call overwrites it.
     */
    private RequestCreator mPicassoRequestCreater;

    private PicassoLoaderHelper(Context context, Picasso picasso) {
        this.mContext = context;
        this.mPicasso = picasso;
        mStorage = new PicassoResourceStorage(mContext, mPicasso);
    }

    public static PicassoLoaderHelper with(Context context, Picasso picasso) {
        return new PicassoLoaderHelper(context, picasso);
    }

    public static PicassoLoaderHelper with(Context context) {
        return new PicassoLoaderHelper(context, Picasso.with(context));
    }

    public RequestCreator load(String webservicesUrl) {
        // Pre-baked URLs are served from local storage without touching the network.
        if (mStorage.isPreBaked(webservicesUrl)) {
            // load it locally!
            mPicassoRequestCreater = mStorage.load(webservicesUrl);
        } else {
            // load it from the network
            mPicassoRequestCreater = mPicasso.load(webservicesUrl);
        }

        return mPicassoRequestCreater;
    }

    public boolean isPreBaked(String webservicesUrl) {
        return mStorage.isPreBaked(webservicesUrl);
    }

    public static void forTestOnly(Context con) {
        PicassoLoaderHelper.with(con).load("http://www.webservicesblalbalbla").into(new ImageView(con));
    }
}
