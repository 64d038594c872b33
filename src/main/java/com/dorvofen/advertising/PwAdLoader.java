package com.dorvofen.advertising;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dorvofen.advertising.internal.NativeAdLoader;

import java.util.List;

/**
 * This class handles working with native ad zones.  Callers can create {@link PwAdLoader} instances
 * that operate in the context of specific zones.
 */
public abstract class PwAdLoader<T> {

    /**
     * Protected so that loaders come only from subclasses or from the static factories below.
     */
    protected PwAdLoader() {
    }

    /**
     * Creates a new native ad loader.
     *
     * @return a new instance of PwAdLoader
     */
    public static PwAdLoader<PwNativeAd> getNativeAdLoader() {
        // No zone is passed here, unlike loadNativeAds; the zone has to be supplied through
        // setZone.
        return new NativeAdLoader();
    }

    /**
     * Creates a native ad loader for the given zone and starts loading ads.
     *
     * @param context      the activity or context used for the load
     * @param zoneId       the zone associated with the ad we're requesting
     * @param maxAdsCount  the number of ads to load in
     * @param loadListener the listener for ad load attempts
     * @return A PwAdLoader instance
     */
    public static PwAdLoader<PwNativeAd> loadNativeAds(@NonNull Context context,
                                                       @NonNull String zoneId,
                                                       int maxAdsCount,
                                                       PwAdLoaderListener<PwNativeAd> loadListener) {
        // The zone is fixed at construction, so the loader already targets it when the load below
        // starts.
        PwAdLoader<PwNativeAd> loader = new NativeAdLoader(zoneId);
        // Loading starts before the caller holds the loader, so test mode, keywords or location
        // cannot be set on it ahead of this first load.
        loader.loadAds(context, maxAdsCount, loadListener);
        // Returned so the caller can cancel this load or start later ones on the same loader.
        return loader;
    }

    /**
     * Returns a new instance of PwNativeAd to be used by the application
     *
     * @param context   The Activity context associated with this native ad
     * @param adRequest the ad request for the module
     * @return A new instance of the PwNativeAd object
     */
    protected PwNativeAd getNativeAd(Context context, PwAdRequest adRequest) {
        // Forwards to PwNativeAd's factory. It is protected so that a subclass can supply its own
        // native ad instances.
        return PwNativeAd.getInstance(context, adRequest);
    }

    /**
     * Sets whether test mode is active in the PwAdLoader.
     *
     * @param testMode Enable test mode in the module (true), or disable test mode (false)
     */
    public abstract void setTestMode(boolean testMode);

    /**
     * Returns state of the test mode in the PwAdLoader.
     */
    public abstract boolean isTestMode();

    /**
     * Sets list of new keywords to replace the current list.
     *
     * @param keywords List of new keywords to use
     */
    public abstract void setKeywords(List<String> keywords);

    /**
     * Returns a list of keywords to be used in this instance of PwAdLoader.
     *
     * @return List of keywords to be used
     */
    public abstract List<String> getKeywords();

    /**
     * Sets the ad zone for this ad loader.
     *
     * @param zone The ad zone for when ads will be placed in the application
     */
    public abstract void setZone(String zone);

    /**
     * Gets the ad zone for this ad loader.
     *
     * @return The ad zone that is set for this ad loader
     */
    public abstract String getZone();

    /**
     * Updates the location for targeted ads.
     *
     * @param latitude  Latitude value to update
     * @param longitude Longitude value to update
     */
    public abstract void updateLocation(Double latitude, Double longitude);

    /**
     * Loads ads for the given ad request.
     *
     * @param context       The context for the ad load attempt
     * @param multiLoadList The ad request to be made
     * @param maxAdsCount   the number of ads to load in
     * @param loadListener  the listener for ad load attempts
     */
    @Deprecated
    public abstract void multiLoad(Context context,
                                   PwAdRequest multiLoadList,
                                   int maxAdsCount,
                                   PwAdLoaderListener<T> loadListener);

    /**
     * Loads ads for the zone of this loader.
     *
     * @param context      The context for the ad load attempt
     * @param maxAdsCount  the number of ads to load in
     * @param loadListener the listener for ad load attempts
     */
    public abstract void loadAds(Context context, int maxAdsCount, PwAdLoaderListener<T> loadListener);

    /**
     * Cancels the load request associated with this PwAdLoader.
     */
    public abstract void cancelLoad();

    /**
     * Listener for alerting when ad loads succeed/fail.
     */
    public static interface PwAdLoaderListener<T> {

        /**
         * Indicates that the ads have been loaded and are ready
         *
         * @param loader The ad loader instance making the request
         * @param ads    The ads that have been successfully loaded
         */
        void onSuccess(PwAdLoader loader, List<T> ads);

        /**
         * @param loader The ad loader instance making the request
         * @param error  The error message that needs to be displayed.
         */
        void onFail(PwAdLoader loader, String error);
    }

}
