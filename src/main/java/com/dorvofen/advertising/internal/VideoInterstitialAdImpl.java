/*
 * Loads a VAST video ad and plays it full screen. Zone, test mode, location, keywords and
 * placement type are written into an AdRequestImpl. load turns that request into a TVASTAdsRequest
 * and keeps the parsed ad in mAd. show hands PwAdActivity a wrapper that builds a VideoView for
 * the ad. The wrapper reports the click-through and the close to the listener.
 */
package com.dorvofen.advertising.internal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.dorvofen.advertising.PwAdRequest;
import com.dorvofen.advertising.PwVideoInterstitialAd;
import com.dorvofen.advertising.internal.vast.TVASTAd;
import com.dorvofen.advertising.internal.vast.TVASTAdsRequest;
import com.dorvofen.advertising.internal.vast.TVASTAdsResponse;

import java.util.List;

/**
 * A video interstitial: a VAST ad loaded from the ad server and played full screen in
 * {@link PwAdActivity}; a tap opens its click-through.
 */
public class VideoInterstitialAdImpl {

    /**
     * Every setter writes through request(), so the request must be an AdRequestImpl.
     */
    protected PwAdRequest adRequest;

    private final Context mContext;
    private PwVideoInterstitialAd.PwVideoInterstitialAdListener mListener;
    private AdManager mAdManager;
    private TVASTAd mAd;

    protected VideoInterstitialAdImpl(Context context) {
        // Builds its own request, which the setters below fill in before load.
        this(context, AdRequestImpl.getInstance(""));
    }

    protected VideoInterstitialAdImpl(Context context, PwAdRequest request) {
        mContext = context;
        adRequest = request;
    }

    /**
     * If the second constructor was given another PwAdRequest type, this cast throws
     * ClassCastException in every setter.
     */
    private AdRequestImpl request() {
        return (AdRequestImpl) adRequest;
    }

    public String getZone() {
        return adRequest.getZone();
    }

    public void setZone(String zone) {
        request().setZone(zone);
    }

    public boolean isTestMode() {
        return adRequest.isTestMode();
    }

    public void setTestMode(boolean testMode) {
        request().setTestMode(testMode);
    }

    /**
     * Both coordinates are stored together. Being Double, either one may be null.
     */
    public void updateLocation(Double latitude, Double longitude) {
        request().setLatitude(latitude);
        request().setLongitude(longitude);
    }

    public void setKeywords(List<String> keywords) {
        request().setKeywords(keywords);
    }

    protected void setVideoPlacementType(String placementType) {
        request().setVideoPlacementType(placementType);
    }

    public PwVideoInterstitialAd.PwVideoInterstitialAdListener getListener() {
        return mListener;
    }

    public void setListener(PwVideoInterstitialAd.PwVideoInterstitialAdListener listener) {
        mListener = listener;
    }

    public boolean isLoaded() {
        return mAd != null;
    }

    /** Requests the VAST ad; the listener hears of the result. */
    public void load() {
        // An earlier request is cancelled. mAd is cleared at once, so isLoaded is false and show
        // does nothing until the new reply arrives.
        if (mAdManager != null) {
            mAdManager.cancelRequest();
        }
        mAd = null;
        mAdManager = new AdManager(new TVASTAdsResponse.TVASTAdsResponseBuilder(), new AdManager.ResultsCallback() {
            @Override
            public void onSuccess(AdResponseBase response) {
                mAd = ((TVASTAdsResponse) response).getAd();
                if (mListener != null) {
                    mListener.videoInterstitialDidLoad((PwVideoInterstitialAd) VideoInterstitialAdImpl.this);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mListener != null) {
                    mListener.videoInterstitialDidFail((PwVideoInterstitialAd) VideoInterstitialAdImpl.this, errorMsg);
                }
            }
        });
        // The VAST request is rebuilt from adRequest on each load, so setter changes made before
        // load take effect.
        mAdManager.submitRequest(mContext, TVASTAdsRequest.getInstance(adRequest));
    }

    /** Plays the loaded video full screen; nothing when none is loaded. */
    public void show() {
        // The local copy keeps the shown ad fixed even if a later load clears or replaces mAd.
        final TVASTAd ad = mAd;
        if (ad == null) {
            return;
        }
        // startContent and stopContent use mVideo, so they depend on getContentView having run
        // first.
        PwAdActivity.show(mContext, new AdActivityContentWrapper() {
            private VideoView mVideo;

            @Override
            public View getContentView(final PwAdActivity activity) {
                mVideo = new VideoView(activity);
                mVideo.setVideoURI(Uri.parse(ad.getMediaFileUrl()));
                // When playback ends, the activity closes, which leads to done and the close
                // callback.
                mVideo.setOnCompletionListener(mp -> activity.finish());
                mVideo.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only a finger lift acts, and only when the ad has a click-through URL.
                        if (event.getAction() == MotionEvent.ACTION_UP && ad.getClickThroughUrl() != null) {
                            if (mListener != null) {
                                // The listener hears of the leave before the browser is started.
                                mListener.videoInterstitialActionWillLeaveApplication(
                                        (PwVideoInterstitialAd) VideoInterstitialAdImpl.this);
                            }
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getClickThroughUrl())));
                            } catch (ActivityNotFoundException e) {
                                // No app on the device opens the click-through's scheme.
                            }
                            // The interstitial closes whether or not an app opened the link.
                            activity.finish();
                        }
                        // Returning true consumes every touch, so the VideoView never handles one
                        // itself.
                        return true;
                    }
                });
                return mVideo;
            }

            @Override
            public ViewGroup.LayoutParams getContentLayoutParams() {
                return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }

            @Override
            public void startContent() {
                mVideo.start();
            }

            @Override
            public void stopContent() {
                mVideo.pause();
            }

            @Override
            public void done() {
                // Runs when PwAdActivity finishes, whether playback ended or the user clicked.
                if (mListener != null) {
                    mListener.videoInterstitialDidClose((PwVideoInterstitialAd) VideoInterstitialAdImpl.this);
                }
            }
        });
    }
}
