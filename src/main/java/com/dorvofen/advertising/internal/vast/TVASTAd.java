package com.dorvofen.advertising.internal.vast;

import java.util.ArrayList;
import java.util.List;

/**
 * A video ad read from a VAST document: its linear creative's media file, click-through and
 * impression URLs.
 */
public class TVASTAd {

    String mTitle;
    String mDuration;
    String mMediaFileUrl;
    String mClickThroughUrl;
    final List<String> mImpressionUrls = new ArrayList<String>();

    public String getTitle() {
        return mTitle;
    }

    /** @return the duration as the document gives it, "HH:MM:SS" */
    public String getDuration() {
        return mDuration;
    }

    public String getMediaFileUrl() {
        return mMediaFileUrl;
    }

    public String getClickThroughUrl() {
        return mClickThroughUrl;
    }

    public List<String> getImpressionUrls() {
        return mImpressionUrls;
    }
}
