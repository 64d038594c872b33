package com.dorvofen.appframework.core.util;

import android.content.Context;

/**
 * Interface that allows for customizing the version identifier used to
 * determine whether a database should be rebuilt.
 *
 * @see VersionUtil
 * @see StorageManager
 */
public interface VersionComparator {

    /**
     * By default {@link StorageManager} will base its database versions off
     * the application's <a href="http://developer.android.com/guide/publishing/versioning.html">
     * version code</a> in its Manifest.xml.
     * <p>
     * When a new release of an application is created, the version code
     * is incremented again then compared to the value retrieved by {@link VersionUtil}.
     * If this value is <i>higher than</i> the initial one, the databases created by
     * {@link ContentProviderType#STORAGE_MANAGER} will be rebuilt.
     * </p>
     * <p>
     * However, if {@link VersionUtil#getAppVersionCode(Context)} does not update between releases,
     * and the consumer wishes to force the database to be rebuilt which this method may be used to do so.
     * </p>
     *
     * <p>
     * Thus, this method's implementation should return <code>true</code> if you wish to rebuild
     * the database, <code>false</code> otherwise.
     * </p>
     * @param context Context to retrieve SharedPreferences from, to compare, for example, the storedVersionCode, or versionName.
     * @param databaseName The name of the database for which this comparison applies.
     * @return <code>true</code> if this new release's comparator is identified as "higher",
     * <code>false</code> otherwise.
     */
    public boolean isVersionHigherThanCurrentVersion(Context context, String databaseName);
}
