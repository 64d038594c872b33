package com.dorvofen.advertising;

import android.content.Context;

import com.dorvofen.advertising.internal.AdRequestImpl;
import com.dorvofen.advertising.internal.NativeAdImpl;

import java.util.List;

/**
 * This is the class used to request native ads.
 */
@SuppressWarnings("WeakerAccess")
public class PwNativeAd extends NativeAdImpl {

    /**
     * Callbacks that get called when an ad has loaded or failed to load
     */
    public interface PwNativeAdListener {

        /**
         * The native ad has loaded and is ready to be retrieved with getAdData
         *
         * @param ad the ad which finished loading
         */
        void nativeAdDidLoad(PwNativeAd ad);

        /**
         * Called when an ad failed to load.
         *
         * @param ad    The ad which failed
         * @param error The error message describing what failed
         */
        void nativeAdDidFail(PwNativeAd ad, String error);
    }

    /**
     * Kept private so that instances come only from the getInstance factories, which always supply
     * a request.
     */
    private PwNativeAd(Context context, PwAdRequest adRequest) {
        super(context, adRequest);
    }

    /**
     * Static factory method for {@code NativeAd}<br/>
     * <p>
     * Use this method to create an instance of {@code NativeAd}.
     *
     * @param context   activity context
     * @param adRequest ad request
     * @return the {@code NativeAd} instance.
     */
    static PwNativeAd getInstance(Context context, PwAdRequest adRequest) {
        // Package-private overload for callers inside the package that already hold a built
        // request; the public overload takes only a zone.
        return new PwNativeAd(context, adRequest);
    }

    /**
     * Static factory method for {@code PwNativeAd}<br/>
     * <p>
     * Use this method to create an instance of {@code PwNativeAd} with zone id.
     * <p>
     *
     * @param context activity context
     * @param zone    the zone id
     * @return the {@code PwNativeAd} instance.
     */
    public static PwNativeAd getInstance(Context context, String zone) {
        // The request is built from the zone alone, so test mode, keywords and location keep their
        // defaults until the setters below change them.
        PwAdRequest request = AdRequestImpl.getInstance(zone);
        return new PwNativeAd(context, request);
    }

    /**
     * Get the zone id associated with this ad
     *
     * @return the zone id
     */
    public String getZone() {
        // This getter and the setters below read and write the shared request object, so any
        // change made before load() is sent with it.
        return nativeAdRequest.getZone();
    }

    /**
     * Set the zone id associated with this ad. It is best to set this in
     * the constructor but can be used to update the zone id.
     *
     * @param zone the new zone id
     */
    public void setZone(String zone) {
        nativeAdRequest.setZone(zone);
    }

    /**
     * Get a collection of keywords associated with this ad
     *
     * @return collection of keywords
     */
    public List<String> getKeywords() {
        return nativeAdRequest.getKeywords();
    }

    /**
     * Set keywords associated with this ad
     *
     * @param keywords - collection of keywords
     */
    public void setKeywords(List<String> keywords) {
        nativeAdRequest.setKeywords(keywords);
    }

    /**
     * Get the current test mode status
     *
     * @return true if the ad is in test mode, false otherwise
     */
    public boolean isTestMode() {
        return nativeAdRequest.isTestMode();
    }

    /**
     * Set the test mode of this ad request
     *
     * @param testMode true will turn on test mode, false will turn it off
     */
    public void setTestMode(boolean testMode) {
        nativeAdRequest.setTestMode(testMode);
    }

    /**
     * Updates the location for targeting.
     *
     * @param latitude  the latitude
     * @param longitude the longitude
     */
    public void updateLocation(Double latitude, Double longitude) {
        // Both values are passed straight through as boxed Doubles, so either one may be null.
        nativeAdRequest.setLatitude(latitude);
        nativeAdRequest.setLongitude(longitude);
    }

    /**
     * @return the raw ad data for this ad
     * @deprecated use the individual getters instead
     */
    @Override
    @Deprecated
    public String getAdData() {
        // Overridden only to carry the deprecation; it still returns the unparsed response text.
        return super.getAdData();
    }

    /**
     * Get the title text returned in the ad response
     *
     * @return The title associated with the ad
     */
    public String getAdTitle() {
        // Until a response has arrived these getters return null, so callers must wait for
        // nativeAdDidLoad or check isLoaded first.
        return adResponse != null ? adResponse.getAdTitle() : null;
    }

    /**
     * Get the icon url returned in the ad response
     *
     * @return the icon URL associated with the ad
     */
    public String getIconUrl() {
        return adResponse != null ? adResponse.getIconUrl() : null;
    }

    /**
     * Get the image url returned in the ad response
     *
     * @return the url of the image associated with the ad
     */
    public String getImageUrl() {
        return adResponse != null ? adResponse.getImageUrl() : null;
    }

    /**
     * Get the rating count returned in the ad response
     *
     * @return the rating associated with the ad
     */
    public double getRating() {
        // NaN rather than 0 stands for "no response yet", so the rating 0 still means a real zero;
        // test for it with Double.isNaN, since NaN never equals itself.
        return adResponse != null ? adResponse.getRating() : Double.NaN;
    }

    /**
     * Get the ad HTML associated with the ad
     *
     * @return the ad HTML
     */
    public String getHtml() {
        return adResponse != null ? adResponse.getHtml() : null;
    }

    /**
     * Get the description text associated with the ad
     *
     * @return the description text
     */
    public String getAdText() {
        return adResponse != null ? adResponse.getAdText() : null;
    }

    /**
     * Get the call to action text associated with the ad
     *
     * @return the call to action text
     */
    public String getCta() {
        return adResponse != null ? adResponse.getCta() : null;
    }

    /**
     * Track an impression for the associated ad
     */
    @Override
    public void trackImpression() {
        super.trackImpression();
    }

    /**
     * Call when a user interacts with the ad
     *
     * @param context the context to use as the root context for opening a browser if necessary
     */
    @Override
    public void click(Context context) {
        super.click(context);
    }

    /**
     * Determine if this ad has completed loading
     *
     * @return true if the ad has loaded, false otherwise
     */
    @Override
    public boolean isLoaded() {
        return super.isLoaded();
    }

    /**
     * Load the results of this ad request
     */
    @Override
    public void load() {
        super.load();
    }

    /**
     * This method will cancel an in flight ad request. This will result
     * in the listener receiving nativeAdDidFail
     */
    @Override
    public void cancelLoad() {
        // Cancelling is reported through the listener as a failure, so nativeAdDidFail also fires
        // when the app itself cancels.
        super.cancelLoad();
    }

    /**
     * Set the listener that will receive callbacks when the ads loads
     * or has an error
     *
     * @param listener the listener to receive callbacks
     */
    @Override
    public void setListener(PwNativeAdListener listener) {
        super.setListener(listener);
    }
}
