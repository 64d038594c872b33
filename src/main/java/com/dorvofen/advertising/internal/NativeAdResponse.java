/*
 * Holds the fields of one native ad parsed from a server JSON object. Its static builder validates
 * the reply and fills the private fields directly, while the class itself exposes only getters.
 */
package com.dorvofen.advertising.internal;

import android.text.TextUtils;

import com.dorvofen.core.PwLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdResponse extends AdResponseBase {

    private static final String PROP_NAME_ADTYPE = "adtype";
    private static final String PROP_NAME_ADTYPE_VALUE = "Native";
    private static final String PROP_NAME_CLICK_URL = "clickurl";
    private static final String PROP_NAME_IMPRESSION_URLS = "impressionurls";
    private static final String PROP_NAME_HTML = "html";
    private static final String PROP_NAME_ADTITLE = "adtitle";
    private static final String PROP_NAME_ICON_URL = "iconurl";
    private static final String PROP_NAME_IMAGE_URL = "imageurl";
    private static final String PROP_NAME_RATING = "rating";
    private static final String PROP_NAME_ADTEXT = "adtext";
    private static final String PROP_NAME_CTA = "cta";
    private static final String TAG = NativeAdResponse.class.getSimpleName();

    private String clickUrl;
    /**
     * Starts empty and stays empty when the reply has no impressionurls array; the getter returns
     * this list itself.
     */
    private List<String> impressionUrls = new ArrayList<String>();
    private String adTitle;
    private String iconUrl;
    private String imageUrl;
    /**
     * NaN when the rating key is missing or not numeric, because optDouble returns NaN in those
     * cases.
     */
    private double rating;
    private String html;
    private String adText;
    private String cta;

    public NativeAdResponse(String data) {
        super(data);
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public double getRating() {
        return rating;
    }

    public String getHtml() {
        return html;
    }

    public String getAdText() {
        return adText;
    }

    public String getCta() {
        return cta;
    }

    public static class NativeAdResponseBuilder implements AdResponseBase.Builder {
        @Override
        public NativeAdResponse buildFromString(String strResponse) throws AdResponseException {
            if (strResponse == null || strResponse.trim().isEmpty()) {
                throw new AdResponseException("Server returned an empty response.");
            }
            try {
                JSONObject jsonObject = new JSONObject(strResponse);
                // An error key fails the build, with the server's text as the message.
                if (jsonObject.has("error")) {
                    throw new AdResponseException(jsonObject.getString("error"));
                }

                String adType = jsonObject.has(PROP_NAME_ADTYPE) ? jsonObject.getString(PROP_NAME_ADTYPE) : null;

                // adtype must equal "Native" exactly, case included; a missing or different value
                // fails.
                if (!TextUtils.isEmpty(adType) && PROP_NAME_ADTYPE_VALUE.equals(adType)) {
                    NativeAdResponse adResponse = new NativeAdResponse(strResponse);
                    // clickurl is null when absent, while the optString fields below become empty
                    // strings when absent.
                    adResponse.clickUrl = jsonObject.has(PROP_NAME_CLICK_URL) ?
                            jsonObject.getString(PROP_NAME_CLICK_URL) : null;
                    // optJSONArray gives null for a missing or non-array value, leaving the list
                    // empty.
                    JSONArray impressionUrlArray = jsonObject.optJSONArray(PROP_NAME_IMPRESSION_URLS);
                    if (impressionUrlArray != null) {
                        for (int i = 0; i < impressionUrlArray.length(); i++) {
                            adResponse.impressionUrls.add(impressionUrlArray.getString(i));
                        }
                    }
                    adResponse.adTitle = jsonObject.optString(PROP_NAME_ADTITLE);
                    adResponse.iconUrl = jsonObject.optString(PROP_NAME_ICON_URL);
                    adResponse.imageUrl = jsonObject.optString(PROP_NAME_IMAGE_URL);
                    adResponse.html = jsonObject.optString(PROP_NAME_HTML);
                    adResponse.rating = jsonObject.optDouble(PROP_NAME_RATING);
                    adResponse.adText = jsonObject.optString(PROP_NAME_ADTEXT);
                    adResponse.cta = jsonObject.optString(PROP_NAME_CTA);

                    return adResponse;
                } else {
                    throw new AdResponseException("adtype missing or wrong for native ad");
                }

            } catch (JSONException e) {
                PwLog.e(TAG, "failed to parse JSON", e);
                // The raw reply becomes the exception message, with the JSON error kept as cause.
                throw new AdResponseException(strResponse, e);
            }

        }
    }
}
