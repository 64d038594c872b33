package com.dorvofen.appframework.core.persistance;

import android.net.Uri;
import android.text.TextUtils;

import com.dorvofen.appframework.core.AppFrameworkManager;

/**
 * Helpers for the Uris of the content storage.
 */
public class ContentStorageUtil {

    private ContentStorageUtil() {
    }

    /**
     * Puts the core provider's authority into a Uri written without one, so
     * {@code content:///pages/lobby} becomes {@code content://<authority>/pages/lobby}. A Uri with an
     * authority is returned as it is.
     */
    public static Uri onWrapUri(Uri uri) {
        if (uri == null || !TextUtils.isEmpty(uri.getAuthority())) {
            return uri;
        }
        // The authority is read from AppFrameworkManager on every call.
        return uri.buildUpon().authority(AppFrameworkManager.getInstance().getCoreAuthority()).build();
    }
}
