/*
 * Renders a banner advertisement for button content whose parsed DynButton has type 101. canRender
 * checks the cursor row and the meta JSON. onRenderView inflates the banner layout, takes the ad
 * zone from the button's AuxID1 and starts ad requests on the PwBannerAdView, or only logs when no
 * zone is set.
 */
package com.dorvofen.appframework.render.content;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dorvofen.advertising.PwAdRequest;
import com.dorvofen.advertising.PwAdvertisingModule;
import com.dorvofen.advertising.PwBannerAdView;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.model.content.DynButton;
import com.dorvofen.appframework.core.util.BuildConfigUtil;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.render.R;

public class MaaSBannerAdContentModule extends RenderingButtonContentModule {

    @Override
    public String getContentType() {
        return "MaaSBannerAd";
    }

    @Override
    public boolean canRender(Context context, Gson gsonInstance, String meta, Cursor dynContent) {
        String contentType = dynContent.getString(dynContent.getColumnIndex("content_type"));
        DynButton button = gsonInstance.fromJson(meta, DynButton.class);
        if (button != null) {
            applyDynamicElementMeta(dynContent, button);
            // Both must hold: the row's content_type matches the parent class's content type,
            // ignoring case, and the button type is 101; a null parse also returns false.
            if (contentType.equalsIgnoreCase(super.getContentType())
                    && button.getType() == 101) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View onRenderView(Context context, Gson gsonInstance, String meta, final Cursor dynContent, ViewGroup.LayoutParams params) {
        final DynButton b = gsonInstance.fromJson(meta, DynButton.class);
        applyDynamicElementMeta(dynContent, b);
        View v = LayoutInflater.from(context).inflate(R.layout.appframe__render__banner_ad, null);

        String zoneId = b.getAuxID1();

        // An empty or null zone id skips the ad request, and the view is returned with only a log
        // entry.
        if (!TextUtils.isEmpty(zoneId)) {
            PwAdRequest.Builder adRequestBuilder = PwAdvertisingModule.get().getAdRequestBuilder(zoneId);

            // Test mode is applied only in debug builds, read from the core.ad_test_mode setting
            // with false as the default; other builds leave the builder's own setting.
            if (BuildConfigUtil.isProjectDebug(context)) {
                boolean testMode = AppFrameworkManager.getInstance().getConfigurationValueAsBoolean("core.ad_test_mode", false);
                adRequestBuilder.setTestMode(testMode);
            }

            PwBannerAdView pwBannerAdView = (PwBannerAdView) v.findViewById(R.id.appframe__render__banner_ad);
            pwBannerAdView.setVisibility(View.VISIBLE);
            // The request built for this zone starts on the banner view, which is made visible
            // first.
            pwBannerAdView.startRequestingAds(adRequestBuilder.getPwAdRequest());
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
