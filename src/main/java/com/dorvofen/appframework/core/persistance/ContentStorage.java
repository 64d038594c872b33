package com.dorvofen.appframework.core.persistance;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.content.Loader;

import java.util.ArrayList;

/**
 * Where the framework keeps its content (layers, pages, content items, tables and the modules'
 * tables). Uris may leave out the authority, as in {@code content:///pages}: the storage fills it in.
 */
public interface ContentStorage {

    /**
     * The Uri may leave out the authority. Its first path segment names the table module that
     * answers, and the caller closes the cursor.
     */
    Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    /**
     * Applies the operations together: all of them or, on a failure, none.
     */
    ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws RemoteException, OperationApplicationException;

    /**
     * Removes every row of every table.
     */
    void clear();

    /**
     * @return a loader of the query's cursor that reloads when the content changes.
     */
    Loader<Cursor> getContentLoader(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder);
}
