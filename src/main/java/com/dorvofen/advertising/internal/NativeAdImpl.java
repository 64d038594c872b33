/*
 * Loads one native ad from the ad server and then reports its impression and opens its click. load
 * builds a fresh AdManager around NativeAdRequest; the manager's success callback stores the
 * parsed NativeAdResponse in adResponse and tells the listener. loadFromJson can fill adResponse
 * directly instead. trackImpression, click and getAdData all read adResponse and do nothing useful
 * while it is null.
 */
package com.dorvofen.advertising.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorvofen.advertising.PwAdRequest;
import com.dorvofen.advertising.PwNativeAd;
import com.dorvofen.core.PwLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A native ad: its request to the ad server, the loaded reply, and the impression and click it
 * reports.
 */
public class NativeAdImpl {

    private static final String TAG = NativeAdImpl.class.getSimpleName();

    /**
     * Built once in the constructor, so every load sends the same request.
     */
    protected final NativeAdRequest nativeAdRequest;
    /**
     * Stays null until a load succeeds or loadFromJson parses. It is set back to null when that
     * parse fails.
     */
    protected NativeAdResponse adResponse;

    private final Context mContext;
    private PwNativeAd.PwNativeAdListener mListener;
    private AdManager mAdManager;
    /**
     * Keeps trackImpression to one report per ad. Only a successful load resets it.
     */
    private boolean mImpressionTracked;

    protected NativeAdImpl(Context context, PwAdRequest adRequest) {
        mContext = context;
        nativeAdRequest = NativeAdRequest.getInstance(adRequest);
    }

    public void setListener(PwNativeAd.PwNativeAdListener listener) {
        mListener = listener;
    }

    /** @return whether an ad was loaded */
    public boolean isLoaded() {
        return adResponse != null;
    }

    /**
     * Requests an ad from the ad server; the listener hears of the result.
     */
    public void load() {
        // Drops any earlier request first, so mAdManager always holds the newest request.
        cancelLoad();
        // The builder parses the reply into a NativeAdResponse, which is why the cast in onSuccess
        // holds.
        mAdManager = new AdManager(new NativeAdResponse.NativeAdResponseBuilder(), new AdManager.ResultsCallback() {
            @Override
            public void onSuccess(AdResponseBase response) {
                adResponse = (NativeAdResponse) response;
                mImpressionTracked = false;
                if (mListener != null) {
                    // This cast holds only when this object is a PwNativeAd, the public type the
                    // listener receives.
                    mListener.nativeAdDidLoad((PwNativeAd) NativeAdImpl.this);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mListener != null) {
                    mListener.nativeAdDidFail((PwNativeAd) NativeAdImpl.this, errorMsg);
                }
            }
        });
        mAdManager.submitRequest(mContext, nativeAdRequest);
    }

    /** Cancels a request in flight; the listener hears nativeAdDidFail. */
    public void cancelLoad() {
        if (mAdManager != null) {
            mAdManager.cancelRequest();
            mAdManager = null;
        }
    }

    /**
     * Takes the ad from a reply the ad server gave for several ads at once.
     */
    void loadFromJson(String json) {
        try {
            // A failed parse leaves no ad, so isLoaded returns false. Unlike load, no listener is
            // told.
            adResponse = new NativeAdResponse.NativeAdResponseBuilder().buildFromString(json);
        } catch (AdResponseException e) {
            PwLog.e(TAG, "Could not load the native ad", e);
            adResponse = null;
        }
    }

    /** @return the ad server's reply for this ad, as JSON */
    public String getAdData() {
        return adResponse != null ? adResponse.getRawData() : null;
    }

    /**
     * Reports the ad's impression, once, to each of its impression URLs.
     */
    public void trackImpression() {
        if (adResponse == null || mImpressionTracked) {
            return;
        }
        // The flag is set before the thread starts, so a second call made while the requests run
        // still returns early.
        mImpressionTracked = true;
        // The background thread walks its own copy of the URL list.
        final List<String> urls = new ArrayList<String>(adResponse.getImpressionUrls());
        final String userAgent = Utils.getUserAgentString(mContext);
        // The requests run on a new thread because Android throws NetworkOnMainThreadException for
        // network calls on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setRequestProperty("User-Agent", userAgent);
                        // getResponseCode sends the request and waits for the reply. The code is
                        // only logged, and a failing URL does not stop the others.
                        PwLog.d(TAG, "Impression " + url + ": " + connection.getResponseCode());
                    } catch (Exception e) {
                        PwLog.e(TAG, "Impression failed: " + url, e);
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Opens the ad's click URL in the browser.
     *
     * @param context the context to start the browser from
     */
    public void click(Context context) {
        if (adResponse == null || adResponse.getClickUrl() == null) {
            PwLog.w(TAG, "click: no ad or no click URL");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adResponse.getClickUrl()));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PwLog.w(TAG, "No activity to open url: " + adResponse.getClickUrl());
        }
    }
}
