/*
 * Shows the details of one directory item and the actions around it. getInstance stores the CME id
 * and item id as arguments; onCreate reads them, onActivityCreated starts loader 0, and
 * onCreateLoader queries the item URI filtered by CME id. onLoadFinished fills the views, copies
 * name, phone, building id and POI into fields, then invalidates the options menu.
 * onPrepareOptionsMenu then shows call, share and favorite based on those fields. Header,
 * subheader, image, favorites and the map button are all delegated to BaseDirectoryModule.
 */
package com.dorvofen.appframework.directory.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.analytics.AnalyticsManager;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.util.StringArrayMapBuilder;
import com.dorvofen.appframework.core.view.FontTextView;
import com.dorvofen.appframework.directory.BaseDirectoryModule;
import com.dorvofen.appframework.directory.R;
import com.dorvofen.appframework.directory.data.BaseDirectoryTableModule;
import com.dorvofen.appframework.map.MapBuilder;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirectoryDetailsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    public static final String ARG_DIRECTORY_CME_ID = "cme_id";

    public static final String ARG_DIRECTORY_ITEM_ID = "directory_item_id";

    private BaseDirectoryModule mDirectoryModule;

    private TextView mTextViewDetailHeader;

    private AppBarLayout mAppBarLayout;

    private Intent mShareIntent;

    private TextView mTextViewDetailSubheader;

    private TextView mTextViewDescription;

    private ImageView mImageView;

    private Toolbar mToolbar;

    private CollapsingToolbarLayout mCollapsingToolbar;

    private String mDirectoryCmeId;

    private String mDirectoryItemId;

    private String mDirectoryItemName;

    private String mDirectoryItemPhone;

    private String mBuildingId;

    private String mPoiId;

    private TextView mTextViewFauxToolbarTitle;

    private FloatingActionButton mFloatingActionButton;

    private AnalyticsManager mAnalyticsManager;

    /**
     * onCreate reads both values from getArguments() without a null check, so the fragment must be
     * built through this method.
     */
    public static DirectoryDetailsFragment getInstance(String cmeId, String directoryItemId) {
        DirectoryDetailsFragment frag = new DirectoryDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DIRECTORY_ITEM_ID, directoryItemId);
        args.putString(ARG_DIRECTORY_CME_ID, cmeId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once from AppFrameworkManager; every later callback uses this instance for
        // headers, images, favorites and map clicks.
        mDirectoryModule = (BaseDirectoryModule) AppFrameworkManager.getInstance().getModule(BaseDirectoryModule.class);
        mDirectoryCmeId = getArguments().getString(ARG_DIRECTORY_CME_ID);
        mDirectoryItemId = getArguments().getString(ARG_DIRECTORY_ITEM_ID);
        mAnalyticsManager = AnalyticsManager.getInstance();
        mAnalyticsManager.onScreenViewed("Directory Detail");
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with id 0 after a configuration change, so the
        // query is not rerun and onLoadFinished receives the cached cursor.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.appframe__directory__frag_directory_details, container, false);
        mTextViewFauxToolbarTitle = (TextView) v.findViewById(R.id.textViewFauxToolbarTitle);
        mAppBarLayout = (AppBarLayout) v.findViewById(R.id.appbar);
        mToolbar = (Toolbar) v.findViewById(R.id.appframe__toolbar);
        // Makes the layout's toolbar the activity's action bar, so the title set in onLoadFinished
        // and the inflated menu appear on it; the host must be an AppCompatActivity.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mCollapsingToolbar = (CollapsingToolbarLayout) v.findViewById(R.id.collapsing_toolbar);
        mImageView = (ImageView) v.findViewById(R.id.backdrop);
        mTextViewDetailHeader = (TextView) v.findViewById(R.id.textViewDetailHeader);
        mTextViewDetailSubheader = (TextView) v.findViewById(R.id.textViewDetailSubheader);
        mTextViewDescription = (TextView) v.findViewById(R.id.textViewDescription);
        mFloatingActionButton = (FloatingActionButton) v.findViewById(R.id.appframe__directory__detail_fab);
        mFloatingActionButton.setOnClickListener(this);
        // When MapBuilder has no map activity the button is hidden; onLoadFinished also hides it
        // for an item with no POI, and nothing in this fragment shows it again.
        if (MapBuilder.getModuleMapActivity() == null) {
            mFloatingActionButton.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v == mFloatingActionButton) {
            // Building id and POI stay null until onLoadFinished has read the row, so a tap before
            // the load passes nulls.
            mDirectoryModule.onDirectoryDetailsMapButtonClick(getActivity(), mDirectoryCmeId, mDirectoryItemId, true, mBuildingId, mPoiId);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Item id goes in the URI path and CME id in the selection: item 42 with CME id abc
        // queries CONTENT_URI_ITEM/42 with directory_cme_id=? and [abc]. The selection literal
        // must match DirectoryContract.COLUMN_NAME_DIRECTORY_CME_ID.
        return AppFrameworkManager.getInstance().getStorage().getContentLoader(
                getActivity(),
                BaseDirectoryTableModule.CONTENT_URI_ITEM.buildUpon().appendPath(mDirectoryItemId).build(),
                null,
                "directory_cme_id=?",
                new String[]{mDirectoryCmeId},
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        LogWrap.d();
        if (data != null && data.getCount() > 0 && data.moveToFirst()) {
            // Columns are read by literal names matching DirectoryContract; getColumnIndex returns
            // -1 for a missing column, so the cursor must carry all six. The item id is replaced
            // by the row's own value.
            mDirectoryItemId = data.getString(data.getColumnIndex("directory_item_id"));
            mDirectoryItemName = data.getString(data.getColumnIndex("name"));
            String description = data.getString(data.getColumnIndex("description"));
            mDirectoryItemPhone = data.getString(data.getColumnIndex("phone"));
            mBuildingId = data.getString(data.getColumnIndex("building_id"));
            mPoiId = data.getString(data.getColumnIndex("poi"));
            if (TextUtils.isEmpty(mPoiId) && mFloatingActionButton != null) {
                mFloatingActionButton.setVisibility(View.GONE);
            }
            
            mTextViewFauxToolbarTitle.setText(R.string.appframe__directory__detail);
            // The module decides which image the row uses; an empty result leaves the backdrop
            // untouched.
            if (!TextUtils.isEmpty(mDirectoryModule.onGetItemImage(getActivity(), data))) {
                Picasso.with(getActivity()).load(mDirectoryModule.onGetItemImage(getActivity(), data)).into(mImageView);
            }
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mDirectoryItemName);
            }

            mTextViewDetailHeader.setText(mDirectoryModule.onGetDetailHeader(getActivity(), data));
            String subheaderText = mDirectoryModule.onGetDetailSubheader(getActivity(), data);

            if (!TextUtils.isEmpty(subheaderText)) {
                mTextViewDetailSubheader.setText(subheaderText);
                mTextViewDetailSubheader.setVisibility(View.VISIBLE);
            } else {
                mTextViewDetailSubheader.setVisibility(View.GONE);
            }

            // An empty description leaves whatever text the layout gives the view in place.
            if (!TextUtils.isEmpty(description)) {
                mTextViewDescription.setText(description);
                if (mTextViewDescription instanceof FontTextView) {
                    ((FontTextView) mTextViewDescription).setLinkify(true);
                }
            }

            // Rebuilt on every load; it stays null until a row is found, and the share menu action
            // does nothing while it is null.
            mShareIntent = new Intent();
            mShareIntent.setAction(Intent.ACTION_SEND);
            mShareIntent.putExtra(Intent.EXTRA_TITLE, mDirectoryItemName);
            mShareIntent.putExtra(Intent.EXTRA_TEXT, description);
            mShareIntent.setType("text/plain");
        } else {
            // no results
            CoordinatorLayout.LayoutParams fabLayoutParams = (CoordinatorLayout.LayoutParams) mFloatingActionButton.getLayoutParams();
            // The anchor is cleared before hiding, so the CoordinatorLayout stops positioning the
            // button against its anchor view.
            fabLayoutParams.setAnchorId(View.NO_ID);
            mFloatingActionButton.setLayoutParams(fabLayoutParams);
            mFloatingActionButton.setVisibility(View.GONE);
            mTextViewDescription.setText(R.string.appframe__directory__no_data_for_item);
            mImageView.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
            // With the backdrop gone, a fling of velocity 10000 marked as consumed makes the
            // AppBarLayout behavior animate the bar to its collapsed state; getView() must be the
            // CoordinatorLayout root.
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
            if (behavior != null) {
                behavior.onNestedFling((CoordinatorLayout) getView(), mAppBarLayout, null, 0, 10000, true);
            }
        }
        // Runs for both outcomes, so onPrepareOptionsMenu re-evaluates the menu against the fields
        // just set.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.appframe__directory__menu_details, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Before the load, phone and name are null, so call, share and favorite start hidden; an
        // item without a phone never shows call.
        MenuItem itemCall = menu.findItem(R.id.menu_item_call);
        if (itemCall != null) {
            itemCall.setVisible(!TextUtils.isEmpty(mDirectoryItemPhone));
        }
        MenuItem itemShare = menu.findItem(R.id.menu_item_share);
        MenuItem itemFavorite = menu.findItem(R.id.menu_item_favorite);
        if (itemShare != null) {
            itemShare.setVisible(!TextUtils.isEmpty(mDirectoryItemName));
        }
        if (itemFavorite != null) {
            itemFavorite.setVisible(!TextUtils.isEmpty(mDirectoryItemName));
        }
        // The icon is filled when the module's favorite list holds this item id, e.g. list [7, 42]
        // with item 42, and bordered otherwise.
        List<String> allFavoriteDirectoryItemIds = mDirectoryModule.getAllFavoriteDirectoryItemIds();
        itemFavorite.setIcon(allFavoriteDirectoryItemIds.contains(mDirectoryItemId)
                ? R.drawable.appframe__directory__ic_favorite
                : R.drawable.appframe__directory__ic_favorite_border);
    }


    /**
     * PrivateResource is suppressed because the chooser title uses an appcompat internal string.
     */
    @SuppressLint("PrivateResource")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_item_share) {
            if (mShareIntent != null) {
                startActivity(Intent.createChooser(mShareIntent, getResources().getText(R.string.abc_shareactionprovider_share_with)));
                Map<String, String> params = new HashMap<>(1);
                params.put("name", mShareIntent.getStringExtra(Intent.EXTRA_TITLE));
                mAnalyticsManager.onEventWithParameters("Directory Shared", params);
            }
        }
        else if (itemId == R.id.menu_item_call) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mDirectoryItemPhone));
            getActivity().startActivity(callIntent);
        }
        else if (itemId == R.id.menu_item_favorite) {
            AnalyticsManager.getInstance().onEventWithParameters("Favorites", new StringArrayMapBuilder().put("Name", mDirectoryItemName).get());
            // Logged before toggling; the menu is then invalidated so onPrepareOptionsMenu swaps
            // the favorite icon to the new state.
            mDirectoryModule.onToggleFavoriteDirectoryItem(mDirectoryItemId);
            getActivity().supportInvalidateOptionsMenu();
        }
        return super.onOptionsItemSelected(item);
    }
}
