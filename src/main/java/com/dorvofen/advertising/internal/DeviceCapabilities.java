package com.dorvofen.advertising.internal;

import android.content.Context;

import com.dorvofen.core.PwLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * What the device offers for ad targeting: the advertising id of Play services.
 */
public final class DeviceCapabilities {

    private static final String TAG = DeviceCapabilities.class.getSimpleName();

    private DeviceCapabilities() {
    }

    /** The advertising id and whether the user limited ad tracking. */
    public static final class AdvertisingInfo {

        private final String mId;
        private final boolean mLimitAdTrackingEnabled;

        AdvertisingInfo(String id, boolean limitAdTrackingEnabled) {
            mId = id;
            mLimitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return mId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return mLimitAdTrackingEnabled;
        }
    }

    /**
     * Reads the advertising id; blocks, so not on the main thread.
     *
     * @return the advertising info, or null when Play services can't give it
     */
    public static AdvertisingInfo getAdvertiserInfo(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            // A null answer from Play services also gives null, so callers handle null either way.
            return info != null ? new AdvertisingInfo(info.getId(), info.isLimitAdTrackingEnabled()) : null;
        } catch (Exception | NoClassDefFoundError e) {
            PwLog.w(TAG, "Advertising id not available: " + e);
            return null;
        }
    }
}
