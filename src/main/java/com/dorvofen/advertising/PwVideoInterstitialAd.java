package com.dorvofen.advertising;

import android.content.Context;

import com.dorvofen.advertising.internal.AdRequestImpl;
import com.dorvofen.advertising.internal.VideoInterstitialAdImpl;

import java.util.List;

/**
 * This is the class used to request video ads.
 */
@SuppressWarnings("WeakerAccess")
public class PwVideoInterstitialAd extends VideoInterstitialAdImpl {

    /**
     * Represents all video placement types.
     */
    public static final String TYPE_ALL = "all";

    /**
     * Represents the pre-roll video placement type. Pre-roll ads play before the main content.
     */
    public static final String TYPE_PRE_ROLL = "pre-roll";

    /**
     * Represents the mid-roll video placement type. Mid-roll ads play at various points throughout the main content.
     */
    public static final String TYPE_MID_ROLL = "mid-roll";

    /**
     * Represents the post-roll video placement type. Post-roll ads play after the main content.
     */
    public static final String TYPE_POST_ROLL = "post-roll";

    /**
     * Callbacks that get called when an ad has loaded or failed to load
     */
    public interface PwVideoInterstitialAdListener {

        /**
         * This event is triggered when the video has successfully been retrieved.
         * The video will not show until {@link PwVideoInterstitialAd#show()} is called.
         *
         * @param vpaidAd a reference to the video ad that fired the event.
         */
        void videoInterstitialDidLoad(PwVideoInterstitialAd vpaidAd);

        /**
         * This event returns an error when the ad {@link PwVideoInterstitialAd#load()} is called but could not return an ad.
         *
         * @param vpaidAd       a reference to the video ad that fired the event.
         * @param errorResponse the error that occurred.
         */
        void videoInterstitialDidFail(PwVideoInterstitialAd vpaidAd, String errorResponse);

        /**
         * This event is triggered when the video ad is complete or dismissed by the user.
         * Use this even to resume content, etc.
         *
         * @param vpaidAd a reference to the video ad that fired the event.
         */
        void videoInterstitialDidClose(PwVideoInterstitialAd vpaidAd);

        /**
         * This event is triggered when the video ad will leave the app for a browser or an application like the app store.
         * Use this event to close the app if desired. Developers should close any restricted UI elements when this event is called.
         *
         * @param vpaidAd a reference to the video ad that fired the event.
         */
        void videoInterstitialActionWillLeaveApplication(PwVideoInterstitialAd vpaidAd);
    }

    /**
     * Static factory method for {@code PwVideoInterstitialAd}<br/>
     *
     * Use this method to create an instance of {@code PwVideoInterstitialAd}.
     *
     * @param context      activity context
     * @return the {@code PwVideoInterstitialAd} instance.
     */
    static PwVideoInterstitialAd getVideoInterstitialAd(Context context, PwAdRequest adRequest) {
        // Package-private factory used with an already built request; it goes through the
        // deprecated request constructor.
        return new PwVideoInterstitialAd(context, adRequest);
    }

    /**
     * The constructor without a request is used by getInstance, which sets the zone through
     * setZone right after.
     */
    private PwVideoInterstitialAd(Context context) {
        super(context);
    }

    /**
     * Create a video interstitial ad for the given ad request.
     *
     * @param context Calling activity context.
     * @param builder the ad request.
     */
    @Deprecated
    private PwVideoInterstitialAd(Context context, PwAdRequest builder) {
        super(context, builder);
    }

    /**
     * Static factory method for {@link PwVideoInterstitialAd}<br/>
     * <p>
     * Use this method to create an instance of {@link PwVideoInterstitialAd} with zone id.
     * <p>
     *
     * @param activity Activity context
     * @param zone    the zone id
     * @return the {@link PwVideoInterstitialAd} instance.
     */
    public static PwVideoInterstitialAd getInstance(Context activity, String zone) {
        // The zone is applied after construction, so the superclass has to accept a setZone call
        // before any request has been configured.
        PwVideoInterstitialAd pwVideoInterstitialAd = new PwVideoInterstitialAd(activity);
        pwVideoInterstitialAd.setZone(zone);
        return pwVideoInterstitialAd;
    }

    /**
     * Get the zone id associated with this ad.
     * @return String zone id for this ad.
     */
    @Override
    public String getZone() {
        return super.getZone();
    }

    /**
     * Set the zone id associated with this ad. It is best to set this in
     * the constructor but can be used to update the zone id.
     *
     * @param zoneId the new zone id.
     */
    @Override
    public void setZone(String zoneId) {
        super.setZone(zoneId);
    }

    /**
     * Checks if test mode is enabled or disabled.
     *
     * @return boolean true if enabled.
     */
    @Override
    public boolean isTestMode() {
        return super.isTestMode();
    }

    /**
     * Enables test mode by setting to true, disables by setting to false.
     *
     * @param testMode true to enable test mode.
     */
    @Override
    public void setTestMode(boolean testMode) {
        super.setTestMode(testMode);
    }

    /**
     * Updates the location for targeting.
     *
     * @param latitude  the latitude
     * @param longitude the longitude
     */
    @Override
    public void updateLocation(Double latitude, Double longitude) {
        super.updateLocation(latitude, longitude);
    }

    /**
     * Gets the keywords for targeting.
     *
     * @return List<String> of keywords.
     */
    public List<String> getKeywords() {
        // A null request yields null here, not an empty list.
        return adRequest != null ? adRequest.getKeywords() : null;
    }

    /**
     * Keywords used for targeting
     *
     * @param keywords List<String> of keywords.
     */
    @Override
    public void setKeywords(List<String> keywords) {
        super.setKeywords(keywords);
    }

    /**
     * Gets the current video placement type.
     *
     * @return String placement type.
     */
    public String getPlacementType() {
        // The cast assumes every request held here is an AdRequestImpl, so any other PwAdRequest
        // would throw ClassCastException.
        return (adRequest == null) ? null : ((AdRequestImpl) adRequest).getVideoPlacementType();
    }

    /**
     * Specifies the video ad type. Values currently supported:
     *     {@link #TYPE_ALL}, {@link #TYPE_PRE_ROLL}, {@link #TYPE_MID_ROLL}, {@link #TYPE_POST_ROLL}
     *
     * @param placementType String indicating the placement type.
     */
    public void setPlacementType(String placementType) {
        // Only the four TYPE_ constants pass, and the comparison is case-sensitive, so "Pre-Roll"
        // is rejected. A null argument fails every equals check and throws.
        if (TYPE_ALL.equals(placementType) ||
                TYPE_MID_ROLL.equals(placementType) ||
                TYPE_POST_ROLL.equals(placementType) ||
                TYPE_PRE_ROLL.equals(placementType)) {
            super.setVideoPlacementType(placementType);
        } else
            throw new IllegalArgumentException("setPlacementType: argument must be one of TYPE_ALL, TYPE_PRE_ROLL, TYPE_MID_ROLL, or TYPE_POST_ROLL");
    }

    /**
     * Gets the listener that will receive callbacks when the ads loads.
     *
     * @return PwVideoInterstitialAdListener listener to receive callbacks.
     */
    @Override
    public PwVideoInterstitialAdListener getListener() {
        return super.getListener();
    }

    /**
     * Set the listener that will receive callbacks when the ads loads
     * or has an error
     *
     * @param listener the listener to receive callbacks
     */
    @Override
    public void setListener(PwVideoInterstitialAdListener listener) {
        super.setListener(listener);
    }

    /**
     * Indicates video ad has successfully loaded.
     *
     * @return boolean true if loaded.
     */
    @Override
    public boolean isLoaded() {
        return super.isLoaded();
    }

    /**
     * Loads the video ad.  Please call once per instance of VPAID ad.
     */
    @Override
    public void load() {
        // The superclass is meant to be called once per instance, so create a new ad for each
        // further load.
        super.load();
    }

    /**
     * Shows the video ad.  When this is called an activity will be started to show the ad.
     */
    @Override
    public void show() {
        // Starts an activity to show the ad; the listener learns the ad is ready through
        // videoInterstitialDidLoad.
        super.show();
    }
}
