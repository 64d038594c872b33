package com.dorvofen.advertising;

import android.content.Context;

import com.dorvofen.advertising.internal.AdRequestImpl;
import com.dorvofen.advertising.internal.InterstitialAdImpl;

import java.util.List;

/**
 * This class is associated with an ad zone and is used to load and display
 * full-screen landing page advertisements.
 */
public class PwLandingPageAd extends InterstitialAdImpl {

    /**
     * Private, so instances come only from getInstance, which always marks the request as a
     * landing page.
     */
    private PwLandingPageAd(Context ctx, PwAdRequest request) {
        super(ctx, request);
        // marks the request as a landing page request
        legacyInterstitialAd.getAdRequest().setRequestType("99");
    }

    /**
     * Instantiate a new instance of this class, filling out the associated zone.
     */
    public static PwLandingPageAd getInstance(Context context, String zone) {

        // Unlike the interstitial, the request comes from AdRequestImpl.getInstance rather than
        // the builder.
        PwAdRequest request = AdRequestImpl.getInstance(zone);
        return new PwLandingPageAd(context, request);
    }

    /**
     * Returns the {@link PwPageAdListener} associated with this ad
     * object.
     */
    public PwPageAdListener getListener() {
        // Returns the page listener, kept apart from the interstitial listener in the shared base
        // class.
        return super.getPageListener();
    }

    @Override
    public void setListener(PwPageAdListener listener) {
        super.setListener(listener);
    }

    /**
     * Defines a lifecycle listener for adding callbacks to events related to
     * this ad.
     */
    public interface PwPageAdListener {

        public void pageDidLoad(PwLandingPageAd ad);

        public void pageDidFail(PwLandingPageAd ad, String error);

        public void pageActionWillLeaveApplication(PwLandingPageAd ad);

        public void pageDidClose(PwLandingPageAd ad);
    }

    @Override
    public boolean isLoaded() {
        return super.isLoaded();
    }

    @Override
    public void load() {
        super.load();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Use getZone() to determine which zone this advertisement is associated
     * with.
     */
    public String getZone() {
        // Reads the same request whose type the constructor set, so changing the zone here keeps
        // the landing page type.
        return legacyInterstitialAd.getAdRequest().getZone();
    }

    /**
     * Use setZone(String zone) to tell the ad object to connect to a different
     * advertising zone.
     */
    public void setZone(String zone) {
        legacyInterstitialAd.getAdRequest().setZone(zone);
    }

    /**
     * Use getKeywords() to retrieve a list of keyword strings associated with
     * this ad.
     */
    public List<String> getKeywords() {
        return legacyInterstitialAd.getAdRequest().getKeywords();
    }

    /**
     * Use setKeywords(List<String> keywords) to set a list of keyword strings
     * to associate with this ad.
     */
    public void setKeywords(List<String> keywords) {
        legacyInterstitialAd.getAdRequest().setKeywords(keywords);
    }

    /**
     * Use isTestMode() to determine whether this ad object is making test calls
     * to the ad server.
     */
    public boolean isTestMode() {
        return legacyInterstitialAd.getAdRequest().isTestMode();
    }

    /**
     * Use setTestMode(boolean testMode) to instruct this ad object to make test
     * calls to the ad server.
     */
    public void setTestMode(boolean testMode) {
        legacyInterstitialAd.getAdRequest().setTestMode(testMode);
    }

    /**
     * Both coordinates are set separately with no null check, so a single null leaves the location
     * half-updated.
     */
    public void updateLocation(Double latitude, Double longitude) {
        legacyInterstitialAd.setLatitude(latitude);
        legacyInterstitialAd.setLongitude(longitude);
    }
}
