/*
 * Shows a lobby page inside the recycler page fragment. A page UUID passed as an argument is
 * loaded directly; without one, a presenter from PresenterManager is bound to the loader manager
 * and later reports back through onLobbyPageUUID or onLobbyNotFound. The presenter is obtained in
 * onCreate, bound in onActivityCreated and unbound when the view is destroyed.
 */
package com.dorvofen.appframework.render.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.util.PresenterManager;
import com.dorvofen.appframework.render.LoaderLobbyPresenter;
import com.dorvofen.appframework.render.ui.LobbyContract;

/**
 * A Fragment that can be used to display a top level Lobby inside your
 * application. The fragment by default will display the top level lobby.
 */
public class LobbyPageFragment extends RVDynamicPageFragment implements LobbyContract {

    public static final String ARG_LOBBY_PAGE_UUID = "arg_lobby_page_uuid";

    public static LobbyPageFragment getInstance() {
        return getInstance(null);
    }

    /**
     * A null pageUUID is still stored in the arguments, and it leads to the presenter lookup
     * instead of a forced page.
     */
    public static LobbyPageFragment getInstance(String pageUUID) {
        LobbyPageFragment lobbyPageFragment = new LobbyPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LOBBY_PAGE_UUID, pageUUID);
        lobbyPageFragment.setArguments(args);
        return lobbyPageFragment;
    }

    private String mForcedPageUUID;
    private LobbyPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mForcedPageUUID = getArguments().getString(ARG_LOBBY_PAGE_UUID);
        }

        mPresenter = PresenterManager.getPresenter(LobbyPresenter.class, LoaderLobbyPresenter.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mPresenter != null) {
            mPresenter.unBind();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // TextUtils.isEmpty treats null and "" alike, so either value means the presenter must
        // find the lobby.
        if (!TextUtils.isEmpty(mForcedPageUUID)) {
            loadDynamicPage(mForcedPageUUID);
        } else {
            mPresenter.onBind(getLoaderManager(), this);
        }
    }

    @Override
    public void onLobbyNotFound() {
        LogWrap.d();
        // No lobby was found, so the empty view is shown instead of a page.
        showEmptyView(true);
    }

    @Override
    public void onLobbyPageUUID(String pageUUID) {
        loadDynamicPage(pageUUID);
    }
}
