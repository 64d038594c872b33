/*
 * Implements ContentStorage on top of the ContentResolver. query and getContentLoader pass their
 * Uris through ContentStorageUtil.onWrapUri, so Uris without an authority reach the core provider.
 * applyBatch and clear address the core authority directly, and the storage keeps only the
 * application context.
 */
package com.dorvofen.appframework.core.persistance;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.provider.CoreProvider;

import java.util.ArrayList;

/**
 * {@link ContentStorage} over the app's content provider ({@link CoreProvider}), reached through
 * the ContentResolver at the core authority.
 */
public class ContentProviderStorage implements ContentStorage {

    private final Context mContext;

    public ContentProviderStorage(Context context) {
        // Keeps the application context so a long-lived storage does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    private ContentResolver getContentResolver() {
        return mContext.getContentResolver();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return getContentResolver().query(ContentStorageUtil.onWrapUri(uri), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws RemoteException, OperationApplicationException {
        // The whole batch goes to the core authority, where CoreProvider runs it in one
        // transaction, so every operation must target that provider.
        return getContentResolver().applyBatch(AppFrameworkManager.getInstance().getCoreAuthority(), operations);
    }

    @Override
    public void clear() {
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(AppFrameworkManager.getInstance().getCoreAuthority()).build();
        // Goes through call with METHOD_CLEAR, so CoreProvider deletes the rows of all registered
        // tables in one transaction and notifies the authority's root Uri.
        getContentResolver().call(uri, CoreProvider.METHOD_CLEAR, null, null);
    }

    @Override
    public Loader<Cursor> getContentLoader(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The loader uses the caller's context rather than the stored application context.
        return new CursorLoader(context, ContentStorageUtil.onWrapUri(uri), projection, selection, selectionArgs, sortOrder);
    }
}
