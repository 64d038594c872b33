/*
 * Lets the user edit a copy of the directory filter through a favorites toggle, an all-stores
 * toggle and a list of categories read from the core provider, and writes it back only on commit.
 * onCreate clones the module's filter into mPendingFilter. onCreateView wires both toggles and may
 * start the category loader. onLoadFinished builds or refreshes a CategoryCursorAdapter that reads
 * checked state from the same pending filter, and onItemClick toggles categories in it.
 * onCommitChanges hands the pending filter to the module and finishes with RESULT_OK, while
 * onAbandonChanges finishes with RESULT_CANCELED and drops it.
 */
package com.dorvofen.appframework.directory.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.CoreModule;
import com.dorvofen.appframework.core.provider.modules.CoreProviderContract;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.directory.BaseDirectoryModule;
import com.dorvofen.appframework.directory.R;

import java.util.Locale;

/**
 * Controls displaying and handling selection of the directory filter.
 */
public class FilterFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	private BaseDirectoryModule mDirectoryModule;
	/**
	 * Shared by reference with CategoryCursorAdapter, so edits here show up in the list after
	 * notifyDataSetChanged, but the module's active filter stays unchanged until onCommitChanges.
	 */
	private BaseDirectoryModule.Filter mPendingFilter;

	private CheckedTextView mCheckedTextViewAllStores;
	private CheckedTextView mCheckedTextViewFavoriteStores;
	private ListView mListView;
	/**
	 * Stays null until the first load finishes, and for good when the loader is never started,
	 * which is why the click handlers check it before notifying.
	 */
	private CursorAdapter mAdapter;

	/**
	 * Creates a new instance of the fragment.
	 *
	 * @return The {@link FilterFragment} instance.
	 */
	public static FilterFragment getInstance() {
		return new FilterFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDirectoryModule = (BaseDirectoryModule)AppFrameworkManager.getInstance().getModule(BaseDirectoryModule.class);

		try {
			// Get a clone of the directory filter so that the current filter stays active until the changes
			// are committed.
			mPendingFilter = (BaseDirectoryModule.Filter) mDirectoryModule.getDirectoryFilter().clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = getActivity().getLayoutInflater().inflate(R.layout.appframe__directory__frag_filter, container, false);

		mCheckedTextViewFavoriteStores = (CheckedTextView)v.findViewById(R.id.appframe__directory__checkedTextViewFavoriteStores);
		//Tint drawable
		Drawable icon = getResources().getDrawable(R.drawable.appframe__directory__ic_favorite);
		icon = DrawableCompat.wrap(icon);
		// Mutating the wrapped drawable gives it its own state, so the accent tint does not spread
		// to other users of the same drawable resource.
		Drawable mutatedIcon = icon.mutate();
		DrawableCompat.setTint(mutatedIcon, CoreModule.getInstance().getAccentColor(getActivity()));
		DrawableCompat.setTintMode(icon, PorterDuff.Mode.SRC_ATOP);
		mCheckedTextViewFavoriteStores.setCompoundDrawablesWithIntrinsicBounds(mutatedIcon, null, null, null);
		
		mCheckedTextViewFavoriteStores.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Mark the favorites as checked
				mCheckedTextViewFavoriteStores.setChecked(!((CheckedTextView)v).isChecked());
				if (((CheckedTextView)v).isChecked()) {
					// If favorites is selected, then ensure 'ALL' is not selected
					mCheckedTextViewAllStores.setChecked(false);

					// Also clear all category selections
					mPendingFilter.clearCategoryNames();
					// Redraws the category rows so that the cleared selections show as unchecked.
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}

				} else {
					// Otherwise, leave 'all stores' checked
					mCheckedTextViewAllStores.setChecked(true);
				}

				// Copies the view's new state into the pending filter after the all-stores toggle
				// has been adjusted.
				mPendingFilter.setShowOnlyFavorites(((CheckedTextView)v).isChecked());
			}
		});
		
		String category = "";
		// When the category is locked, label the options with that category.
		if(mPendingFilter.isCategoryLocked()) {
			// A locked category uses the first name in the filter, uppercased in Locale.US, for
			// example "dining" becomes "DINING". Otherwise the string format argument is the empty
			// string.
			category = mPendingFilter.getCategoryNames().get(0).toUpperCase(Locale.US);
		}
		mCheckedTextViewFavoriteStores.setText(getString(R.string.appframe__directory__filter_favorite, category));

		mCheckedTextViewAllStores = (CheckedTextView)v.findViewById(R.id.appframe__directory__checkedTextViewAllStores);
		if(mPendingFilter.isCategoryLocked()) {
			// When the category is locked, this toggle is hidden and gets no click listener,
			// though its checked state is still set below.
			mCheckedTextViewAllStores.setVisibility(View.GONE);
		} else {
			mCheckedTextViewAllStores.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		
					// Mark the all stores as checked
					mCheckedTextViewAllStores.setChecked(!((CheckedTextView)v).isChecked());
		
					// Only a change to checked clears categories and favorites. Unchecking it by a
					// second click leaves the filter as it is.
					if (((CheckedTextView)v).isChecked()) {
						
						// Clear categories
						mPendingFilter.clearCategoryNames();
						// Also clear favorites
						mPendingFilter.setShowOnlyFavorites(false);
						mCheckedTextViewFavoriteStores.setChecked(mPendingFilter.isShowOnlyFavorites());
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						
					}
				}
			});
			mCheckedTextViewAllStores.setText(getString(R.string.appframe__directory__filter_all_stores, category));
		}
		
		mListView = (ListView)v.findViewById(R.id.appframe__directory__listview);

		// Add a header view
		View headerView = getActivity().getLayoutInflater().inflate(R.layout.appframe__directory__view_filter_header, mListView, false);
		mListView.setOnItemClickListener(this);
		// The header takes list position 0, so each adapter row sits one position later, which
		// onItemClick undoes.
		mListView.addHeaderView(headerView);
		mListView.setDividerHeight(0);

		// Update the views' checked state from the pending filter
		mCheckedTextViewAllStores.setChecked(mPendingFilter.getCategoryNames().size() == 0 && !mPendingFilter.isShowOnlyFavorites());
		mCheckedTextViewFavoriteStores.setChecked(mPendingFilter.isShowOnlyFavorites());

		// The category list is loaded unless the category is locked and
		// "directory.hide_category_when_locked" (default true) is true. In that case the list
		// keeps only its header.
		if (!mPendingFilter.isCategoryLocked() || 
				!AppFrameworkManager.getInstance().getConfigurationValueAsBoolean("directory.hide_category_when_locked", true))
			getLoaderManager().initLoader(0, null, this);

		return v;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = null;

		String tableCategories = "DirectoryCategories";
		// Locale.ENGLISH keeps the lowercase path segment "directorycategories" the same under any
		// device locale.
		tableCategories = tableCategories.toLowerCase(Locale.ENGLISH);

		// The null projection, selection and sort order ask for every column and row in the
		// provider's default order.
		loader = new CursorLoader(getActivity(), 
				CoreProviderContract.getContentUri(AppFrameworkManager.getInstance().getCoreAuthority(), tableCategories), 
				null, 
				null, 
				null, 
				null);

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		LogWrap.d();

		if (data != null) {
			// The first result creates the adapter bound to the pending filter. Later results just
			// swap in the new cursor.
			if (mAdapter == null) {
				mAdapter = new CategoryCursorAdapter(getActivity(), data, mPendingFilter);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.swapCursor(data);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Nothing
	}

	/**
	 * Shows one checkable row per category row. A row is checked when its "category" value is
	 * among the pending filter's category names.
	 */
	public static class CategoryCursorAdapter extends CursorAdapter {

		private final BaseDirectoryModule.Filter mPendingFilter;
		private final LayoutInflater mLayoutInflater;

		public CategoryCursorAdapter(Context context, Cursor c, BaseDirectoryModule.Filter pendingFilter) {
			super(context, c, 0);

			mPendingFilter = pendingFilter;
			// Requires the context to be an AppCompatActivity; the layout inflater is taken from
			// it.
			mLayoutInflater = ((AppCompatActivity)context).getLayoutInflater();
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return mLayoutInflater.inflate(R.layout.appframe__directory__item_filter, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			
			TextView title = (TextView)view.findViewById(android.R.id.text1);
			String category = cursor.getString(cursor.getColumnIndex("category"));
			title.setText(category.toUpperCase(Locale.US));

			((Checkable)title).setChecked(mPendingFilter.getCategoryNames().contains(category));
			LogWrap.d("" + ((Checkable)view).isChecked());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Header views don't map correctly to the adapter's view. Let's remap it here.
		if (position > 0) {

			Cursor cursor = mAdapter.getCursor();
			// Subtracts the header slot. For example, a tap at list position 3 reads cursor row 2.
			cursor.moveToPosition(position - 1);
			String categoryTitle = cursor.getString(cursor.getColumnIndex("category"));
			mPendingFilter.toggleCategory(categoryTitle);

			mAdapter.notifyDataSetChanged();
		}

		// Runs for header taps too: nothing is toggled, but both toggles are recomputed from the
		// filter.
		mCheckedTextViewAllStores.setChecked(mPendingFilter.getCategoryNames().size() == 0 && !mPendingFilter.isShowOnlyFavorites());

		// "Favorites" filter is mutually-exclusive to "categories". So, if one is chosen, then the other is uncheck
		mPendingFilter.setShowOnlyFavorites(mPendingFilter.getCategoryNames().size() == 0 && mPendingFilter.isShowOnlyFavorites());
		mCheckedTextViewFavoriteStores.setChecked(mPendingFilter.isShowOnlyFavorites());
	}

	public void onAbandonChanges() {

		// Don't commit any changes since abandoned
		getActivity().setResult(Activity.RESULT_CANCELED);
		// The module filter is never touched here, so the pending copy is simply discarded with
		// the fragment.
		getActivity().finish();
	}

	public void onCommitChanges() {
		// The result is set before finish so that the calling activity receives RESULT_OK.
		getActivity().setResult(Activity.RESULT_OK);

		// Commit and persist the applied filter
		mDirectoryModule.setDirectoryFilter(mPendingFilter);

		getActivity().finish();
	}

}
