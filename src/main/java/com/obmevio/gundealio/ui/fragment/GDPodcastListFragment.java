/*
 * Shows the podcast episodes of an RSS feed as a list and opens a detail screen for the one
 * tapped. On the first view creation it builds the adapter and an AQuery instance and starts an
 * asynchronous fetch. AQuery then calls onFetchedFeeds, which caches the items in PodcastsStorage
 * and fills the adapter. Because the instance is retained, later view recreations reuse that
 * adapter and fill it from the static cache instead of fetching again. While resumed, a local
 * broadcast receiver tracks which URI the player service is playing. Item clicks compare against
 * that URI before offering to resume saved progress.
 */
package com.obmevio.gundealio.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.obmevio.gundealio.R;
import com.obmevio.gundealio.adapter.PodcastListAdapter;
import com.obmevio.gundealio.model.PodcastRssItem;
import com.obmevio.gundealio.service.PodcastPlayerService;
import com.obmevio.gundealio.ui.activity.GDLobbyActivity;
import com.obmevio.gundealio.ui.activity.PodcastDetailActivity;
import com.obmevio.gundealio.util.PodcastsStorage;
import com.obmevio.gundealio.util.PrefUtil;

import java.util.List;

public class GDPodcastListFragment extends ListFragment implements AdapterView.OnItemClickListener {

    /**
     * Log tag for the fetch result message.
     */
    public static final String TAG = GDPodcastListFragment.class.getSimpleName();

    /**
     * Key under which newInstance stores the name in the fragment arguments.
     */
    private static final String ARG_NAME = "arg.name";
    private static final String RSS_URL = "http://podcasts.example/rss";

    /**
     * One item object reused for every click and re-parsed each time; the dialog button callbacks
     * read it only when pressed.
     */
    private PodcastRssItem mRssItem;
    private PodcastListAdapter mAdapter;
    private AQuery mAQuery;

    /**
     * Arguments go in a Bundle so the name survives the framework recreating the fragment.
     */
    public static GDPodcastListFragment newInstance(String name) {
        Bundle data = new Bundle();
        GDPodcastListFragment fragment = new GDPodcastListFragment();
        data.putString(ARG_NAME, name);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRssItem = new PodcastRssItem();
        // Keeps this instance, and with it mAdapter and mAQuery, across configuration changes,
        // which is what makes the null check in onViewCreated skip a second fetch.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(R.color.bg_activity));
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionbar != null) {
                actionbar.setDisplayHomeAsUpEnabled(true);
                actionbar.setTitle(Html.fromHtml("<font color='#ffffff'>Podcasts</font>"));
            }
        }

        // Only the first view creation of this instance builds the adapter and starts the fetch; a
        // recreated view of the retained fragment reuses both.
        if (mAdapter == null) {
            mAdapter = new PodcastListAdapter(getActivity());
            mAQuery = new AQuery(getActivity());
            fetchRssFeeds();
        }

        getListView().setOnItemClickListener(this);
        setListAdapter(mAdapter);

        // With cached items the list is refilled and shown at once. Otherwise the list stays
        // hidden, so ListFragment shows its progress view until onFetchedFeeds calls
        // setListShown(true).
        if (PodcastsStorage.podcasts != null) {
            mAdapter.clear();
            mAdapter.addAll(PodcastsStorage.podcasts);
            setListAdapter(mAdapter);
            setListShown(true);
        } else {
            setListShown(false);
        }

        if (getActivity() instanceof GDLobbyActivity) {
            ((GDLobbyActivity) getActivity()).closeDrawer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so playing-state broadcasts only reach the
        // adapter while the fragment is resumed.
        final IntentFilter writeFilter = new IntentFilter("com.base.musicplayer.broadcast.TRACK");
        writeFilter.addAction("com.base.musicplayer.broadcast.STATE");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, writeFilter);
        // Asks the service to broadcast its current state, so the playing marker is correct right
        // after returning to the screen.
        PodcastPlayerService.requestStateInfo(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        mRssItem.parse((XmlDom) parent.getAdapter().getItem(position));
        // The resume prompt appears only when PrefUtil reports an entry keyed by the episode link
        // and that link differs (ignoring case) from the adapter's playing URI. Tapping the
        // episode already playing opens the detail screen directly.
        if (PrefUtil.contains(mRssItem.getLink()) && !mRssItem.getLink().equalsIgnoreCase(mAdapter.getPlayingUri())) {
            // Saved progress is read once, before the dialog, defaulting to 0 when no int is
            // stored.
            final int currentProgress = PrefUtil.getIntPreference(mRssItem.getLink(), 0);

            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Resume Playback?");
            alertDialog.setMessage(mRssItem.getTitle());
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Yes passes the saved progress to the detail screen; No opens it without a
                    // starting position.
                    PodcastDetailActivity.launch(getActivity(), mRssItem.getTitle(),
                            mRssItem.getDescription(), mRssItem.getLink(),
                            mRssItem.getImage(), mRssItem.getDateDuration(),
                            currentProgress);
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    PodcastDetailActivity.launch(getActivity(), mRssItem.getTitle(),
                            mRssItem.getDescription(), mRssItem.getLink(),
                            mRssItem.getImage(), mRssItem.getDateDuration());
                    dialogInterface.dismiss();
                }
            });
            alertDialog.show();
        } else {
            PodcastDetailActivity.launch(getActivity(), mRssItem.getTitle(),
                    mRssItem.getDescription(), mRssItem.getLink(),
                    mRssItem.getImage(), mRssItem.getDateDuration());
        }

    }
    
    /**
     * AQuery loads and parses the XML off the main thread and then calls onFetchedFeeds on this
     * object by name, so that method must stay public with this exact signature.
     */
    public void fetchRssFeeds() {
        // A run points the feed elsewhere with the system property gundealio.podcasts.url.
        mAQuery.ajax(System.getProperty("gundealio.podcasts.url", RSS_URL), XmlDom.class, this, "onFetchedFeeds");
    }

    /**
     * A null document means the request or parse failed. On success each <item> element becomes
     * one adapter row and is also stored in the static cache for later view recreations.
     */
    public void onFetchedFeeds(String url, XmlDom xml, AjaxStatus status) {
        if (xml != null) {
            List<XmlDom> items = xml.tags("item");
            PodcastsStorage.storePodcasts(items);
            mAdapter.clear();
            mAdapter.addAll(items);
            mAdapter.notifyDataSetChanged();
            Log.v(TAG, "Post Execute: " + mAdapter.getCount());
        } else {
            Toast.makeText(getActivity().getApplicationContext(),
                    "Unable to load Podcasts",
                    Toast.LENGTH_LONG
            ).show();
        }
        // Runs on both success and failure so the progress view never stays up.
        setListShown(true);
    }

    /**
     * A null URI means nothing is playing.
     */
    private void setPlayingUri(String uri) {
        if (mAdapter != null) {
            mAdapter.setPlayingUri(uri);
        }
    }

    /**
     * Receiver for announcements from the player service
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // A missing or false isPlaying extra clears the marker; otherwise the currentUri extra
        // marks the playing episode in the adapter.
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isPlaying = intent.getBooleanExtra("isPlaying", false);
            if (isPlaying) {
                setPlayingUri(intent.getStringExtra("currentUri"));
            } else {
                setPlayingUri(null);
            }
        }
    };
}
