/*
 * Builds ad requests that ask the ad server for VAST-format responses. getInstance creates one for
 * the incoming request's zone, copies that request's settings through init, and tags it with a
 * request type.
 */
package com.dorvofen.advertising.internal.vast;

import android.content.Context;

import com.dorvofen.advertising.PwAdRequest;
import com.dorvofen.advertising.internal.adview.AdRequest;

public class TVASTAdsRequest extends AdRequest
{
    private static final String TAG = TVASTAdsRequest.class.getSimpleName();

    static final String SERVER_BASE_URL = "http://r.adserver.example";
    
    public static TVASTAdsRequest getInstance(PwAdRequest request)
    {
        TVASTAdsRequest vastAdRequest = new TVASTAdsRequest(request.getZone());
        vastAdRequest.init(request);
        vastAdRequest.setRequestType("16");
        return vastAdRequest;
    }

    public TVASTAdsRequest(String zone)
    {
        super(zone);
    }

    @Override
    public void initDefaultParameters(Context context)
    {
        super.initDefaultParameters(context);
        // Runs after the base defaults, so the vast format is applied on top of them.
        setFormat("vast");
    }
}
