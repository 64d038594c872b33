/*
 * Lists layers from the layer content provider, optionally limited to given layer UUIDs, filtered
 * by a search query, sorted by an ILayerSorter and headed by a synthetic Top Level row. The host
 * activity has to be a LayerPickerActivity. It receives the selected layer UUID and, while the
 * fragment is resumed, sends queries through onFilterSearch. Each query restarts loader 0.
 * onCreateLoader rebuilds the selection from the arguments and the query, and onLoadFinished swaps
 * the result into the adapter.
 */
package com.dorvofen.appframework.render.fragment;

import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.provider.modules.LayerTableModule;
import com.dorvofen.appframework.core.util.MatrixCursorBuilder;
import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.activity.LayerPickerActivity;
import com.dorvofen.appframework.render.layers.ILayerSorter;

public class LayerListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, LayerPickerActivity.ISearchFilterListener {

	public static final String ARG_LAYERS = "arg_layers";

	/**
	 * Boolean flag for if the top level selection should be displayed in the list.
	 */
	public static final String ARG_SHOW_TOP_LEVEL = "arg_show_top_level";

	private ProgressBar mProgressBar;
	private ListView mListView;
	private View mTextViewNoSearchResults;

	/**
	 * Set only by getInstance; when it is null, the list shows and filters the name column and no
	 * sort order is given.
	 */
	private ILayerSorter mSorter;
	private SimpleCursorAdapter mAdapter;
	private String mQuery;

	public static LayerListFragment getInstance(String[] layers, ILayerSorter sorter, boolean showTopLevel) {
		LayerListFragment frag = new LayerListFragment();
		frag.mSorter = sorter;
		Bundle args = new Bundle();
		args.putStringArray(ARG_LAYERS, layers);
		args.putBoolean(ARG_SHOW_TOP_LEVEL, showTopLevel);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.appframe__render__frag_layer_list, container, false);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		mTextViewNoSearchResults = v.findViewById(R.id.textViewNoSearchResults);
		mListView = (ListView) v.findViewById(R.id.listView);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The displayed column is the same one onCreateLoader filters on: the sorter's title
		// column, or name.
		String[] from = mSorter != null ? new String[] { mSorter.getTitleColumn() } : new String[] { "name" };
		mAdapter = new SimpleCursorAdapter(getActivity(),
				R.layout.appframe__render__item_layer,
				null,
				from,
				new int[] { R.id.textViewLayerTitle }, 0);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				Cursor cursor = mAdapter.getCursor();
				// The adapter may hold the merged cursor, so when the Top Level row is shown,
				// position 0 is that row and its layer_uuid is top-level.
				cursor.moveToPosition(pos);

				final String propertyUUID = cursor.getString(cursor.getColumnIndex("layer_uuid"));
				((LayerPickerActivity) getActivity()).onLayerSelected(propertyUUID);
			}
		});
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		((LayerPickerActivity) getActivity()).addSearchFilterListener(this);
	}

	@Override
	public void onPause() {
		((LayerPickerActivity) getActivity()).removeSearchFilterListener(this);
		super.onPause();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

		String[] stringLayersArray = null;
		if(getArguments() != null){
			stringLayersArray = getArguments().getStringArray(ARG_LAYERS);
		}

		String selection = null;
		String[] selectionArgs = null;
		if (stringLayersArray != null) {

			// Build the selection statement
			StringBuilder sb = new StringBuilder();

			for(int i = 0; i < stringLayersArray.length; i++){
				// Each UUID has its spaces removed, is quoted and is joined with commas; for
				// example {"a b","c"} becomes layer_uuid in ('ab','c').
				sb.append("'").append(stringLayersArray[i].replaceAll(" ", "")).append("'");

				if(i < stringLayersArray.length - 1){
					sb.append(",");
				}
			}
			selection = "layer_uuid in (" + sb.toString() + ")";
		}

		if (!TextUtils.isEmpty(mQuery)) {
			String filter;
			if (mSorter != null) {
				filter = mSorter.getTitleColumn() + " like ?";
			}
			else {
				filter = "name like ?";
			}
			// % wildcards on both sides match titles that contain the query anywhere; for the
			// query park the argument is %park%.
			selectionArgs = new String[] { "%" + mQuery + "%" };
			selection = TextUtils.isEmpty(selection) ?
					filter :
					selection + " AND " + filter;
		}

		// getSortOrder receives null; the loaded cursor also goes through sortCursor in
		// onLoadFinished.
		final String sortBy = mSorter != null ? mSorter.getSortOrder(null) : null;
		return AppFrameworkManager.getInstance().getStorage().getContentLoader(getActivity(), LayerTableModule.LayerContract.CONTENT_URI, null, selection, selectionArgs, sortBy);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mProgressBar.setVisibility(View.GONE);
		if (cursor == null || cursor.isClosed()) {
			mTextViewNoSearchResults.setVisibility(View.VISIBLE);
			mAdapter.swapCursor(null);
		}
		else {
			if (mSorter != null) {
				cursor = mSorter.sortCursor(cursor);
			}

			// The Top Level row is added only when requested and the query is empty or a
			// case-sensitive substring of Top Level; for example Top keeps it and top drops it.
			if (getArguments().getBoolean(ARG_SHOW_TOP_LEVEL, false) &&
					(TextUtils.isEmpty(mQuery) || "Top Level".contains(mQuery))) {
				MatrixCursorBuilder builder = new MatrixCursorBuilder(cursor.getColumnNames());
				builder.row()
							 .valueForColumn("_id", -1)
							 .valueForColumn("layer_uuid", "top-level")
							 .valueForColumn("name", "Top Level");

				// The one-row cursor with _id -1 and layer_uuid top-level is placed ahead of the
				// loaded cursor, so it appears first.
				Cursor mergedCursor = new MergeCursor(new Cursor[] { builder.build(), cursor });
				mAdapter.swapCursor(mergedCursor);
			}
			else {
				mAdapter.swapCursor(cursor);
			}

			mTextViewNoSearchResults.setVisibility(cursor.getCount() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}

	@Override
	public void onFilterSearch(String query) {
		mQuery = query;
		// Restarting the loader makes it call onCreateLoader again, which picks up the new mQuery.
		getLoaderManager().restartLoader(0, null, this);
	}

}
