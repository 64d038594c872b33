/*
 * Shows banner ads in a child AdViewCore that fills this view. startRequestingAds turns the public
 * request into an internal banner request and calls requestAd, which submits it through a new
 * AdManager. Success and failure both schedule the next requestAd after REFRESH_INTERVAL (60 *
 * 1000 = 60,000 ms), but only while the view is attached. Detaching drops the pending refresh and
 * cancels the current request, and reattaching restarts the cycle if a request was set.
 */
package com.dorvofen.advertising;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvofen.advertising.internal.AdManager;
import com.dorvofen.advertising.internal.AdResponse;
import com.dorvofen.advertising.internal.AdResponseBase;
import com.dorvofen.advertising.internal.adview.AdRequest;
import com.dorvofen.advertising.internal.adview.AdViewCore;
import com.dorvofen.core.PwLog;

/**
 * A view that shows banner ads: once {@link #startRequestingAds(PwAdRequest)} is called it loads a
 * banner from the ad server and loads the next one after each refresh interval while it is
 * attached to a window.
 */
public class PwBannerAdView extends FrameLayout {

    private static final String TAG = PwBannerAdView.class.getSimpleName();

    /** Time between two banners (ms). */
    private static final long REFRESH_INTERVAL = 60 * 1000;

    private final AdViewCore mAdView;
    private AdRequest mRequest;
    private AdManager mAdManager;

    /**
     * One shared Runnable instance, so removeCallbacks can find and drop the refresh that
     * postDelayed queued.
     */
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            requestAd();
        }
    };

    public PwBannerAdView(Context context) {
        this(context, null);
    }

    public PwBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdView = new AdViewCore(context);
        addView(mAdView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** @return a new banner view */
    public static PwBannerAdView getBannerAd(Context context) {
        return new PwBannerAdView(context);
    }

    /**
     * Starts loading banners for the request.
     */
    public void startRequestingAds(PwAdRequest request) {
        mRequest = AdRequest.getInstance(request);
        mRequest.setRequestType(AdRequest.REQUEST_TYPE_BANNER);
        requestAd();
    }

    private void requestAd() {
        // Drops any queued refresh first, so a direct call from startRequestingAds does not leave
        // a second timer running beside the new one.
        removeCallbacks(mRefresh);
        if (mRequest == null) {
            return;
        }
        // A new AdManager per request replaces the field, so onDetachedFromWindow can cancel only
        // the latest request.
        mAdManager = new AdManager(new AdResponse.AdResponseBuilder(), new AdManager.ResultsCallback() {
            @Override
            public void onSuccess(AdResponseBase response) {
                AdResponse ad = (AdResponse) response;
                mAdView.loadAdHtml(ad.wrapToHTML(getContext(), ad.isMraid()));
                scheduleRefresh();
            }

            @Override
            public void onError(String errorMsg) {
                PwLog.w(TAG, "Banner failed to load: " + errorMsg);
                // Failures reschedule too, so one bad response does not stop the rotation.
                scheduleRefresh();
            }
        });
        mAdManager.submitRequest(getContext(), mRequest);
    }

    private void scheduleRefresh() {
        // While detached nothing is posted, and onAttachedToWindow starts the cycle again.
        if (isAttachedToWindow()) {
            postDelayed(mRefresh, REFRESH_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRequest != null) {
            scheduleRefresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mRefresh);
        if (mAdManager != null) {
            mAdManager.cancelRequest();
        }
        super.onDetachedFromWindow();
    }
}
