package com.dorvofen.advertising;

import android.content.Context;

import com.dorvofen.advertising.internal.AdRequestImpl;
import com.dorvofen.advertising.internal.InterstitialAdImpl;

import java.util.List;

/**
 * This class is associated with an ad zone and is used to load and display
 * full-screen interstitial advertisements.
 */
public class PwInterstitialAd extends InterstitialAdImpl {

    /**
     * Private, so instances come only from the static getInstance factories, which always supply a
     * request.
     */
    private PwInterstitialAd(Context ctx, PwAdRequest request) {
        super(ctx, request);
    }

    /**
     * Instantiate a new instance of this class, filling out the associated zone.
     */
    public static PwInterstitialAd getInstance(Context context, String zone) {

        // The zone is wrapped in a fresh request built here, so each call yields an ad with its
        // own request object.
        PwAdRequest request = new AdRequestImpl.BuilderImpl(zone).getPwAdRequest();
        return new PwInterstitialAd(context, request);
    }

    /**
     * Used within the package to instantiate an instance from an existing request.
     */
    static PwInterstitialAd getInstance(Context ctx, PwAdRequest request) {
        // Reuses the caller's request rather than copying it, so later changes to that request
        // through this ad are seen by the caller too.
        return new PwInterstitialAd(ctx, request);
    }

    /**
     * Returns the {@link PwInterstitialAdListener} associated with this ad
     * object.
     */
    public PwInterstitialAdListener getListener() {
        // Returns only the interstitial listener, so a listener set through another typed setter
        // is not returned here.
        return super.getInterstitialListener();
    }

    @Override
    public void setListener(PwInterstitialAdListener listener) {
        super.setListener(listener);
    }

    /**
     * Defines a lifecycle listener for adding callbacks to events related to
     * this ad.
     */
    public interface PwInterstitialAdListener {

        public void interstitialDidLoad(PwInterstitialAd ad);

        public void interstitialDidFail(PwInterstitialAd ad, String error);

        public void interstitialActionWillLeaveApplication(PwInterstitialAd ad);

        public void interstitialDidClose(PwInterstitialAd ad);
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
        // Zone, keywords and test mode all live on the request held by legacyInterstitialAd, so
        // these accessors read and write that shared request and never a copy kept here.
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
     * Latitude and longitude are set one after the other with no check that both are non-null, so
     * passing one null leaves a half-updated location.
     */
    public void updateLocation(Double latitude, Double longitude) {
        legacyInterstitialAd.setLatitude(latitude);
        legacyInterstitialAd.setLongitude(longitude);
    }
}
