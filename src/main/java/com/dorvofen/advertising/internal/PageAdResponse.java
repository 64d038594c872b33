/*
 * Holds a page ad parsed from a server JSON object: its type, markup source URL, HTML and
 * impression tracker URLs. The builder rejects empty replies and replies carrying an error key,
 * then copies whichever of these keys are present.
 */
package com.dorvofen.advertising.internal;

import com.dorvofen.core.PwLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageAdResponse extends AdResponseBase {

    private static final String TAG = PageAdResponse.class.getSimpleName();

    private static final String PROP_NAME_TYPE = "adtype";
    private static final String PROP_NAME_URL = "markup_src";
    private static final String PROP_NAME_HTML = "html";
    private static final String PROP_NAME_IMPRESSION_URLS = "imptrackers";

    private String mType;
    private String mUrl;
    private String mHtml;
    /**
     * Filled from imptrackers; stays empty when that key is missing or not an array.
     */
    private List<String> mImpressionUrls = new ArrayList<String>();

    public PageAdResponse(String data) {
        super(data);
    }

    public String getType() {
        return mType;
    }
    public String getUrl() { return mUrl; }
    public String getHtml() { return mHtml; }
    public List<String> getImpressionUrls() { return mImpressionUrls; }

    /**
     * Builder methods for Page response type. Expects a JSON string and
     * builds the PageAdResponse object.
     */
    public static class PageAdResponseBuilder implements AdResponseBase.Builder {
        @Override
        public PageAdResponse buildFromString(String strResponse) throws AdResponseException {
            if (strResponse == null || strResponse.trim().isEmpty()) {
                throw new AdResponseException("Server returned an empty response.");
            }
            try {
                JSONObject jsonObject = new JSONObject(strResponse);
                if (jsonObject.has("error")) {
                    throw new AdResponseException(jsonObject.getString("error"));
                }

                // Unlike the native builder, adtype is not checked here; each missing key leaves
                // its field null.
                String type = jsonObject.has(PROP_NAME_TYPE) ? jsonObject.getString(PROP_NAME_TYPE) : null;
                String url = jsonObject.has(PROP_NAME_URL) ? jsonObject.getString(PROP_NAME_URL) : null;
                String html = jsonObject.has(PROP_NAME_HTML) ? jsonObject.getString(PROP_NAME_HTML) : null;

                PageAdResponse adResponse = new PageAdResponse(strResponse);
                adResponse.mType = type;
                adResponse.mUrl = url;
                adResponse.mHtml = html;
                JSONArray impressionUrlArray = jsonObject.optJSONArray(PROP_NAME_IMPRESSION_URLS);
                if (impressionUrlArray != null) {
                    for (int i = 0; i < impressionUrlArray.length(); i++) {
                        adResponse.mImpressionUrls.add(impressionUrlArray.getString(i));
                    }
                }
                return adResponse;
            } catch (JSONException e) {
                PwLog.e(TAG, "failed to parse JSON", e);
                // The raw reply becomes the exception message, with the JSON error kept as cause.
                throw new AdResponseException(strResponse, e);
            }
        }
    }
}
