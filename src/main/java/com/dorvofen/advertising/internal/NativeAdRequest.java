/*
 * Builds the URL for a native ad request: it copies a public request or ad into the base
 * AdRequest, sets request type "15", and appends the number of ads wanted.
 */
package com.dorvofen.advertising.internal;

import com.dorvofen.advertising.PwAdRequest;
import com.dorvofen.advertising.PwNativeAd;
import com.dorvofen.advertising.internal.adview.AdRequest;

public class NativeAdRequest extends AdRequest {

    private static final String PARAMETER_MAX_ADS_REQUESTED = "mres";

    /**
     * Defaults to 1, which keeps the count out of the URL.
     */
    private int maxAdsRequested = 1;

    public NativeAdRequest(PwNativeAd nativeAd) {
        super(nativeAd);
    }

    public NativeAdRequest(String zone) {
        super(zone);
    }

    public static NativeAdRequest getInstance(PwAdRequest request) {
        // Starts from the zone, then passes the whole request to init for its other settings.
        NativeAdRequest adRequest = new NativeAdRequest(request.getZone());
        adRequest.init(request);
        adRequest.setRequestType("15");
        return adRequest;
    }

    public static NativeAdRequest getInstance(PwNativeAd request) {
        NativeAdRequest adRequest = new NativeAdRequest(request);
        adRequest.setRequestType("15");
        return adRequest;
    }

    public void setMaxAdsRequested(int maxAdsRequested) {
        this.maxAdsRequested = maxAdsRequested;
    }

    @Override
    public synchronized String createURL() throws IllegalStateException {
        String url = super.createURL();
        // Only counts above 1 are added, e.g. 3 appends "&mres=3"; zero or negative values are
        // left out just like 1.
        if (maxAdsRequested > 1) {
            url += "&" + PARAMETER_MAX_ADS_REQUESTED + "=" + maxAdsRequested;
        }
        return url;
    }
}
