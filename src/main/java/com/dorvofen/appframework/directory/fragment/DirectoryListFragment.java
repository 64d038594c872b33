/*
 * Shows one directory's entries in a list fed by a cursor loader, each query narrowed by the
 * filter object that the directory module holds. The arguments set by getInstance name the
 * directory by its cme id and can add a category to lock the filter to and a title. onCreate
 * fetches the module, applies the category lock and starts the directory's download, and
 * onActivityCreated installs the module's adapter without a cursor. Each onResume restarts loader
 * 0, whose onCreateLoader builds the selection from the current filter and asks the module
 * implementing DirectoryQueryProvider for the loader; the resulting cursor then goes into the
 * adapter.
 */
package com.dorvofen.appframework.directory.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dorvofen.appframework.core.AbsAppFrameworkModule;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.directory.BaseDirectoryModule;
import com.dorvofen.appframework.directory.R;
import com.dorvofen.appframework.directory.data.appbuilder.DirectoryDownloadCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * The directory's entries, A-Z in sections, narrowed by the module's filter (a category the list was
 * opened for, the categories or the favorites picked in the filter screen).
 */
public class DirectoryListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String ARG_CATEGORY_NAME = "category_name";
    private static final String ARG_DISPLAY_TEXT = "display_text";
    private static final String ARG_CME_ID = "cme_id";

    private BaseDirectoryModule mDirectoryModule;
    private CursorAdapter mAdapter;

    public static DirectoryListFragment getInstance(String categoryName, String displayText, String cmeId) {
        DirectoryListFragment frag = new DirectoryListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY_NAME, categoryName);
        args.putString(ARG_DISPLAY_TEXT, displayText);
        args.putString(ARG_CME_ID, cmeId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The module's filter is shared state: the category lock set below stays on the module,
        // and the filter screen opened from the menu edits the same object that onCreateLoader
        // reads.
        mDirectoryModule = (BaseDirectoryModule) AppFrameworkManager.getInstance().getModule(BaseDirectoryModule.class);
        String categoryName = getArguments().getString(ARG_CATEGORY_NAME);
        if (categoryName != null) {
            mDirectoryModule.getDirectoryFilter().setCategoryLock(categoryName);
        }
        DirectoryDownloadCommand.startDownloadForDirectory(getActivity(), getArguments().getString(ARG_CME_ID));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String displayText = getArguments().getString(ARG_DISPLAY_TEXT);
        if (!TextUtils.isEmpty(displayText)) {
            getActivity().setTitle(displayText);
        }
        setEmptyText(getString(R.string.appframe__directory__list_empty));
        // The adapter starts with a null cursor and is filled in onLoadFinished; onResume runs
        // after this, so the loader never starts before mAdapter exists.
        mAdapter = mDirectoryModule.onGetDirectoryListAdapter(getActivity(), null, getArguments().getString(ARG_CME_ID));
        setListAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter screen changes the module's filter; the list follows it on return.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(0, R.id.appframe__directory__menu_filter, 0, R.string.appframe__directory__list_filter)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.appframe__directory__menu_filter) {
            mDirectoryModule.onShowFilterOptions(getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        BaseDirectoryModule.Filter filter = mDirectoryModule.getDirectoryFilter();
        // Placeholders and arguments are appended together so that their order matches; for
        // categories A and B with favorite 7, the selection ends with category IN (?,?)) AND
        // directory_item_id IN (?) and the arguments are the cme id, A, B, 7.
        StringBuilder selection = new StringBuilder("directory_cme_id=?");
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(getArguments().getString(ARG_CME_ID));
        if (!filter.getCategoryNames().isEmpty()) {
            // The categories name items: the DirectoryCategories rows tie each to the items it lists.
            selection.append(" AND directory_item_id IN (SELECT directory_id FROM DirectoryCategories"
                    + " WHERE directory_cme_id_cat=directory_cme_id");
            // This is appended before the closing parenthesis, so the category condition belongs
            // to the subquery's WHERE clause.
            appendIn(selection, selectionArgs, "category", filter.getCategoryNames());
            selection.append(")");
        }
        if (filter.isShowOnlyFavorites()) {
            appendIn(selection, selectionArgs, "directory_item_id", mDirectoryModule.getAllFavoriteDirectoryItemIds());
        }
        AbsAppFrameworkModule.DirectoryQueryProvider provider = AppFrameworkManager.getInstance()
                .getModuleThatImplements(AbsAppFrameworkModule.DirectoryQueryProvider.class);
        return provider.onCreateDirectoryCursorLoader(getActivity(), selection.toString(),
                selectionArgs.toArray(new String[selectionArgs.size()]));
    }

    /**
     * Adds AND column IN (?,...) with one placeholder per value and pushes each value as an
     * argument; on a null list it adds nothing, so that condition does not narrow the query.
     */
    private static void appendIn(StringBuilder selection, List<String> selectionArgs, String column, List<String> values) {
        if (values == null) {
            return;
        }
        selection.append(" AND ").append(column).append(" IN (");
        for (int i = 0; i < values.size(); i++) {
            selection.append(i == 0 ? "?" : ",?");
            selectionArgs.add(values.get(i));
        }
        selection.append(")");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor hands back the old cursor without closing it, since the loader owns and
        // closes its cursors.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the cursor.
        mAdapter.swapCursor(null);
    }
}
