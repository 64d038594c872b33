/*
 * Describes version information: an optional update URL, an optional version string, and flags for
 * forcing an update and for notifying about one. Keys are bound by @SerializedName, and
 * typeAdapterFactory supplies the Gson factory from the concrete subtype.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;

public abstract class AppVersion implements Parcelable {

    private static final String FIELD_UPDATE_URL = "updateURL";
    private static final String FIELD_APP_VERSION = "appVersion";
    private static final String FIELD_FORCE_UPDATE_FLAG = "forceUpdateFlag";
    private static final String FIELD_NOTIFICATION_UPDATE_FLAG = "notificationUpdateFlag";

    @Nullable
    @SerializedName(FIELD_UPDATE_URL)
    public abstract String getUpdateUrl();

    @Nullable
    @SerializedName(FIELD_APP_VERSION)
    public abstract String getAppVersion();

    @SerializedName(FIELD_FORCE_UPDATE_FLAG)
    public abstract boolean shouldForceUpdate();

    @SerializedName(FIELD_NOTIFICATION_UPDATE_FLAG)
    public abstract boolean shouldNotifyUpdate();

    public static TypeAdapterFactory typeAdapterFactory() {
        return AutoValue_AppVersion.typeAdapterFactory();
    }

}
