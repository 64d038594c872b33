package com.dorvofen.advertising.internal.adview;

/**
 * The log of one ad request, made by each {@link AdRequest}; nothing reads from it, so it keeps
 * nothing.
 */
public class AdLog {

    public AdLog(AdRequest request) {
    }
}
