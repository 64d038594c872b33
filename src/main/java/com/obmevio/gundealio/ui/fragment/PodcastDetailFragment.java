/*
 * Shows one podcast episode's title, description, date and artwork, and drives playback through
 * PodcastPlayerService. The stream is queued once, on first creation. While the fragment is
 * resumed, two local broadcast receivers copy the service's track position and playback state onto
 * the seek bar, time labels, play button and spinner. mProgress carries the last known position
 * across recreation through the saved state, and shouldSeek triggers a single seek back to it once
 * playback reports playing. On pause the position is stored in preferences under the stream URL.
 */
package com.obmevio.gundealio.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.obmevio.gundealio.R;
import com.obmevio.gundealio.service.PodcastPlayerService;
import com.obmevio.gundealio.util.PrefUtil;
import com.obmevio.gundealio.util.TimeFormatUtil;

public class PodcastDetailFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String ARG_TITLE = "title";

    private static final String ARG_DESCRIPTION = "description";

    private static final String ARG_STREAM_URL = "url";

    private static final String ARG_IMAGE_URL = "image";

    private static final String ARG_DATE_LENGTH = "dateLength";

    private static final String ARG_CURRENT_PROGRESS = "currentProgress";

    private static final String STATE_SHOULD_SEEK = "shouldSeek";

    private AQuery aq;

    private ImageOptions options;

    private TextView currentTime;

    private TextView totalTime;

    private SeekBar seek;

    private ImageView playButton;

    private ProgressBar mSpinner;

    /**
     * Last known playback position, in the units the service broadcasts; it is saved on recreation
     * and written to preferences on pause.
     */
    private int mProgress;

    /**
     * True while a seek to mProgress is still pending; it is cleared after that seek so later
     * broadcasts do not jump back again.
     */
    private boolean shouldSeek = true;

    /**
     * Packs all display data and the starting position into the arguments bundle, which onCreate,
     * onCreateView, setTextViewText and onPause read back; a fragment built without this factory
     * has null arguments and fails there.
     */
    public static PodcastDetailFragment newInstance(String title, String description, String streamUrl, String imgUrl, String dateLength, int currentProgress) {
        PodcastDetailFragment fragment = new PodcastDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESCRIPTION, description);
        args.putString(ARG_STREAM_URL, streamUrl);
        args.putString(ARG_IMAGE_URL, imgUrl);
        args.putString(ARG_DATE_LENGTH, dateLength);
        args.putInt(ARG_CURRENT_PROGRESS, currentProgress);
        fragment.setArguments(args);
        return fragment;
    }

    public PodcastDetailFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Queued only on first creation, not in onResume or on recreation, so that rotation or
        // returning to the screen does not queue the stream again.
        if (savedInstanceState == null) {
            PodcastPlayerService.queueSong(getActivity(), getArguments().getString(ARG_STREAM_URL), true);
            mProgress = getArguments().getInt(ARG_CURRENT_PROGRESS, 0);
            shouldSeek = mProgress > 0;
        } else {
            // On recreation the saved position and pending-seek flag take the place of the
            // arguments, so a seek already done before rotation is not repeated.
            mProgress = savedInstanceState.getInt(ARG_CURRENT_PROGRESS, 0);
            shouldSeek = savedInstanceState.getBoolean(STATE_SHOULD_SEEK, false);
        }

        // Artwork is loaded with a fixed 9/16 ratio and cached both in memory and on disk.
        options = new ImageOptions();
        options.ratio = 9f / 16f;
        options.fileCache = true;
        options.memCache = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_podcast_detail, container, false);
        aq = new AQuery(root);
        aq.id(R.id.image).image(getArguments().getString(ARG_IMAGE_URL), options);

        setTextViewText(root, R.id.title, ARG_TITLE);
        setTextViewText(root, R.id.description, ARG_DESCRIPTION);
        setTextViewText(root, R.id.date, ARG_DATE_LENGTH);

        seek = (SeekBar) root.findViewById(R.id.scrubber);
        seek.setOnSeekBarChangeListener(this);
        seek.getProgressDrawable().setColorFilter(Color.parseColor("#A89F8A"), PorterDuff.Mode.SRC_IN);
        seek.setThumb(null);

        root.findViewById(R.id.back).setOnClickListener(this);
        root.findViewById(R.id.next).setOnClickListener(this);
        root.findViewById(R.id.play_pause).setOnClickListener(this);

        currentTime = (TextView) root.findViewById(R.id.currentTime);
        totalTime = (TextView) root.findViewById(R.id.totalTime);
        // Both labels read 00:00 until the first track broadcast arrives.
        currentTime.setText(TimeFormatUtil.toHMS(0));
        totalTime.setText(TimeFormatUtil.toHMS(0));

        playButton = (ImageView) root.findViewById(R.id.play_pause);
        mSpinner = (ProgressBar) root.findViewById(R.id.spinner);

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_CURRENT_PROGRESS, mProgress);
        outState.putBoolean(STATE_SHOULD_SEEK, shouldSeek);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Receivers are unregistered here and registered again in onResume, so view updates only
        // arrive while the fragment is resumed; the position is persisted under the stream URL as
        // key.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(stateReceiver);
        PrefUtil.setIntPreference(getArguments().getString(ARG_STREAM_URL), mProgress);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("com.base.musicplayer.broadcast.TRACK"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(stateReceiver, new IntentFilter("com.base.musicplayer.broadcast.STATE"));
        // Requests state info from the service; the receivers registered just above handle
        // whatever it broadcasts.
        PodcastPlayerService.requestStateInfo(getActivity());
    }

    /**
     * Handles track broadcasts: the isPlaying, position and length extras update the play icon,
     * seek bar and time labels.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the update whenever the fragment has no view, since the seek bar, labels and
            // button all belong to that view.
            if (getView() == null)
                return;

            boolean isPlaying = intent.getBooleanExtra("isPlaying", false);
            updatePlayButtonState(isPlaying);
            int curPosition = intent.getIntExtra("position", 0);
            int total = intent.getIntExtra("length", 0);
            seek.setProgress(curPosition);
            seek.setMax(total);
            setSeekbarProgressText(curPosition, total);

            // Only updates that report playing touch mProgress. On the first one with a seek
            // pending, the stored position is shown and sought to instead: resuming at 90000 while
            // the service reports 0 shows 01:30 and seeks to 90000. After that, each playing
            // broadcast copies its position into mProgress.
            if (isPlaying) {
                if (shouldSeek && mProgress > 0) {
                    setSeekbarProgressText(mProgress, total);
                    PodcastPlayerService.seekTo(getActivity(), mProgress);
                    shouldSeek = false;
                } else {
                    mProgress = curPosition;
                }
            }
        }
    };

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getView() == null)
                return;

            // A state extra of 1 shows the spinner in place of the play button; any other value,
            // including a missing extra, shows the button.
            int state = intent.getIntExtra("state", 0);
            if (state == 1) {
                mSpinner.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.INVISIBLE);
            } else {
                playButton.setVisibility(View.VISIBLE);
                mSpinner.setVisibility(View.INVISIBLE);
            }

            boolean isPlaying = intent.getBooleanExtra("isPlaying", false);
            updatePlayButtonState(isPlaying);
        }
    };

    /**
     * Renders the argument stored under key as HTML and makes its links clickable through
     * LinkMovementMethod.
     */
    private void setTextViewText(View root, int viewId, String key) {
        TextView tv = (TextView) root.findViewById(viewId);
        tv.setText(Html.fromHtml(getArguments().getString(key)));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updatePlayButtonState(boolean isPlaying) {
        playButton.setImageResource(isPlaying ? R.drawable.ic_pause_grey600_36dp : R.drawable.ic_play_arrow_grey600_36dp);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back and next move the position by 10000 in the service's position units, which
                // toHMS shows as 00:10.
                PodcastPlayerService.seekOffset(getActivity(), -10000);
                break;
            case R.id.next:
                PodcastPlayerService.seekOffset(getActivity(), 10000);
                break;
            case R.id.play_pause:
                PodcastPlayerService.playOrPause(getActivity());
                break;
        }
    }


    private void setSeekbarProgressText(int curProgress, int totalProgress) {
        currentTime.setText(TimeFormatUtil.toHMS(curProgress));
        totalTime.setText(TimeFormatUtil.toHMS(totalProgress));
    }


    /**
     * Only user changes seek. The receiver's own setProgress calls also land here with fromUser
     * false, and seeking on those would send the service its own position back.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            setSeekbarProgressText(progress, seek.getMax());
            PodcastPlayerService.seekTo(getActivity(), progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
