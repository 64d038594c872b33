package com.dorvofen.appframework.render.ui;

import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;

import com.dorvofen.appframework.core.util.PresenterManager;

/**
 * MVP pattern interface defining an contracts to lobby pages.
 */
public interface LobbyContract {

    /**
     * Interface that attaches/detaches our lobby content presenter to the activity.
     */
    public interface LobbyPresenter extends PresenterManager.AppFrameworkPresenter {

        /**
         * Binds the lobby presenter to a loader manager and a view callback; unBind releases that
         * view.
         */
        void onBind(@NonNull LoaderManager supportLoaderManager, LobbyContract uiAction);

        void unBind();
    }

    /**
     *  Notify the view that a page uuid was used for the lobby
     */
    void onLobbyPageUUID(String pageUuid);

    /**
     *  Notify the view that a lobby is not configure
     */
    void onLobbyNotFound();
}
