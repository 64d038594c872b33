/*
 * Immutable record of app version state: an optional update URL and version string plus
 * force-update and notify-update flags, each bound to a JSON key through @SerializedName. equals
 * and hashCode use all four values, with null strings handled explicitly.
 */
package com.dorvofen.appframework.core.model.boot;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_AppVersion extends AppVersion {
    /**
     * The field names keep the get prefix of their getters, so toString prints getUpdateUrl=
     * rather than the JSON key updateURL.
     */
    private final String getUpdateUrl;
    private final String getAppVersion;
    private final boolean shouldForceUpdate;
    private final boolean shouldNotifyUpdate;

    $$AutoValue_AppVersion(@Nullable String getUpdateUrl, @Nullable String getAppVersion, boolean shouldForceUpdate, boolean shouldNotifyUpdate) {
        this.getUpdateUrl = getUpdateUrl;
        this.getAppVersion = getAppVersion;
        this.shouldForceUpdate = shouldForceUpdate;
        this.shouldNotifyUpdate = shouldNotifyUpdate;
    }

    @SerializedName("updateURL")
    @Nullable
    @Override
    public String getUpdateUrl() {
        return getUpdateUrl;
    }

    @SerializedName("appVersion")
    @Nullable
    @Override
    public String getAppVersion() {
        return getAppVersion;
    }

    @SerializedName("forceUpdateFlag")
    @Override
    public boolean shouldForceUpdate() {
        return shouldForceUpdate;
    }

    @SerializedName("notificationUpdateFlag")
    @Override
    public boolean shouldNotifyUpdate() {
        return shouldNotifyUpdate;
    }

    @Override
    public String toString() {
        return "AppVersion{"
                + "getUpdateUrl=" + getUpdateUrl + ", "
                + "getAppVersion=" + getAppVersion + ", "
                + "shouldForceUpdate=" + shouldForceUpdate + ", "
                + "shouldNotifyUpdate=" + shouldNotifyUpdate
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AppVersion) {
            AppVersion that = (AppVersion) o;
            // The strings compare null-safely and the two flags compare directly. The other side
            // is read only through its getters.
            return (this.getUpdateUrl == null ? that.getUpdateUrl() == null : this.getUpdateUrl.equals(that.getUpdateUrl()))
                    && (this.getAppVersion == null ? that.getAppVersion() == null : this.getAppVersion.equals(that.getAppVersion()))
                    && (this.shouldForceUpdate == that.shouldForceUpdate())
                    && (this.shouldNotifyUpdate == that.shouldNotifyUpdate());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // A null string contributes 0 to the hash.
        h ^= (getUpdateUrl == null) ? 0 : getUpdateUrl.hashCode();
        h *= 1000003;
        h ^= (getAppVersion == null) ? 0 : getAppVersion.hashCode();
        h *= 1000003;
        h ^= shouldForceUpdate ? 1231 : 1237;
        h *= 1000003;
        // The negated test gives the same result as shouldNotifyUpdate ? 1231 : 1237, matching
        // Boolean.hashCode and the force flag above.
        h ^= !shouldNotifyUpdate ? 1237 : 1231;
        return h;
    }
}
