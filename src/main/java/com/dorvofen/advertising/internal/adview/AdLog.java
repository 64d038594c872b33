package com.dorvofen.advertising.internal.adview;

/**
 * The log of one ad request: the request whose traffic it belongs to.
 */
public class AdLog {

    private final AdRequest mRequest;

    public AdLog(AdRequest request) {
        mRequest = request;
    }
}
