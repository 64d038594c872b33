/*
 * Lists all events, sorted by StartDate descending, through a cursor loader over the events
 * content URI. onActivityCreated starts the framework service with "get_events" and then the
 * loader. onLoadFinished creates the adapter through the events module on the first result and
 * swaps cursors on later ones, hiding the progress bar once rows exist. The action bar title is
 * the custom title from the arguments, or the default events string when none was given. A timed
 * analytics event spans the fragment's life and is paused and resumed with it.
 */
package com.dorvofen.appframework.events.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.analytics.AnalyticsManager;
import com.dorvofen.appframework.core.service.AppFrameworkService;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.events.EventsModule;
import com.dorvofen.appframework.events.R;
import com.dorvofen.appframework.events.provider.EventsTableModule;

public class EventsListFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Public because the details fragment passes this same id to its own LoaderManager.
	 */
	public static final int LOADER_EVENTS_ITEMS = 0;

	public static final String ARG_CUSTOM_TITLE = "custom_title";
    private static final String SHOW_EVENT_LIST = "show_event_list";

	private CursorAdapter mAdapter;
	private EventsModule mEventsModule;

	private String mCustomActionbarTitle;

	private AnalyticsManager mAnalyticsManager;
    /** Keep track of whether or not event tracking is paused */
    private boolean mEventTrackingPaused = false;

	private ListView mListView;
	private ProgressBar mProgressBarEvents;

	/**
	 * Sets no arguments; onCreate allows for that by checking getArguments() for null.
	 */
	public static EventsListFragment getInstance() {
		return new EventsListFragment();
	}

	public static EventsListFragment getInstance(String customTitle) {
		EventsListFragment frag = new EventsListFragment();
		Bundle args = new Bundle();
		args.putString(EventsListFragment.ARG_CUSTOM_TITLE, customTitle);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEventsModule = (EventsModule) AppFrameworkManager.getInstance()
				.getModule(EventsModule.class);
		setHasOptionsMenu(true);

		if (getArguments() != null) {
			mCustomActionbarTitle = getArguments().getString(ARG_CUSTOM_TITLE);
		}

        mAnalyticsManager = AnalyticsManager.getInstance();
        mAnalyticsManager.onScreenViewed("Events List");
        mAnalyticsManager.startTimedEvent(SHOW_EVENT_LIST);
	}

    @Override
    public void onDestroy() {
        mAnalyticsManager.stopTimedEvent(SHOW_EVENT_LIST);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag keeps the first onResume from resuming an event that was never paused.
        if (mEventTrackingPaused) {
            mEventTrackingPaused = false;
            mAnalyticsManager.resumeTimedEvent(SHOW_EVENT_LIST);
        }
    }

    @Override
    public void onPause() {
        mAnalyticsManager.pauseTimedEvent(SHOW_EVENT_LIST);
        mEventTrackingPaused = true;
        super.onPause();
    }

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppFrameworkService.startService(getActivity(), "get_events",
				null);
		getLoaderManager().initLoader(LOADER_EVENTS_ITEMS, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.appframe__events__frag_events_list,
				container, false);
		if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
			((AppCompatActivity) getActivity()).getSupportActionBar().show();
		}
		mProgressBarEvents = (ProgressBar) v
				.findViewById(R.id.progressBarevents);

		mListView = (ListView) v.findViewById(R.id.events_lv);
		// The adapter belongs to the fragment rather than the view, so a rebuilt view gets it
		// back; on first creation it is null and onLoadFinished attaches it.
		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
		}

		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
				!TextUtils.isEmpty(mCustomActionbarTitle) ? mCustomActionbarTitle
						: getString(R.string.appframe__events__title));
		return v;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return AppFrameworkManager
				.getInstance()
				.getStorage()
				.getContentLoader(
						getActivity(),
						EventsTableModule.CONTENT_URI,
						null,
						null,
						null,
						"StartDate desc");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		LogWrap.d("Loader: " + loader.getId());
		if (loader.getId() == LOADER_EVENTS_ITEMS) {
			// The progress bar stays visible while the table has no rows.
			if (data.getCount() > 0) {
				mProgressBarEvents.setVisibility(View.GONE);
			}
			// The events module chooses the adapter for the first cursor; later cursors go through
			// swapCursor, which hands back the old cursor without closing it, leaving the loader
			// to manage it.
			if (mAdapter == null) {
				mAdapter = mEventsModule.onGetEventListAdapter(getActivity(),
						data);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.swapCursor(data);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

}
