/*
 * Loads one dynamic page in stages through framework content loaders and hands each result to a
 * weakly held view. onBind stores the page UUID, view and LoaderManager, then starts the
 * page-detail loader. onLoadFinished reads the detail row, builds a DynPage for the view, then
 * starts either the tables-index loader or the page-content loader. A table-index result stores
 * the first table UUID and starts the table loader. onCreateLoader builds the content URI for
 * whichever loader id is requested from the stored UUIDs, so those UUIDs must be set before each
 * loader is started.
 */
package com.dorvofen.appframework.render;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.provider.modules.ContentTableModule.ContentContract;
import com.dorvofen.appframework.core.provider.modules.FlatTableTableModule.FlatTableContract;
import com.dorvofen.appframework.core.provider.modules.PageTableModule.PageContract;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.render.form.FormManager;
import com.dorvofen.appframework.render.model.DynPage;
import com.dorvofen.appframework.render.ui.DynamicPageContract;

import java.lang.ref.WeakReference;

/**
 * Presenter for a dynamic page that loads the page details, its content and
 *  its dynamic tables through the AppFramework content loaders and passes
 *  the results to a {@link DynamicPageContract}.
 */
public class LoaderDynamicPagePresenter extends AbsAppFrameworkModule implements DynamicPageContract.DynamicPagePresenter,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Ids for the four loaders, shared by onCreateLoader and onLoadFinished to tell requests and
     * results apart.
     */
    protected static final int LOADER_PAGE_DETAIL = 0;
    protected static final int LOADER_PAGE_CONTENT = 2;
    protected static final int LOADER_TABLES_INDEX = 3;
    protected static final int LOADER_TABLE = 4;

    /**
     * Held weakly, so every view callback first checks that the reference is set and its target
     * still exists.
     */
    private WeakReference<DynamicPageContract> mView;
    private LoaderManager mLoaderManager;
    private String mPageUUID;
    /**
     * Set from the tables-index result and read only when the table loader is created.
     */
    private String mTableUUID;

    @Override
    public void init() {
        // Do nothing
    }

    @Override
    public boolean shouldBeIndependent() {
        return false;
    }

    /**
     * Stores the arguments and starts loading straight away, so the LoaderManager must be ready to
     * start loaders when this is called.
     */
    @Override
    public void onBind(String pageUUID, @NonNull LoaderManager loaderManager, DynamicPageContract view) {
        this.mView = new WeakReference<DynamicPageContract>(view);
        this.mPageUUID = pageUUID;
        this.mLoaderManager = loaderManager;
        onStart();
    }

    /**
     * Drops the view so later loader results reach nobody, and clears the form instance kept for
     * this page.
     */
    @Override
    public void unBind() {
        if (mView != null) {
            mView.clear();
        }
        FormManager.getInstance().clearFormInstance(mPageUUID);
    }

    /**
     * Only the detail loader starts here; the other loaders are started from its result.
     */
    protected void onStart() {
        mLoaderManager.initLoader(LOADER_PAGE_DETAIL, null, this);
    }

    /**
     * Dispatches on loader id; a detail result chains into exactly one of the tables-index or
     * page-content loaders.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == LOADER_PAGE_DETAIL) {

            // Clear our Form instance
            FormManager.getInstance().clearFormInstance(mPageUUID);

            // Cursor contains information about the page,
            // NOT the page's content.
            if (data != null && data.moveToFirst()) {
                // Found info about the requested page.
                String pageBackgroundImageUrl;
                String pageBackgroundColor;
                String pagePadding;

                // Page details to pass to delegates
                DynPage page;

                // Page title
                String title;

                int buttonLayout;

                // Stays 0 when the cursor has no spacing column.
                int contentSpacing = 0;

                boolean showActionbar;

                boolean isLobby;

                boolean isMenu;

                boolean hasDynamicTable;

                // Get the page title and button layout from the cursor.
                // The cursor for page details should only return one item.
                title = data.getString(
                        data.getColumnIndex("page_title"));
                pageBackgroundImageUrl = data.getString(
                        data.getColumnIndex("page_background_image"));
                pageBackgroundColor = data.getString(
                        data.getColumnIndex("page_background_color"));
                buttonLayout = data.getInt(
                        data.getColumnIndex("page_button_layout"));

                try {
                    // getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
                    // which the catch absorbs so the default of 0 is kept.
                    contentSpacing = data.getInt(data.getColumnIndexOrThrow("page_content_spacing"));
                } catch (IllegalArgumentException e) {
                    // Print the stack trace -- contentSpacing will be set to 0.
                    e.printStackTrace();
                }

                pagePadding = data.getString(
                        data.getColumnIndex("page_padding"));
                // Only a stored value of exactly 1 counts as true; 0 or any other number reads as
                // false.
                showActionbar = data.getInt(
                        data.getColumnIndex("page_actionbar")) == 1;
                isLobby = data.getInt(
                        data.getColumnIndex("page_lobby")) == 1;
                isMenu = data.getInt(
                        data.getColumnIndex("page_is_default_menu")) == 1;
                hasDynamicTable = data.getInt(
                        data.getColumnIndex("has_dynamic_tables")) == 1;


                // If the user hasn't reset the view, notify their delegates
                if(mView != null && mView.get() != null) {
                    DynamicPageContract dynPage = mView.get();

                    // The builder is created only when a view is present, so no DynPage is built
                    // for an unbound presenter.
                    DynPage.Builder dynPageBuilder = new DynPage.Builder()
                            .buttonLayout(buttonLayout)
                            .pagePadding(pagePadding)
                            .contentSpacing(contentSpacing)
                            .pageBackgroundImageUrl(pageBackgroundImageUrl)
                            .pageBackgroundColor(pageBackgroundColor);

                    // The stored flag says whether to show the action bar, so the builder is told
                    // to hide it when the flag is false.
                    if (!showActionbar) {
                        dynPageBuilder.hideActionbar();
                    }

                    if (isLobby) {
                        dynPageBuilder.isLobby();
                    }

                    if (isMenu) {
                        dynPageBuilder.isMenu();
                    }

                    page = dynPageBuilder.build();

                    dynPage.onPageTitle(title);

                    dynPage.onPageDetails(page);
                }

                // Tables and ordinary content are mutually exclusive: a page with dynamic tables
                // never starts the page-content loader.
                if (hasDynamicTable) {
                    mLoaderManager.initLoader(LOADER_TABLES_INDEX, null, this);
                }
                else {
                    // Initialize page contents loader
                    mLoaderManager.initLoader(LOADER_PAGE_CONTENT, null, this);
                }

            }
            else {
                // Page not found.
                if (mView != null && mView.get() != null) {
                    // Callback to client
                    DynamicPageContract renderView = mView.get();
                    // A null or empty detail cursor is reported as an empty page, and no further
                    // loader is started.
                    renderView.onEmptyPage();
                }
                LogWrap.e("The requested page UUID [" + mPageUUID + "] is not in the content provider.");
            }
        }
        else if (loader.getId() == LOADER_TABLES_INDEX) {
            // Only the first row is read, so a page with several table rows loads just the first
            // table.
            if (data != null && data.moveToFirst()) {
                // Found table UUID

                String tableUUID = data.getString(data.getColumnIndex("table_uuid"));

                LogWrap.d("Found table " + tableUUID);

                // Must be set before initLoader, because onCreateLoader reads it to build the
                // table URI.
                mTableUUID = tableUUID;

                mLoaderManager.initLoader(LOADER_TABLE, null, this);
            }
        }
        else if (loader.getId() == LOADER_PAGE_CONTENT) {

            // Logs the row count, or "[null]" when the loader delivered no cursor.
            LogWrap.d("page content items: " + (data != null
                    ? data.getCount()
                    : " [null]"));

            // Clients can now create views to
            // show the individual content items for this page.
            if (mView != null && mView.get() != null) {
                DynamicPageContract renderView = mView.get();
                // The cursor is passed on as delivered; the view receives it even when it is null
                // or empty.
                renderView.onPageContent(data);
            }

        }
        else if (loader.getId() == LOADER_TABLE) {

            if (mView != null && mView.get() != null) {
                // Loading from the FlatTableContract
                DynamicPageContract renderView = mView.get();
                // Table rows go to a separate callback from ordinary page content.
                renderView.onPageTableContent(data);
            }

        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // ignored
    }

    @Override
    public boolean isCloneable() {
        return true;
    }

    /**
     * Each loader queries a URI made from a base content URI plus one path segment: the page UUID,
     * or the stored table UUID for the table loader.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        LogWrap.d("loader " + id + " " + mPageUUID);
        Context context = AppFrameworkManager.getInstance().getApplicationContext();
        if (id == LOADER_PAGE_DETAIL) {

            loader = AppFrameworkManager.getInstance().getStorage().getContentLoader(
                    context,
                    PageContract.CONTENT_URI.buildUpon().appendPath(mPageUUID).build(),
                    null,
                    null,
                    null,
                    null);

        }
        else if (id == LOADER_TABLES_INDEX) {

            // The index query asks only for the table UUID column that onLoadFinished reads.
            String[] projection = {
                    "table_uuid"
            };

            loader = AppFrameworkManager.getInstance().getStorage().getContentLoader(
                    context,
                    FlatTableContract.TABLE_INDEX_CONTENT_URI.buildUpon().appendPath(mPageUUID).build(),
                    projection,
                    null,
                    null,
                    null);

        }
        else if (id == LOADER_PAGE_CONTENT) {

            loader = AppFrameworkManager.getInstance().getStorage().getContentLoader(
                    context,
                    ContentContract.CONTENT_URI.buildUpon().appendPath(mPageUUID).build(),
                    null,
                    null,
                    null,
                    null);
        }
        else if (id == LOADER_TABLE) {

            loader = AppFrameworkManager.getInstance().getStorage().getContentLoader(
                    context,
                    FlatTableContract.CONTENT_URI_BASE.buildUpon().appendPath(mTableUUID).build(),
                    null,
                    null,
                    null,
                    null);
        }

        // Returns null for any id not listed above.
        return loader;

    }

}
