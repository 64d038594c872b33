/*
 * Builds Picasso load requests from a resource storage: load passes the id from the inherited
 * getResourceId to the Picasso instance given at construction and does not read its webserviceUrl
 * argument.
 */
package com.dorvofen.appframework.render.util;

import android.content.Context;

import com.dorvofen.appframework.core.util.precache.ResourceStorage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PicassoResourceStorage extends ResourceStorage {
    private final Picasso mPicasso;

    public PicassoResourceStorage(Context context, Picasso picasso) {
        super(context);
        mPicasso = picasso;
    }

    @Override
    public RequestCreator load(String webserviceUrl) {
        return mPicasso.load(getResourceId());
    }
}
