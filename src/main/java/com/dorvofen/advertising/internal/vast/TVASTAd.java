package com.dorvofen.advertising.internal.vast;

/**
 * A video ad read from a VAST document: its linear creative's media file and click-through URL.
 */
public class TVASTAd {

    /**
     * Set only by VASTParser in this package. Each field stays null until the parser meets its
     * element.
     */
    String mMediaFileUrl;
    String mClickThroughUrl;

    public String getMediaFileUrl() {
        return mMediaFileUrl;
    }

    public String getClickThroughUrl() {
        return mClickThroughUrl;
    }
}
