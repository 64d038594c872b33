/*
 * Starts the location messaging SDK when the MaaS application id is set and parses as a long, and
 * when the "me.disable" flag is not true. Startup builds the SDK with that id, sends its logging
 * into LogWrap and starts its location manager. A granted fine-location permission runs the same
 * startup again. The module also returns a new messaging wrapper on each call and the SDK's
 * attribute manager.
 */
package com.dorvofen.appframework.core;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.dorvofen.appframework.core.mobileengagement.MessagingWrapper;
import com.dorvofen.appframework.core.mobileengagement.MessagingWrapperImpl;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.locationmessaging.LocationMessaging;
import com.dorvofen.locationmessaging.attributes.AttributeManager;
import com.dorvofen.locationmessaging.log.Logger;
import com.dorvofen.locationmessaging.log.Logging;

public class MobileEngagementModule extends AbsAppFrameworkModule implements AbsAppFrameworkModule.OnRequestPermissionResultListener {

    public static final String CONFIG_ME_DISABLE = "me.disable";

    @Override
    public void init() {
        onInitMobileEngagementSDK();
    }

    @Override
    public void onRegisterModuleConfiguration() {
        addConfigurationKey(CONFIG_ME_DISABLE);
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public void onInitMobileEngagementSDK() {
        LogWrap.d();
        String configMaaSApplicationID = AppFrameworkManager.getInstance().getConfigurationValueAsString(CoreModule.CONFIG_MAAS_APPLICATION_ID, null);
        // Returns without starting anything when the id is empty or the module is disabled. The
        // disable flag defaults to false when it is not configured.
        if (TextUtils.isEmpty(configMaaSApplicationID) || AppFrameworkManager.getInstance().getConfigurationValueAsBoolean(CONFIG_ME_DISABLE, false)) {
            return;
        }

        LogWrap.d("Init MobileEngagement SDK");
        long appId;
        try {
            // An id that is not numeric, such as "app-12", is logged and the method returns before
            // the SDK is built.
            appId = Long.parseLong(configMaaSApplicationID);
        } catch (NumberFormatException nfe) {
            LogWrap.e(configMaaSApplicationID + " is not a long.");
            nfe.printStackTrace();
            return;
        }
        LocationMessaging.Builder builder = new LocationMessaging.Builder(AppFrameworkManager.getInstance().getApplicationContext())
                .appId(appId);
        // The built object is not kept. Later calls reach the SDK through the LocationMessaging
        // static accessors.
        builder.build();
        // Every level, including w, e and wtf, goes to LogWrap.d with the tag and message; the
        // Throwable argument is dropped.
        Logging.setLogger(new Logger() {
            @Override
            public void v(String tag, String msg, Throwable tr) {
                LogWrap.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg, Throwable tr) {
                LogWrap.d(tag, msg);
            }

            @Override
            public void d(String tag, String msg, Throwable tr) {
                LogWrap.d(tag, msg);
            }

            @Override
            public void w(String tag, String msg, Throwable tr) {
                LogWrap.d(tag, msg);
            }

            @Override
            public void e(String tag, String msg, Throwable tr) {
                LogWrap.d(tag, msg);
            }

            @Override
            public void wtf(String tag, String msg, Throwable tr) {
                LogWrap.d(tag, msg);
            }
        });
        // Started after the logger is installed, so the location manager's own messages already go
        // through LogWrap.
        LocationMessaging.locationManager().start();
        LogWrap.d("Mobile Engagement SDK started.");
    }

    public MessagingWrapper getMessagingWrapper() {
        return new MessagingWrapperImpl();
    }

    public AttributeManager getAttributeWrapper() {
        return LocationMessaging.attributeManager();
    }

    @Override
    public boolean onAFRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first ACCESS_FINE_LOCATION entry decides the result, with permissions and
        // grantResults read at the same index. For example, ["CAMERA", fine location] with
        // [GRANTED, DENIED] returns false. If fine location is granted, the SDK setup runs again
        // and true is returned. A result without fine location returns false.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    LogWrap.d("Location permission granted. Restarting ME SDK.");
                    onInitMobileEngagementSDK();
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
