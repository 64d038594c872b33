/*
 * Builds the ad server request URL from zone, device, targeting and display settings held in one
 * mutable request object. Constructors take the zone, test flag and keywords from an ad object,
 * and initDefaultParameters fills the advertising ID, carrier, language and JSON format from the
 * device. Callers then refine the request through chained setters, and toString (or createURL)
 * reads every field under the instance lock to produce the URL. copyParameters lets one request
 * take over another's whole state. Optional values that are null, empty, zero or "undefined" are
 * left out of the query string.
 */
package com.dorvofen.advertising.internal.adview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dorvofen.advertising.PwAdRequest;
import com.dorvofen.advertising.PwInterstitialAd;
import com.dorvofen.advertising.PwNativeAd;
import com.dorvofen.advertising.internal.AdRequestImpl;
import com.dorvofen.advertising.internal.DeviceCapabilities;
import com.dorvofen.advertising.internal.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdRequest {

    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestType {
    }

    /**
     * Request type codes, sent as the "rtype" query value only when a type has been set.
     */
    public static final String REQUEST_TYPE_BANNER = "1";
    public static final String REQUEST_TYPE_INTERSTITIAL = "2";
    public static final String REQUEST_TYPE_NATIVE = "15";
    public static final String REQUEST_TYPE_VIDEO = "16";
    public static final String REQUEST_TYPE_LANDING_PAGE = "99";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Format {
    }

    /**
     * Response formats; initDefaultParameters picks JSON, and setFormat can replace it.
     */
    public static final String FORMAT_HTML = "html";
    public static final String FORMAT_VAST = "vast";
    public static final String FORMAT_JSON = "json";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }

    /**
     * Orientation codes; ORIENTATION_UNDEFINED is never sent, appendParameters drops it like an
     * empty value.
     */
    public static final String ORIENTATION_PORTRAIT = "p";
    public static final String ORIENTATION_LANDSCAPE = "l";
    public static final String ORIENTATION_UNDEFINED = "x";

    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoPlacementType {
    }

    // Log tag
    private static final String TAG = "PW" + "(" + AdRequest.class.getSimpleName() + ")";

    /**
     * Query parameter names; each value is written by appendParameters under the key held here.
     */
    private static final String PARAMETER_ZONE = "zone";
    private static final String PARAMETER_AD_ID = "adid";
    private static final String PARAMETER_ATE = "ate";
    private static final String PARAMETER_FORMAT = "format";
    private static final String PARAMETER_USER_AGENT = "ua";
    private static final String PARAMETER_LATITUDE = "lat";
    private static final String PARAMETER_LONGITUDE = "long";
    private static final String PARAMETER_HEIGHT = "h";
    private static final String PARAMETER_WIDTH = "w";
    private static final String PARAMETER_REQUEST_TYPE = "rtype";
    private static final String PARAMETER_CARRIER_NAME = "carrier";
    private static final String PARAMETER_CARRIER_ID = "carrier_id";
    private static final String PARAMETER_LANGUAGES = "languages";
    private static final String PARAMETER_KEYWORDS = "keywords";

    private static final String PARAMETER_VIDEO_TYPE = "videotype";

    private static final String PARAMETER_SDK = "sdk";

    // Flag to indicate test request
    private static final String PARAMETER_MODE = "mode";
    private static final String PARAMETER_VALUE_MODE = "test";
    private static final String PARAMETER_ORIENTATION = "o";

    private static final String PARAMETER_CREATIVE_ID = "cid";

    // Flag to enable delivery debug logs in adrequest
    private static final String PARAMETER_LOG_MODE = "logmode";

    // Specify the ad server URL string to use
    /**
     * The ad server; the "dorvofen.adserver.url" setting (a system property) points it at another
     * one, for example a local one.
     */
    private String adserverURL = System.getProperty("dorvofen.adserver.url", "http://adserver.example/adrequest.php");
    private String mZone;
    private String mAdId;
    /**
     * Sent as "ate"; it stays false unless initDefaultParameters finds an advertising ID, so a
     * request without one reports "ate=0".
     */
    private boolean bAdTrackingEnabled;
    private String mFormat;
    private String mUserAgent;
    private String mCarrier;
    private String mCarrierId;
    private String mLanguage;
    private Double mLatitude;
    private Double mLongitude;
    private int mHeight;
    private int mWidth;
    private String mRequestType;
    private boolean bTestMode;

    /**
     * May be the ad object's own list, as the constructors assign it directly; setKeywords then
     * clears and refills that same list.
     */
    private List<String> mKeywords;
    private String mVideoType;
    private String mOrientation;
    private String mCid;
    private boolean bLogMode;
    /**
     * Holds an already joined "key=value" string from Utils.appendUrlParams; toString adds it
     * after the built URL, outside Uri.Builder.
     */
    protected String mCustomParameters;

    private AdLog adLog;

    /**
     * Construct an ad request using the parameters configured in the provided
     * ad object
     *
     * @param theAd Ad object being requested
     */
    public AdRequest(PwInterstitialAd theAd) {
        setZone(theAd.getZone());
        if (theAd.isTestMode()) {
            bTestMode = true;
        }
        mKeywords = theAd.getKeywords();
        adLog = new AdLog(this);
    }

    /**
     * Construct an ad request using the parameters configured in the provided
     * ad object
     *
     * @param theAd Ad object being requested
     */
    public AdRequest(PwNativeAd theAd) {
        setZone(theAd.getZone());
        if (theAd.isTestMode()) {
            bTestMode = true;
        }
        mKeywords = theAd.getKeywords();
        adLog = new AdLog(this);
    }

    /**
     * Takes a caller's log and sets no zone, so the zone must be set or copied before a URL is
     * built.
     */
    public AdRequest(AdLog theAdlog) {
        adLog = theAdlog;
    }

    public AdRequest(String thePlacementId) {
        setZone(thePlacementId);
        adLog = new AdLog(this);
    }

    /**
     * The argument must itself be an AdRequest, or the cast throws ClassCastException; the same
     * object is returned after init.
     */
    public static AdRequest getInstance(PwAdRequest adRequest) {
        AdRequest theRequest = (AdRequest) adRequest;
        theRequest.init(adRequest);
        return theRequest;
    }

    /**
     * Set the default parameters and its custom parameters if it exists
     *
     * @param adRequest Request to take the parameters from
     */
    protected void init(PwAdRequest adRequest) {

        // Set the default parameters
        if (this != adRequest) {
            // Skipped when the request is initialised from itself, as copying its own fields would
            // change nothing.
            copyParameters((AdRequestImpl) adRequest);
        }

        // Append any custom parameters to the request URL
        Map<String, String> cparms = adRequest.getCustomParameters();
        if (cparms != null) {
            // Only a non-null map replaces the stored custom string; a null map keeps whatever was
            // there.
            mCustomParameters = Utils.appendUrlParams(cparms);
        }
    }

    /**
     * Looks up the advertising info from the device first, then shares the work with the
     * two-argument overload.
     */
    public void initDefaultParameters(Context context) {
        DeviceCapabilities.AdvertisingInfo adInfo = DeviceCapabilities.getAdvertiserInfo(context);
        initDefaultParameters(context, adInfo);
    }

    public void initDefaultParameters(Context context, DeviceCapabilities.AdvertisingInfo adInfo) {
        String carrierName = Utils.getCarrierName(context);
        String carrierId = Utils.getCarrierId(context);

        // The ID and the tracking flag change together and only for a non-null ID; with "limit ad
        // tracking" on, the flag becomes false and "ate=0" is sent.
        if (adInfo != null) {
            String advertisingId = adInfo.getId();
            boolean isLAT = adInfo.isLimitAdTrackingEnabled();
            if(advertisingId != null) {
                mAdId = advertisingId;
                bAdTrackingEnabled = !isLAT;
            }
        }

        // Overwrites any earlier setFormat call, so custom formats must be set after this method.
        mFormat = FORMAT_JSON;
        mCarrier = carrierName;
        mCarrierId = carrierId;
        mLanguage = Locale.getDefault().getLanguage();
    }

    public @Format String getFormat() {
        return mFormat;
    }

    // Set the format to receive ad
    public AdRequest setFormat(@Format String format) {
        mFormat = format;
        return this;
    }

    public synchronized String getAdserverURL() {
        return adserverURL;
    }

    /**
     * Null or empty input is ignored, so the request always keeps a URL that Uri.parse can work
     * on.
     */
    public synchronized void setAdserverURL(String url) {
        // Should not set ad server url to null
        if (url != null && url.length() > 0) {
            adserverURL = url;
        }
    }

    public synchronized AdRequest setUa(String userAgent) {
        if (userAgent != null) mUserAgent = userAgent;
        return this;
    }

    /**
     * Final because the constructors call it; a subclass override would otherwise run before that
     * subclass was ready. A null zone is ignored.
     */
    public final synchronized AdRequest setZone(String zone) {
        if (zone != null) mZone = zone;
        return this;
    }

    public synchronized AdRequest setLatitude(Double latitude) {
        mLatitude = latitude;
        return this;
    }

    public synchronized AdRequest setLongitude(Double longitude) {
        mLongitude = longitude;
        return this;
    }

    public synchronized AdRequest setHeight(int height) {
        mHeight = height;
        return this;
    }

    public synchronized int getHeight() {
        return mHeight;
    }

    public synchronized AdRequest setWidth(int width) {
        mWidth = width;
        return this;
    }

    /**
     * Returns the int boxed as Integer, so the result is never null even when no width was set.
     */
    public synchronized Integer getWidth() {
        return mWidth;
    }

    public synchronized String getUa() {
        return mUserAgent;
    }

    public synchronized String getZone() {
        return mZone;
    }

    public synchronized Double getLatitude() {
        return mLatitude;
    }

    public synchronized Double getLongitude() {
        return mLongitude;
    }

    /**
     * @param requestType to set
     */
    public synchronized AdRequest setRequestType(@RequestType String requestType) {
        mRequestType = requestType;
        return this;
    }

    public synchronized @RequestType String getRequestType() {
        return mRequestType;
    }

    /**
     * Get the indication for the ad request to be in test mode
     *
     * @return TRUE - is in test mode, FALSE is not in test mode
     */
    public synchronized boolean isTestMode() {
        return bTestMode;
    }

    /**
     * Set the flag to send request to adserver in test mode
     *
     * @param mode Flag to set test mode
     */
    public synchronized AdRequest setTestMode(boolean mode) {
        bTestMode = mode;
        return this;
    }

    public synchronized List<String> getKeywords() {
        return mKeywords;
    }

    /**
     * Copies into the request's own list instead of keeping the caller's; a null argument leaves
     * an empty list, which appendParameters does not send.
     */
    public synchronized AdRequest setKeywords(List<String> keywords) {
        if (mKeywords == null) {
            mKeywords = new ArrayList<>();
        } else {
            mKeywords.clear();
        }

        if (keywords != null) {
            mKeywords.addAll(keywords);
        }

        return this;
    }

    public synchronized @VideoPlacementType String getVideoPlacementType() {
        return mVideoType;
    }

    public synchronized AdRequest setVideoPlacementType(@VideoPlacementType String type) {
        mVideoType = type;
        return this;
    }

    public synchronized  @Orientation String getOrientation() {
        return mOrientation;
    }

    public synchronized AdRequest setOrientation(@Orientation String orientation) {
        mOrientation = orientation;
        return this;
    }

    public synchronized String getCreativeId() {
        return mCid;
    }

    public synchronized void setCreativeId(String creativeId) {
        mCid = creativeId;
    }

    public synchronized boolean isLogMode() {
        return bLogMode;
    }

    public synchronized void setLogMode(boolean logMode) {
        bLogMode = logMode;
    }

    /**
     * Copies all parameters from the source AdRequest, overwriting own values
     */
    public synchronized void copyParameters(AdRequest source) {

        // A null source leaves every field as it was.
        if (source != null) {

            adserverURL = source.adserverURL;
            mAdId = source.mAdId;
            bAdTrackingEnabled = source.bAdTrackingEnabled;
            mFormat = source.mFormat;
            mCarrier = source.mCarrier;
            mCarrierId = source.mCarrierId;
            mLanguage = source.mLanguage;
            // Extract individual parameters of the ad
            mUserAgent = source.mUserAgent;
            mZone = source.mZone;
            mLatitude = source.mLatitude;
            mLongitude = source.mLongitude;
            mHeight = source.mHeight;
            mWidth = source.mWidth;
            mRequestType = source.mRequestType;
            bTestMode = source.bTestMode;
            // The keyword list is shared, not copied, so setKeywords on either request changes
            // what both send.
            mKeywords = source.mKeywords;
            mVideoType = source.mVideoType;
            mOrientation = source.mOrientation;
            mCustomParameters = source.mCustomParameters;

            mCid = source.mCid;
            bLogMode = source.bLogMode;
        }
    }

    /**
     * Gives the same string as toString; both run under the instance lock.
     */
    public synchronized String createURL() throws IllegalStateException {

        return toString();
    }

    @Override
    public synchronized String toString() {
        // Any query already in the server URL is kept, and the parameters below are appended after
        // it.
        Uri adServerUrul = Uri.parse(adserverURL);
        Uri.Builder urlBuilder = adServerUrul.buildUpon();

        // Set the requried query value pairs
        appendParameters(urlBuilder);

        String urlStr = urlBuilder.build().toString();

        // Append any custom parameters to the request URL
        if (!TextUtils.isEmpty(mCustomParameters)) {
            // Only "&" is used, so the server URL must yield a query before this point; the zone
            // and "ate" parameters, appended every time, ensure that.
            urlStr += "&" + mCustomParameters;
        }
        return urlStr;
    }

    /**
     * Build up the query parameters portion of the AdRequest URL string with
     * the data collected from various sources. Optional parameters that are
     * null or empty are not included.
     */
    private void appendParameters(Uri.Builder builder) {
        // Zone and tracking flag are written on every call, whatever their values; the other keys
        // depend on their checks.
        builder.appendQueryParameter(PARAMETER_ZONE, mZone);
        if(!TextUtils.isEmpty(mAdId)) builder.appendQueryParameter(PARAMETER_AD_ID, mAdId);
        // The boolean becomes "1" or "0", for example "ate=1" when tracking is allowed.
        builder.appendQueryParameter(PARAMETER_ATE, bAdTrackingEnabled ? "1" : "0");
        if(!TextUtils.isEmpty(mFormat)) builder.appendQueryParameter(PARAMETER_FORMAT, mFormat);
        builder.appendQueryParameter(PARAMETER_SDK, "android-v2.2.3");
        if(!TextUtils.isEmpty(mCarrier)) builder.appendQueryParameter(PARAMETER_CARRIER_NAME, mCarrier);
        if(!TextUtils.isEmpty(mCarrierId)) builder.appendQueryParameter(PARAMETER_CARRIER_ID, mCarrierId);
        if(!TextUtils.isEmpty(mLanguage)) builder.appendQueryParameter(PARAMETER_LANGUAGES, mLanguage);

        // Add non-key based parameters
        if (!TextUtils.isEmpty(mUserAgent)) {
            builder.appendQueryParameter(PARAMETER_USER_AGENT, mUserAgent);
        }

        if (mLatitude != null) {
            builder.appendQueryParameter(PARAMETER_LATITUDE, mLatitude.toString());
        }

        if (mLongitude != null) {
            builder.appendQueryParameter(PARAMETER_LONGITUDE, mLongitude.toString());
        }

        // Zero or negative sizes mean "not set" and are left out; for example a width of 320 and
        // height 0 give only "w=320".
        if (mHeight > 0) {
            builder.appendQueryParameter(PARAMETER_HEIGHT, String.valueOf(mHeight));
        }

        if (mWidth > 0) {
            builder.appendQueryParameter(PARAMETER_WIDTH, String.valueOf(mWidth));
        }

        if (mRequestType != null) {
            builder.appendQueryParameter(PARAMETER_REQUEST_TYPE, mRequestType);
        }

        if (bTestMode) {
            builder.appendQueryParameter(PARAMETER_MODE, PARAMETER_VALUE_MODE);
        }

        // Keywords are joined by commas into one value, so ["news", "sport"] becomes
        // "keywords=news,sport" before URL encoding.
        if (mKeywords != null && !mKeywords.isEmpty()) {
            builder.appendQueryParameter(PARAMETER_KEYWORDS, TextUtils.join(",", mKeywords.toArray(new String[mKeywords.size()])));
        }

        if (mVideoType != null) {
            builder.appendQueryParameter(PARAMETER_VIDEO_TYPE, mVideoType.toString());
        }

        // Both an empty orientation and "x" are omitted, so only "p" or "l" (or another set value)
        // reaches the server.
        if (!TextUtils.isEmpty(mOrientation) && !ORIENTATION_UNDEFINED.equals(mOrientation)) {
            builder.appendQueryParameter(PARAMETER_ORIENTATION, mOrientation);
        }

        if (!TextUtils.isEmpty(mCid)) {
            builder.appendQueryParameter(PARAMETER_CREATIVE_ID, mCid);
        }

        if (bLogMode) {
            builder.appendQueryParameter(PARAMETER_LOG_MODE, "1");
        }
    }
}
