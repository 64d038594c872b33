/*
 * Loads native ads for a zone: the loader keeps one request object with zone, location, test mode,
 * keywords and creative id, and loadAds passes it to multiLoad. multiLoad wraps a request in a
 * NativeAdRequest with an ad count and hands it to a new AdManager together with the private
 * ResponseBuilder. It then relays the manager's success or error to the caller's listener.
 * ResponseBuilder turns the server's JSON text, either one ad object or an array of them, into a
 * NativeAdsResponse holding the ads that loaded. The setters create the request lazily, so the
 * zone must be set before loadAds will run.
 */
package com.dorvofen.advertising.internal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorvofen.advertising.PwAdLoader;
import com.dorvofen.advertising.PwAdRequest;
import com.dorvofen.advertising.PwNativeAd;
import com.dorvofen.core.PwLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NativeAdLoader extends PwAdLoader<PwNativeAd> {

    private static final String TAG = NativeAdLoader.class.getSimpleName();

    /**
     * Shared request state filled by the constructor or the setters; while it is null, getZone and
     * getKeywords return null and isTestMode returns false.
     */
    private PwAdRequest adRequest;
    /**
     * Manager of the most recent multiLoad; each call replaces it, so cancelLoad only reaches the
     * latest request.
     */
    private AdManager mAdManager;

    public NativeAdLoader() {}

    public NativeAdLoader(final String zone) {
        // prepopulate adRequest with zone
        adRequest = AdRequestImpl.getInstance(zone);
        ((AdRequestImpl)adRequest).setZone(zone);
    }

    /**
     * Works on the request passed in, not on the stored one; maxAdsRequested goes to the
     * NativeAdRequest, where a value of 1 or less adds no count parameter to the URL.
     */
    @Override
    public void multiLoad(Context context, PwAdRequest request, int maxAdsRequested, final PwAdLoaderListener<PwNativeAd> loaderCallback) {
        // The builder gives a NativeAdsResponse or fails, so the listener hears either success
        // or failure.
        AdManager.ResultsCallback callbacks = new AdManager.ResultsCallback() {
            @Override
            public void onSuccess(AdResponseBase response) {
                // Only a NativeAdsResponse reaches the listener; any other response type produces
                // no callback at all.
                if (response instanceof NativeAdsResponse) {
                    loaderCallback.onSuccess(NativeAdLoader.this, ((NativeAdsResponse)response).getAdList());
                }
            }

            @Override
            public void onError(String errorMsg) {
                loaderCallback.onFail(NativeAdLoader.this, errorMsg);
            }
        };
        // The builder gets the same context and request, so each ad it creates is made from them.
        mAdManager = new AdManager(new ResponseBuilder(context, request), callbacks);

        NativeAdRequest nativeAdRequest = NativeAdRequest.getInstance(request);
        nativeAdRequest.setMaxAdsRequested(maxAdsRequested);

        // The manager is stored before submitting, so cancelLoad can reach it while the load is
        // running.
        mAdManager.submitRequest(context, nativeAdRequest);
    }

    @Override
    public String getZone() {
        return adRequest == null ? null : adRequest.getZone();
    }

    @Override
    public void setZone(String zone) {
        // The first call creates the request with this zone; later calls only change the zone on
        // the existing one.
        if (adRequest == null) {
            adRequest = AdRequestImpl.getInstance(zone);
        } else {
            ((AdRequestImpl)adRequest).setZone(zone);
        }
    }

    @Override
    public void updateLocation(Double latitude, Double longitude) {
        if (adRequest == null) {
            // Created with an empty zone, so setZone is still needed before loadAds accepts the
            // request.
            adRequest = AdRequestImpl.getInstance("");
        }
        ((AdRequestImpl)adRequest).setLatitude(latitude);
        ((AdRequestImpl)adRequest).setLongitude(longitude);
    }

    @Override
    public boolean isTestMode() {
        return adRequest == null ? false : adRequest.isTestMode();
    }

    @Override
    public void setTestMode(boolean testMode) {
        if (adRequest == null) {
            adRequest = AdRequestImpl.getInstance("");
        }
        ((AdRequestImpl)adRequest).setTestMode(testMode);
    }

    @Override
    public List<String> getKeywords() {
        return adRequest == null ? null : adRequest.getKeywords();
    }

    @Override
    public void setKeywords(List<String> keywords) {
        if (adRequest == null) {
            adRequest = AdRequestImpl.getInstance("");
        }
        ((AdRequestImpl)adRequest).setKeywords(keywords);
    }

    @Override
    public void loadAds(Context context, int maxAdsRequested, PwAdLoaderListener<PwNativeAd> loaderCallback) {
        // An empty string counts as unset, which also rejects the requests created with "" by
        // updateLocation, setTestMode and setKeywords.
        if (adRequest == null || TextUtils.isEmpty(adRequest.getZone())) {
            throw new IllegalStateException("zone must be set");
        }
        multiLoad(context, adRequest, maxAdsRequested, loaderCallback);
    }

    @Override
    public void cancelLoad() {
        if (mAdManager != null) {
            mAdManager.cancelRequest();
        }
    }

    /**
     * Expects adRequest to exist already, since it casts the field without creating it.
     */
    void setCreativeId(String creativeId) {
        ((AdRequestImpl)adRequest).setCreativeId(creativeId);
    }

    /**
     * Carries the raw reply through AdResponseBase plus the ads parsed from it; ResponseBuilder
     * sets the list after construction.
     */
    private class NativeAdsResponse extends AdResponseBase {
        List<PwNativeAd> adList;
        public NativeAdsResponse(String data) {
            super(data);
        }

        public List<PwNativeAd> getAdList() {
            return adList;
        }

        public void setAdList(List<PwNativeAd> adList) {
            this.adList = adList;
        }
    }

    private class ResponseBuilder implements AdResponseBase.Builder {

        private Context mContext;
        private PwAdRequest mRequest;

        public ResponseBuilder(@NonNull Context context, @NonNull PwAdRequest request) {
            mContext = context;
            mRequest = request;
        }

        @Override
        public NativeAdsResponse buildFromString(String responseStr) throws AdResponseException {
            // A null, empty or whitespace-only reply is rejected before any parsing.
            if (responseStr == null || responseStr.trim().isEmpty()) {
                throw new AdResponseException("Server returned an empty response.");
            }

            NativeAdsResponse adResponse = null;

            try {
                NativeAdImpl ad = null;
                JSONObject jsonObject = null;
                JSONArray jsonArray = null;
                // The reply may be a single ad object or an array of ad objects. Any other JSON
                // value is reported as a failure.
                final Object json = new JSONTokener(responseStr).nextValue();
                if (json instanceof JSONObject) {
                    jsonObject = (JSONObject)json;
                    // An object with an error key fails, using the server's error text as the
                    // message.
                    if (jsonObject.has("error")) {
                        throw new AdResponseException(jsonObject.getString("error"));
                    }
                    List<PwNativeAd> adList = new ArrayList<>(1);
                    ad = (NativeAdImpl)getNativeAd(mContext, mRequest);
                    ad.loadFromJson(responseStr);
                    // An ad that does not report loaded is dropped, so a single-object reply still
                    // succeeds, with an empty list; the array branch throws in that case instead.
                    if (ad.isLoaded()) {
                        adList.add((PwNativeAd) ad);
                    }
                    adResponse = new NativeAdsResponse(responseStr);
                    adResponse.setAdList(adList);
                } else if (json instanceof JSONArray) {
                    jsonArray = (JSONArray) json;
                    // The error key is checked only when the array holds exactly one element; an
                    // empty array fails at once.
                    if (jsonArray.length() == 1) {
                        JSONObject innerJsonObject = jsonArray.getJSONObject(0);
                        if (innerJsonObject.has("error")) {
                            throw new AdResponseException(innerJsonObject.getString("error"));
                        }
                    } else if (jsonArray.length() == 0) {
                        throw new AdResponseException("Server returned no ads.");
                    }

                    List<PwNativeAd> adList = new ArrayList<>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        ad = (NativeAdImpl)getNativeAd(mContext, mRequest);
                        // getString on an object element yields its JSON text, so each ad parses
                        // its own entry; a three-element array creates three ads and keeps those
                        // that load.
                        ad.loadFromJson(jsonArray.getString(i));
                        if (ad.isLoaded()) {
                            adList.add((PwNativeAd) ad);
                        }
                    }
                    // Fails when no entry loaded, for example two entries that both fail to load.
                    if (adList.size() <= 0) {
                        throw new AdResponseException("No ads were returned");
                    } else {
                        adResponse = new NativeAdsResponse(responseStr);
                        adResponse.setAdList(adList);
                    }
                } else {
                    throw new AdResponseException("Server returned an unexpected response.");
                }
            } catch (JSONException e) {
                // Malformed JSON or a non-object array element ends up here and is rethrown with
                // the JSON error kept as cause.
                PwLog.e(TAG, "An error occured while processing response", e);
                throw new AdResponseException("An error occured while processing response", e);
            }

            return adResponse;
        }
    }
}
