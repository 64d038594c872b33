package com.dorvofen.appframework.core.provider.modules;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Uris of the core content provider.
 */
public final class CoreProviderContract {

    private CoreProviderContract() {
    }

    /**
     * @param authority the provider's authority.
     * @param path a module name, optionally followed by more segments, such as "pages/lobby".
     * @return {@code content://<authority>/<path>}
     */
    public static Uri getContentUri(String authority, String path) {
        // appendEncodedPath keeps the slashes, so "pages/lobby" gives two segments. The path is
        // taken as already encoded, so the caller encodes reserved characters.
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority)
                .appendEncodedPath(path).build();
    }
}
