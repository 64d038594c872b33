/*
 * Renders a native ad tile for button content whose parsed DynButton has type 99. onRenderView
 * inflates the tile layout, applies the button's background, text color, font and alignment, then
 * requests a native ad for the zone held in AuxID1. When the ad loads, its JSON ad data fills the
 * title, text and icon; clicks on the tile are forwarded to the ad. Without a zone id, or when
 * loading fails, the module only logs.
 */
package com.dorvofen.appframework.render.content;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.dorvofen.advertising.PwAdRequest;
import com.dorvofen.advertising.PwAdvertisingModule;
import com.dorvofen.advertising.PwNativeAd;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.model.content.DynButton;
import com.dorvofen.appframework.core.util.BuildConfigUtil;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.RenderManager;
import com.dorvofen.appframework.render.view.HBTextView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class MaaSNativeAdContentModule extends RenderingButtonContentModule {

    //predefined strings for adData from PwNativeAd
    public static final String PW_AD_ADTITLE  = "adtitle";
    /**
     * Keys read from the JSON string returned by getAdData once the ad loads.
     */
    public static final String PW_AD_ICONURL  = "iconurl";
    public static final String PW_AD_RATING = "rating";
    public static final String PW_AD_HTML = "html";
    public static final String PW_AD_ADTEXT = "adtext";
    public static final String PW_AD_CTA = "cta";

    @Override
    public String getContentType() {
        return "MaaSNativeAd";
    }


    @Override
    public boolean canRender(Context context, Gson gsonInstance, String meta, Cursor dynContent) {
        String contentType = dynContent.getString(dynContent.getColumnIndex("content_type"));
        DynButton button = gsonInstance.fromJson(meta, DynButton.class);
        if (button != null) {
            applyDynamicElementMeta(dynContent, button);
            // The content type is matched against the literal "Button", ignoring case, together
            // with button type 99; type 101 belongs to the banner module.
            if (contentType.equalsIgnoreCase("Button")
                    && button.getType() == 99) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View onRenderView(Context context, Gson gsonInstance, String meta, final Cursor dynContent, ViewGroup.LayoutParams params) {
        final DynButton b = gsonInstance.fromJson(meta, DynButton.class);
        applyDynamicElementMeta(dynContent, b);
        final View v = LayoutInflater.from(context).inflate(R.layout.appframe__render__native_ad, null);
        // The background is set only when the button has one; RenderManager.getColor converts the
        // stored color string into a color int.
        if (b.getBackgroundColor() != null) {
            v.setBackgroundColor(RenderManager.getColor(b.getBackgroundColor()));
        }

        final HBTextView textViewTileAdTitle = (HBTextView) v.findViewById(R.id.textViewTileAdTitle);
        final HBTextView textViewTileAdText = (HBTextView) v.findViewById(R.id.textViewTileAdText);
        final ImageView imageViewTileAd = (ImageView) v.findViewById(R.id.imageViewTileAd);

        // Title and body share the button's text color, font and alignment.
        textViewTileAdTitle.applyStyling(b.getTextColor(), b.getFont(), null, b.getTextAlignment());
        textViewTileAdText.applyStyling(b.getTextColor(), b.getFont(), null, b.getTextAlignment());

        String zoneId = b.getAuxID1();

        if (!TextUtils.isEmpty(zoneId)) {
            // Test mode is applied only in debug builds, read from core.ad_test_mode with false as
            // the default.
            PwAdRequest.Builder adRequestBuilder = PwAdvertisingModule.get().getAdRequestBuilder(zoneId);

            if (BuildConfigUtil.isProjectDebug(context)) {
                boolean testMode = AppFrameworkManager.getInstance().getConfigurationValueAsBoolean("core.ad_test_mode", false);
                adRequestBuilder.setTestMode(testMode);
            }
            final PwNativeAd nativeAd = PwAdvertisingModule.get().getNativeAd(context, adRequestBuilder.getPwAdRequest());
            // The listener is attached before load() so the load result reaches it.
            nativeAd.setListener(new PwNativeAd.PwNativeAdListener() {
                @Override
                public void nativeAdDidLoad(PwNativeAd pwNativeAd) {
                    //parse this object to get corresponding title/icon url/etc
                    try {
                        // optString gives an empty string for a missing key, so a missing title or
                        // text blanks that field and a missing icon URL skips the image; a
                        // malformed payload throws JSONException and leaves the tile as inflated.
                        JSONObject json = new JSONObject(pwNativeAd.getAdData());
                        String pw_ad_adtitle = json.optString(PW_AD_ADTITLE);
                        String pw_ad_iconurl = json.optString(PW_AD_ICONURL);
                        double pw_ad_rating = json.optDouble(PW_AD_RATING);
                        String pw_ad_html = json.optString(PW_AD_HTML);
                        String pw_ad_adtext = json.optString(PW_AD_ADTEXT);
                        String pw_ad_cta = json.optString(PW_AD_CTA);

                        //set text
                        textViewTileAdTitle.setText(pw_ad_adtitle);
                        textViewTileAdText.setText(pw_ad_adtext);
                        //load images
                        if (!TextUtils.isEmpty(pw_ad_iconurl)) {
                            // Picasso fetches the icon asynchronously into the tile's ImageView.
                            Picasso.with(context).load(pw_ad_iconurl).into(imageViewTileAd);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void nativeAdDidFail(PwNativeAd pwNativeAd, String s) {
                    LogWrap.d(s);
                    // A failed load logs the reason and leaves the title, text and icon as
                    // inflated.
                    onShowAdFailedPlaceholder(v);
                }
            });
            nativeAd.load();

            //forward clicks on the tile to the ad
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nativeAd.click(view.getContext());
                }
            });
        } else {
            LogWrap.d("Empty zoneid for MaaSAd with UUID " + b.getUUID());
            onShowAdFailedPlaceholder(v);
        }

        return v;
    }


    private void onShowAdFailedPlaceholder(View v) {
        LogWrap.d();
    }
}
