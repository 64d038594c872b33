/*
 * Shows one event's details from a cursor loader keyed on the event id passed in the fragment
 * arguments. onCreate reads the id, starts a timed analytics event and starts the framework
 * service with "get_events". onCreateView binds the collapsing-toolbar layout and the share
 * button, and onActivityCreated starts the loader. When the row arrives, onLoadFinished fills the
 * title, header, date subheader, body text and backdrop image, and builds the share intent that
 * shareEvent later hands to a chooser. The timed event is paused and resumed with the fragment and
 * stopped in onDestroy.
 */
package com.dorvofen.appframework.events.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.analytics.AnalyticsManager;
import com.dorvofen.appframework.core.service.AppFrameworkService;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.events.EventsModule;
import com.dorvofen.appframework.events.R;
import com.dorvofen.appframework.events.provider.EventsTableModule;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EventsDetailsFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {
	private static final String ARG_EVENT_ID = "event_id";
	private static final String SHOW_EVENT_DETAILS = "show_event_details";

	/**
	 * PARSER reads the stored month/day/year form and FORMATTER writes abbreviated month plus day,
	 * so a stored value for March 7 is shown as "Mar 7".
	 */
	private static final SimpleDateFormat PARSER = new SimpleDateFormat(
			"MM/dd/yyyy", Locale.US);
	private static final SimpleDateFormat FORMATTER = new SimpleDateFormat(
			"MMM d", Locale.US);

	private AnalyticsManager mAnalyticsManager;

	private TextView mTextViewFauxToolbarTitle, mTextViewHeader,
			mTextViewSubheader, mTextViewDescription;
	private CollapsingToolbarLayout mCollapsingToolbar;
	private Toolbar mToolbar;
	private ImageView mImageView;

	private EventsModule mEventsModule;

	private String mEventId;

	/**
	 * Stays null until the first row loads; shareEvent checks this, so tapping share before then
	 * does nothing.
	 */
	private Intent mShareIntent;

	/** Keep track of whether or not event tracking is paused */
	private boolean mEventTrackingPaused = false;

	/**
	 * onCreate reads the id back from these arguments without a null check, so the fragment must
	 * be created through this method.
	 */
	public static EventsDetailsFragment newInstance(String eventId) {
		EventsDetailsFragment frag = new EventsDetailsFragment();
		Bundle args = new Bundle();
		args.putString(EventsDetailsFragment.ARG_EVENT_ID, eventId);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEventsModule = (EventsModule) AppFrameworkManager.getInstance()
				.getModule(EventsModule.class);

		mEventId = getArguments().getString(ARG_EVENT_ID);

        mAnalyticsManager = AnalyticsManager.getInstance();
        mAnalyticsManager.onScreenViewed("Events Detail");
        mAnalyticsManager.startTimedEvent(SHOW_EVENT_DETAILS);

		AppFrameworkService.startService(getActivity(), "get_events",
				null);
	}

    @Override
    public void onDestroy() {
        mAnalyticsManager.stopTimedEvent(SHOW_EVENT_DETAILS);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only resume after a real pause, so the first onResume after onCreate does not resume an
        // event that was never paused.
        if (mEventTrackingPaused) {
            mEventTrackingPaused = false;
            mAnalyticsManager.resumeTimedEvent(SHOW_EVENT_DETAILS);
        }
    }

    @Override
    public void onPause() {
        mAnalyticsManager.pauseTimedEvent(SHOW_EVENT_DETAILS);
        mEventTrackingPaused = true;
        super.onPause();
    }

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list fragment's id is reused here; loader ids are scoped to each fragment's own
		// LoaderManager, so the two do not clash.
		getLoaderManager().initLoader(EventsListFragment.LOADER_EVENTS_ITEMS,
				null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.appframe__events__frag_events_details,
				container, false);

		mTextViewFauxToolbarTitle = (TextView) v
				.findViewById(R.id.textViewFauxToolbarTitle);

		// The host must be an AppCompatActivity for these casts; this toolbar becomes the action
		// bar that onLoadFinished later titles with the event name.
		mToolbar = (Toolbar) v.findViewById(R.id.appframe__toolbar);
		((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
		((AppCompatActivity) getActivity()).getSupportActionBar()
				.setDisplayHomeAsUpEnabled(true);

		mCollapsingToolbar = (CollapsingToolbarLayout) v
				.findViewById(R.id.collapsing_toolbar);

		mImageView = (ImageView) v.findViewById(R.id.backdrop);

		mTextViewHeader = (TextView) v.findViewById(R.id.textViewDetailHeader);
		mTextViewSubheader = (TextView) v
				.findViewById(R.id.textViewDetailSubheader);
		mTextViewDescription = (TextView) v
				.findViewById(R.id.textViewDescription);
		// Needed so the links that Linkify adds in onLoadFinished respond to taps.
		mTextViewDescription.setMovementMethod(LinkMovementMethod.getInstance());

		v.findViewById(R.id.appframe__events__detail_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareEvent();
            }
        });

		return v;
	}

    @SuppressLint("PrivateResource")
    private void shareEvent() {
        // Nothing to share until the event has been loaded
        if (mShareIntent == null) {
            return;
        }
        startActivity(Intent.createChooser(mShareIntent,
                getResources().getText(R.string.abc_shareactionprovider_share_with)));

        // Analytics tracking
        Map<String, String> params = new HashMap<String, String>(1);
        // The title extra holds the event name set in onLoadFinished, and is null if the Name
        // column was null.
        params.put("name", mShareIntent.getStringExtra(Intent.EXTRA_TITLE));
        mAnalyticsManager.onEventWithParameters("Events Shared", params);
    }

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The event id is appended as the last path segment of the item URI; with no projection,
		// selection or sort, every column of the matching row comes back.
		return AppFrameworkManager
				.getInstance()
				.getStorage()
				.getContentLoader(
						getActivity(),
						EventsTableModule.CONTENT_URI_ITEM.buildUpon()
								.appendPath(mEventId).build(), null, null,
						null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		LogWrap.d();
		// Only the first row is read; a null or empty cursor leaves the views as they were and the
		// share intent null.
		if (data != null && data.moveToFirst()) {
			String storeFrontUrl = data.getString(data
					.getColumnIndex("ImageURL"));
			String storeName = data.getString(data
					.getColumnIndex("Name"));
			String description = data.getString(data
					.getColumnIndex("Description"));
			String details = data.getString(data
					.getColumnIndex("Details"));
			String startDate = data.getString(data
					.getColumnIndex("StartDate"));

			try {
				// A null date stays null; if parsing fails, the exception is logged and startDate
				// keeps the raw stored string, which the subheader then shows.
				startDate = startDate == null ? null : FORMATTER.format(PARSER.parse(startDate));
			} catch (ParseException e) {
				LogWrap.d("Exception formatting date from events DB");
			}

			// With no image URL, no load is started and the backdrop keeps whatever the layout
			// gives it.
			if (!TextUtils.isEmpty(storeFrontUrl)) {
				Picasso.with(getActivity()).load(storeFrontUrl)
						.into(mImageView);
			}
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
					storeName);
			mTextViewFauxToolbarTitle.setText(R.string.appframe__events__details);
			mTextViewHeader.setText(storeName);
			mTextViewSubheader.setText(startDate);

			// The on-screen body comes from "Details", while "Description" only goes into the
			// share text; empty details leave the view untouched.
			if (!TextUtils.isEmpty(details)) {
				mTextViewDescription.setText(details);
				Linkify.addLinks(mTextViewDescription, Linkify.ALL);
			}

			// Rebuilt on each load, so sharing always uses the most recent row.
			mShareIntent = new Intent();
			mShareIntent.setAction(Intent.ACTION_SEND);
			mShareIntent.putExtra(Intent.EXTRA_TITLE, storeName);
			if (!TextUtils.isEmpty(description)) {
				mShareIntent.putExtra(Intent.EXTRA_TEXT, description);
			}
			mShareIntent.setType("text/plain");
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

}
