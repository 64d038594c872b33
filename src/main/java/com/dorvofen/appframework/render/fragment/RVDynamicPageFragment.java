/*
 * Renders the dynamic page named by a UUID into a RecyclerView; a presenter bound to this
 * fragment's LoaderManager delivers the content through the DynamicPageContract callbacks.
 * onActivityCreated binds the presenter when the arguments carry a non-empty UUID. The title,
 * details, content, table-content and empty-page callbacks then set up the grid, action bar,
 * padding, background and adapter. Scroll position saved in onPause is reapplied after each
 * content update. While started, a local broadcast receiver gathers refresh votes from content
 * modules across a sync and refreshes the adapter when the sync stops.
 */
package com.dorvofen.appframework.render.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvofen.appframework.core.AbsContentModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.analytics.AnalyticsManager;
import com.dorvofen.appframework.core.content.BaseContentModule;
import com.dorvofen.appframework.core.util.FragmentUtils;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.util.PresenterManager;
import com.dorvofen.appframework.render.LoaderDynamicPagePresenter;
import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.RenderManager;
import com.dorvofen.appframework.render.adapter.DynamicContentRecyclerAdapter;
import com.dorvofen.appframework.render.model.DynPage;
import com.dorvofen.appframework.render.ui.DynamicPageContract;
import com.dorvofen.appframework.render.util.PaddingUtil;
import com.dorvofen.appframework.render.util.PicassoLoaderHelper;
import com.dorvofen.appframework.render.util.PicassoTargetWithView;

/**
 * A fragment used for displaying cursor loaded dynamic pages with a
 * RecyclerView.
 */
public class RVDynamicPageFragment extends Fragment implements DynamicPageContract {

    /**
     * Argument key for the page UUID; onActivityCreated loads only when this value is non-empty.
     */
    public static final String ARG_PAGE_UUID = "page_uuid";
    public static final String ARG_IS_NAV_ROOT = "is_nav_root";

    private AnalyticsManager mAnalyticsManager;
    private RecyclerView mRecyclerView;
    /**
     * Empty until onCreate reads the arguments, and replaced whenever loadDynamicPage is called.
     */
    private String mPageUUID = "";
    private String mPageTitle;
    /**
     * True when hosted inside a parent fragment; nested pages leave the action bar alone.
     */
    private boolean mIsNestedPage;
    private DynamicContentRecyclerAdapter mDynamicContentRecyclerAdapter;
    private DynamicPagePresenter mPresenter;
    private View mEmptyView;
    private GridLayoutManager mLayoutManager;

    /**
     * Set by onPageDetails; onPageContent reads spacing and button layout from it, so details must
     * arrive before content.
     */
    private DynPage mDynPage;
    private boolean mShowActionbar;
    private PicassoTargetWithView mPicassoTargetWithView;
    /**
     * Layout manager state captured in onPause and reapplied by onRestoreScrollingState.
     */
    private Parcelable mRecyclerViewState;
    private VerticalSpaceItemDecoration mVerticalSpaceItemDecoration;

    /**
     * Same as getInstance(pageUUID, false).
     */
    public static RVDynamicPageFragment getInstance(String pageUUID) {
        return getInstance(pageUUID, false);
    }

    public static RVDynamicPageFragment getInstance(String pageUUID, boolean isRoot) {
        RVDynamicPageFragment frag = new RVDynamicPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PAGE_UUID, pageUUID);
        bundle.putBoolean(ARG_IS_NAV_ROOT, isRoot);
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPageUUID = getArguments().getString(ARG_PAGE_UUID);
        }
        mPresenter = PresenterManager.getPresenter(DynamicPagePresenter.class, LoaderDynamicPagePresenter.class);
        // Nesting is decided once, from whether a parent fragment exists at creation.
        setIsNestedPage(getParentFragment() != null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding waits until the activity exists because the presenter is given the loader
        // manager and this fragment as its contract.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(ARG_PAGE_UUID))) {
            loadDynamicPage(mPageUUID);
        }
    }

    /**
     * Logs the UUID it is replacing, then rebinds the presenter to the new one.
     */
    protected void loadDynamicPage(String pageUUID)  {
        LogWrap.d(mPageUUID);
        mPageUUID = pageUUID;
        mPresenter.onBind(mPageUUID, getLoaderManager(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved only when both the RecyclerView and its layout manager exist; onDestroyView nulls
        // the RecyclerView.
        if (mRecyclerView != null) {
            if (mRecyclerView.getLayoutManager() != null) {
                mRecyclerViewState = mRecyclerView.getLayoutManager().onSaveInstanceState();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered from onStart to onStop, so sync broadcasts are handled only while the
        // fragment is started.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mAppFrameworkServiceBroadcastReceiver,
                new IntentFilter("com.dorvofen.appframework.core.service.AppFrameworkService"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mAppFrameworkServiceBroadcastReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogWrap.d(mPageUUID);
        View v = inflater.inflate(R.layout.appframe__render__frag_render_dynamic_page_rv, container, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerViewDynamicPage);
        mEmptyView = v.findViewById(R.id.dynamicPageEmpty);
        // The empty view stays hidden until onEmptyPage reports no content.
        showEmptyView(false);
        return v;
    }

    @Override
    public void onEmptyPage() {
        showEmptyView(true);
    }

    @Override
    public void onPageDetails(DynPage dynPage) {
        mDynPage = dynPage;
        mShowActionbar = dynPage.showActionbar();

        // The holder may be null when neither the parent fragment nor the activity implements it;
        // each use checks for null.
        RenderActivityHelperFragment.DynamicContentHolder parent = FragmentUtils.getParent(this,
                RenderActivityHelperFragment.DynamicContentHolder.class);
        if (parent != null)
            parent.onDynamicPageCreated(mPageUUID, mPageTitle);

        // Column count comes from the page's button layout; onPageContent's span lookup relies on
        // this.
        mLayoutManager = new GridLayoutManager(getActivity(), dynPage.getButtonLayout());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Only top-level, non-menu pages touch the action bar. Non-lobby pages always request it
        // shown, overriding the page flag.
        if (!dynPage.isMenu() && !mIsNestedPage) {
            if (!dynPage.isLobby()) {
                mShowActionbar = true;
            }
            if (parent != null)
                parent.setActionbarTitle(mPageTitle);
            if (((AppCompatActivity)getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);

                // Hiding the toolbar is allowed unless the configuration turns it off (default
                // true).
                if (AppFrameworkManager.getInstance().getConfigurationValueAsBoolean(
                        "render.allow_pages_to_hide_toolbar", true) && parent != null) {
                    parent.onToggleActionbar(mShowActionbar);
                }
            }
        }

        mAnalyticsManager = AnalyticsManager.getInstance();
        mAnalyticsManager.onScreenViewed(mPageTitle);

        PaddingUtil.applyPaddingToViewGroup(getActivity(), dynPage.getPagePadding(), (ViewGroup) getView());

        // Page Background Image if exists
        if (!TextUtils.isEmpty(dynPage.getPageBackgroundImageUrl())) {
            mPicassoTargetWithView = new PicassoTargetWithView(getView(), dynPage.getPageBackgroundImageUrl());
            PicassoLoaderHelper.with(getActivity())
                    .load(dynPage.getPageBackgroundImageUrl())
                    .into(mPicassoTargetWithView);
        } else {
            getView().setBackgroundColor(RenderManager.getColor(dynPage.getPageBackgroundColor()));
        }
    }

    @Override
    public void onPageTitle(String title) {
        mPageTitle = title;
        RenderActivityHelperFragment.DynamicContentHolder parent = FragmentUtils.getParent(this,
                RenderActivityHelperFragment.DynamicContentHolder.class);
        // The title arrives before the details; onPageDetails sets it on the action bar.
        if (mDynPage != null && !mDynPage.isMenu() && !isNestedPage() && parent != null) {
            parent.setActionbarTitle(title);
        }
    }

    @Override
    public void onPageTableContent(final Cursor data) {
        // Table rows use 100 spans, so each cell takes column_width × 100 of them. Example: 0.25
        // gives 25 spans; 0.333 truncates to 33.
        mLayoutManager = new GridLayoutManager(getActivity(), 100);

        mRecyclerView.setLayoutManager(mLayoutManager);
        DynamicContentRecyclerAdapter dynamicContentRecyclerAdapter = new DynamicContentRecyclerAdapter(data, mPageUUID, this);
        mRecyclerView.setAdapter(dynamicContentRecyclerAdapter);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span lookup moves the same cursor the adapter reads, positioning it at the
                // row being measured.
                data.moveToPosition(position);
                float columnWidth = data.getFloat(data.getColumnIndex("column_width"));
                return (int) (columnWidth * 100);
            }
        });
        onRestoreScrollingState();
        LogWrap.stop("Finish rendering.");
    }

    @Override
    public void onPageContent(final Cursor data) {
        // The previous decoration is removed before a new one is added, so repeated calls do not
        // stack the bottom spacing.
        if (mVerticalSpaceItemDecoration != null) {
            mRecyclerView.removeItemDecoration(mVerticalSpaceItemDecoration);
        }
        // Spacing comes from mDynPage, so onPageDetails must already have run.
        mVerticalSpaceItemDecoration = new VerticalSpaceItemDecoration(mDynPage.getContentSpacing());
        mRecyclerView.addItemDecoration(mVerticalSpaceItemDecoration);
        LogWrap.start("Start rendering " + mPageUUID);
        // The first call creates the adapter; later calls swap in the new cursor and keep the
        // existing adapter.
        if (mRecyclerView.getAdapter() == null) {
            mDynamicContentRecyclerAdapter = new DynamicContentRecyclerAdapter(data, mPageUUID, this);
            mRecyclerView.setAdapter(mDynamicContentRecyclerAdapter);
        } else {
            mDynamicContentRecyclerAdapter.swapCursor(data);
        }

        // With more than one column each "Button" item spans 1 column and any other item fills the
        // row. Example: layout 3 puts three buttons per row and one other item per row.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                data.moveToPosition(position);
                return mDynPage.getButtonLayout() > 1 &&
                        TextUtils.equals("Button", data.getString(data
                                .getColumnIndex("content_type"))) ? 1 : mDynPage.getButtonLayout();
            }
        });
        onRestoreScrollingState();
        LogWrap.stop("Finish rendering. " + mPageUUID);
    }

    public void showEmptyView(boolean show) {
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    private void onRestoreScrollingState() {
        // Restores only once a layout manager and adapter are both set, and only if onPause saved
        // a state.
        if (null != mRecyclerView && null != mRecyclerView.getLayoutManager() && null != mRecyclerView.getAdapter()) {
            if (null != mRecyclerViewState) {
                mRecyclerView.getLayoutManager().onRestoreInstanceState(mRecyclerViewState);
            }
        }
    }

    @Deprecated
    protected void onPageRenderFinish(Loader data) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this page as current with RenderManager each time it resumes.
        RenderManager.with(getActivity()).setCurrentPageUUID(mPageUUID);
        // Reapplies the title for top-level non-menu pages once a title is known, clearing the
        // subtitle and any custom view.
        if (!TextUtils.isEmpty(mPageTitle) && !mIsNestedPage && mDynPage != null && !mDynPage.isMenu() &&
                ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            LogWrap.d("Set title on resume " + mPageTitle);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mPageTitle);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(null);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    public void setIsNestedPage(boolean isNested) {
        mIsNestedPage = isNested;
    }

    public boolean isNestedPage() {
        return mIsNestedPage;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogWrap.d();
        // Detaches the adapter and drops the view reference; onPause checks it for null
        // afterwards.
        mRecyclerView.setAdapter(null);
        mRecyclerView = null;
        if (mPresenter != null) {
            mPresenter.unBind();
        }
    }

    /**
     * Adds the same bottom offset, in pixels, beneath every item.
     */
    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mVerticalSpaceHeight;

        public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = mVerticalSpaceHeight;
        }
    }

    private BroadcastReceiver mAppFrameworkServiceBroadcastReceiver = new BroadcastReceiver() {

        // Reset on "sync_start", OR-ed with each module's vote on every broadcast, and checked on
        // "sync_stop".
        private boolean mShouldInvalidate = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            String serviceStatus = intent.getStringExtra("service_state");
            if ("sync_start".equalsIgnoreCase(serviceStatus)) {
                mShouldInvalidate = false;
            }
            for (AbsContentModule contentModule : CoreModule.getInstance().getContentModules()) {
                if (contentModule instanceof BaseContentModule) {
                    // The module is called before the OR, so every BaseContentModule sees the
                    // message even after one has already asked to refresh.
                    boolean moduleWantsToInvalidate = ((BaseContentModule) contentModule).onBroadcastedMessage(intent.getExtras());
                    mShouldInvalidate = mShouldInvalidate || moduleWantsToInvalidate;
                }
            }
            if ("sync_stop".equalsIgnoreCase(serviceStatus)) {

                // Refreshes only if some module voted to during the sync and onPageContent has
                // created the adapter.
                if (mShouldInvalidate && null != mDynamicContentRecyclerAdapter) {
                    mDynamicContentRecyclerAdapter.saveStateAndRefresh();
                }
            }
        }
    };
}
