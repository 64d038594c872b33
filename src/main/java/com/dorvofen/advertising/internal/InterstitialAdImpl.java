/*
 * Loads one interstitial or landing page ad and shows it full screen. load cancels the previous
 * AdManager, clears the stored response and submits the LegacyInterstitialAd's request. A landing
 * page request is parsed into a PageAdResponse and any other request into an AdResponse. A success
 * stores the response, which makes isLoaded true. show hands PwAdActivity a content wrapper that
 * builds an AdViewCore for that response. Each event goes to every listener that is set, and each
 * notification casts this object to that listener's public type, so a listener must only be set on
 * an instance of the matching type.
 */
package com.dorvofen.advertising.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvofen.advertising.PwAdRequest;
import com.dorvofen.advertising.PwInterstitialAd;
import com.dorvofen.advertising.PwLandingPageAd;
import com.dorvofen.advertising.internal.adview.AdRequest;
import com.dorvofen.advertising.internal.adview.AdViewCore;

/**
 * An interstitial or landing page ad: loaded from the ad server, then shown full screen in
 * {@link PwAdActivity}.
 */
public class InterstitialAdImpl {

    /**
     * The ad's request and targeting location.
     */
    protected static final class LegacyInterstitialAd {

        private final AdRequest mAdRequest;

        LegacyInterstitialAd(PwAdRequest request) {
            mAdRequest = AdRequest.getInstance(request);
            // A request type already on the request, such as landing page, is kept, and
            // interstitial is only the default when none is set.
            if (mAdRequest.getRequestType() == null) {
                mAdRequest.setRequestType(AdRequest.REQUEST_TYPE_INTERSTITIAL);
            }
        }

        public AdRequest getAdRequest() {
            return mAdRequest;
        }

        public void setLatitude(Double latitude) {
            mAdRequest.setLatitude(latitude);
        }

        public void setLongitude(Double longitude) {
            mAdRequest.setLongitude(longitude);
        }
    }

    protected final LegacyInterstitialAd legacyInterstitialAd;

    private final Context mContext;
    private PwInterstitialAd.PwInterstitialAdListener mInterstitialListener;
    private PwLandingPageAd.PwPageAdListener mPageListener;
    private AdManager mAdManager;
    private AdResponseBase mResponse;

    protected InterstitialAdImpl(Context context, PwAdRequest request) {
        mContext = context;
        legacyInterstitialAd = new LegacyInterstitialAd(request);
    }

    public void setListener(PwInterstitialAd.PwInterstitialAdListener listener) {
        mInterstitialListener = listener;
    }

    public void setListener(PwLandingPageAd.PwPageAdListener listener) {
        mPageListener = listener;
    }

    protected PwInterstitialAd.PwInterstitialAdListener getInterstitialListener() {
        return mInterstitialListener;
    }

    protected PwLandingPageAd.PwPageAdListener getPageListener() {
        return mPageListener;
    }

    /**
     * Stays true from a success until the next load, because show does not clear mResponse.
     */
    public boolean isLoaded() {
        return mResponse != null;
    }

    private boolean isPage() {
        return AdRequest.REQUEST_TYPE_LANDING_PAGE.equals(legacyInterstitialAd.getAdRequest().getRequestType());
    }

    /** Requests the ad; the listener hears of the result. */
    public void load() {
        // Asks the earlier AdManager to cancel before a new one replaces the field.
        if (mAdManager != null) {
            mAdManager.cancelRequest();
        }
        // Cleared here so isLoaded is false while the new request runs and stays false if it
        // fails.
        mResponse = null;
        // For example, a REQUEST_TYPE_LANDING_PAGE request gets a PageAdResponseBuilder, while an
        // interstitial request gets an AdResponseBuilder.
        AdResponseBase.Builder builder = isPage() ? new PageAdResponse.PageAdResponseBuilder()
                : new AdResponse.AdResponseBuilder();
        mAdManager = new AdManager(builder, new AdManager.ResultsCallback() {
            @Override
            public void onSuccess(AdResponseBase response) {
                mResponse = response;
                if (mInterstitialListener != null) {
                    mInterstitialListener.interstitialDidLoad((PwInterstitialAd) InterstitialAdImpl.this);
                }
                if (mPageListener != null) {
                    mPageListener.pageDidLoad((PwLandingPageAd) InterstitialAdImpl.this);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mInterstitialListener != null) {
                    mInterstitialListener.interstitialDidFail((PwInterstitialAd) InterstitialAdImpl.this, errorMsg);
                }
                if (mPageListener != null) {
                    mPageListener.pageDidFail((PwLandingPageAd) InterstitialAdImpl.this, errorMsg);
                }
            }
        });
        mAdManager.submitRequest(mContext, legacyInterstitialAd.getAdRequest());
    }

    /** Shows the loaded ad full screen; nothing when none is loaded. */
    public void show() {
        // Captured in a final local so the wrapper builds its view from the ad loaded when show
        // was called, even if a later load replaces or clears mResponse.
        final AdResponseBase response = mResponse;
        if (response == null) {
            return;
        }
        PwAdActivity.show(mContext, new AdActivityContentWrapper() {
            @Override
            public View getContentView(final PwAdActivity activity) {
                AdViewCore view = new AdViewCore(activity);
                view.setListener(new AdViewCore.Listener() {
                    @Override
                    public void onLeaveApplication(AdViewCore v) {
                        if (mInterstitialListener != null) {
                            mInterstitialListener.interstitialActionWillLeaveApplication((PwInterstitialAd) InterstitialAdImpl.this);
                        }
                        if (mPageListener != null) {
                            mPageListener.pageActionWillLeaveApplication((PwLandingPageAd) InterstitialAdImpl.this);
                        }
                    }

                    @Override
                    public void onClose(AdViewCore v) {
                        // Closing from the ad finishes the activity, and PwAdActivity.onDestroy
                        // then calls done, which tells the listeners about the close.
                        activity.finish();
                    }
                });
                // An AdResponse is wrapped into HTML with its MRAID flag. Any other response is
                // cast to PageAdResponse, which loads its URL when it has one and its raw HTML
                // otherwise.
                if (response instanceof AdResponse) {
                    AdResponse ad = (AdResponse) response;
                    view.loadAdHtml(ad.wrapToHTML(activity, ad.isMraid()));
                } else {
                    PageAdResponse page = (PageAdResponse) response;
                    if (page.getUrl() != null) {
                        view.loadUrl(page.getUrl());
                    } else {
                        view.loadAdHtml(page.getHtml());
                    }
                }
                return view;
            }

            @Override
            public ViewGroup.LayoutParams getContentLayoutParams() {
                return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }

            // PwAdActivity calls this when it is destroyed while finishing, whether it closed by
            // the ad's close or by back.
            @Override
            public void done() {
                if (mInterstitialListener != null) {
                    mInterstitialListener.interstitialDidClose((PwInterstitialAd) InterstitialAdImpl.this);
                }
                if (mPageListener != null) {
                    mPageListener.pageDidClose((PwLandingPageAd) InterstitialAdImpl.this);
                }
            }
        });
    }
}
