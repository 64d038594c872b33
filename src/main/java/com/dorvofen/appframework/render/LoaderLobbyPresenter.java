/*
 * Finds the lobby page and reports its UUID to a weakly held view. onBind starts a single loader
 * on the lobby content URI. Its result is reported as not found when it holds no rows, otherwise
 * as the first row's page UUID. unBind destroys the loader and forgets the UUID so a later bind
 * reports again.
 */
package com.dorvofen.appframework.render;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.provider.modules.PageTableModule;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.render.ui.LobbyContract;

import java.lang.ref.WeakReference;

/**
 * A {@link LobbyContract.LobbyPresenter} that finds a compatible Lobby and returns it
 * to a {@link LobbyContract}
 */
public class LoaderLobbyPresenter extends AbsAppFrameworkModule
        implements LobbyContract.LobbyPresenter,
        LoaderManager.LoaderCallbacks<Cursor> {

    public static final int LOADER_LOBBY_ID = 100;

    private LoaderManager mLoaderManager;

    private WeakReference<LobbyContract> mView;

    /**
     * Guards against reporting the lobby more than once per binding; cleared in unBind.
     */
    private String mDiscoveredPageUUID;

    @Override
    public boolean shouldBeIndependent() {
        return false;
    }

    @Override
    public void onBind(@NonNull LoaderManager loaderManager, LobbyContract view) {
        this.mView = new WeakReference<LobbyContract>(view);
        this.mLoaderManager = loaderManager;
        onStart();
    }

    /**
     * Destroys the loader as well as dropping the view, and resets state so the next onBind starts
     * clean.
     */
    @Override
    public void unBind() {
        if (mView != null) {
            mView.clear();
        }
        if (mLoaderManager != null) {
            mLoaderManager.destroyLoader(LOADER_LOBBY_ID);
        }
        this.mDiscoveredPageUUID = null;
        this.mLoaderManager = null;
    }

    protected void onStart() {
        mLoaderManager.initLoader(LOADER_LOBBY_ID, null, this);
    }

    @Override
    public void init() {
        // do nothing
    }

    /**
     * The id is not checked: every request returns a loader for the lobby URI.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = AppFrameworkManager.getInstance().getApplicationContext();

        // Get the lobby if it exists.
        Uri contentUri = PageTableModule.PageContract.LOBBY_CONTENT_URI;
        return AppFrameworkManager.getInstance().getStorage().getContentLoader(
                context,
                contentUri,
                null,
                null,
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        LogWrap.d();
        if (mView != null && mView.get() != null) {
            LobbyContract lobbyView = mView.get();
            // A null cursor produces no callback at all, not even a not-found report.
            if (data != null) {
                if (data.getCount() == 0) {
                    LogWrap.e("Lobby not found.");
                    lobbyView.onLobbyNotFound();
                }
                else if (data.moveToFirst() && TextUtils.isEmpty(mDiscoveredPageUUID)) {
                    mDiscoveredPageUUID = data.getString(data.getColumnIndex(
                            "page_uuid"));
                    lobbyView.onLobbyPageUUID(mDiscoveredPageUUID);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // ignored
    }
}
