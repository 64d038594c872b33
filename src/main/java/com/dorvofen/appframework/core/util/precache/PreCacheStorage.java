package com.dorvofen.appframework.core.util.precache;

import com.squareup.picasso.RequestCreator;

/**
 * Provides a way to load images which will likely be loaded into the ImageView. This is done by maintaining a
 * mapping scheme between URLs and prebaked data.
 */
public interface PreCacheStorage {
    public RequestCreator load(String imgUrl);
    /**
     * Callers use isPreBaked before load, since implementations may keep state from that check
     * that load relies on.
     */
    public boolean isPreBaked(String imgUrl);
}
