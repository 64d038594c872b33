/*
 * Runs one MediaPlayer inside a started service that is driven by intents. onStartCommand reads an
 * Actions value from EXTRA_ACTION, dispatches it through handleAction, then sends a state
 * broadcast and refreshes the foreground notification. Subclasses supply the track list, the
 * notification and the extras placed on the two local broadcasts. Preparation is asynchronous:
 * prepareSong resets the player and calls prepareAsync, and onPrepared later starts playback only
 * if mPlayAfterPrepare was set. The handlers and the player callbacks share the mIsPrepared,
 * mIsLoading and mPlayAfterPrepare flags, and an idle timer stops the service once playback has
 * been idle long enough.
 */
package com.obmevio.gundealio.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.Builder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.obmevio.gundealio.GunApp;

public abstract class BaseMusicPlayerService extends Service implements OnCompletionListener, OnBufferingUpdateListener, OnPreparedListener,
		OnErrorListener, AudioManager.OnAudioFocusChangeListener {

	public static final String ACTION_MUSIC_PLAYER_TRACK_INFO = "com.base.musicplayer.broadcast.TRACK";
	public static final String ACTION_MUSIC_PLAYER_STATE_INFO = "com.base.musicplayer.broadcast.STATE";
	public static final String EXTRA_ACTION = "com.base.musicplayer.ACTION";
	public static final String EXTRA_SEEK_OFFSET = "seekOffset";
	public static final String EXTRA_CURRENT_SEEK_POSITION = "seekPosition";
	public static final String EXTRA_SONG_URI = "songUri";
	public static final String EXTRA_PLAY_IMMEDIATELY = "playImmediately";
	public static final String EXTRA_IS_SHUFFLED = "isShuffled";

	private static final String TAG = BaseMusicPlayerService.class.getSimpleName();
	private static final int NOTIF_ID = 1001;
	/**
	 * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
	 */
	private static final int SELF_STOP_DELAY = 1000 * 60 * 60;

	private Handler mHandler;
	private MediaPlayer mPlayer;
	/**
	 * Index passed to getSongUri; skipToNextTrack and skipToPreviousTrack wrap it around the ends
	 * of the list.
	 */
	private int mCurrentlyPlayingSongIndex;
	/**
	 * Set only in onPrepared and cleared on every reset, stop or destroy; the pause, play and
	 * track-info paths check it before they call pause, start, getCurrentPosition or getDuration.
	 */
	private boolean mIsPrepared;
	protected boolean mIsLoading;
	/**
	 * Set by play and by queue-with-play-immediately, and cleared by pause and at the end of the
	 * list; onPrepared reads it to decide whether to start the track it just prepared.
	 */
	private boolean mPlayAfterPrepare;
	private PlayMode mPlayMode = PlayMode.NORMAL;
	private AudioManager audioManager;
	private WifiLock wifiLock;

	/**
	 * Posted by startIdleTimer and removed whenever playback starts or a track is prepared, so it
	 * fires only after a full idle delay.
	 */
	private Runnable mTurnOffAfterIdleTime = new Runnable() {
		@Override
		public void run() {
			stopSelf();
		}
	};

	/**
	 * Reposts itself through broadcastTrackInfo(true), which yields a track-info broadcast about
	 * once per second.
	 */
	private Runnable mTrackInfoBroadcaster = new Runnable() {
		@Override
		public void run() {
			broadcastTrackInfo(true);
		}
	};

	/**
	 * handlePlayModeAction cycles NORMAL -> REPEAT_ALL -> REPEAT_SONG -> NORMAL, and onCompletion
	 * reads the result.
	 */
	public enum PlayMode {
		NORMAL, REPEAT_ALL, REPEAT_SONG
	}

	protected enum Actions {
		PLAY, PAUSE, PLAY_OR_PAUSE, SEEK, SEEK_OFFSET, STOP, NEXT, BACK, QUEUE, PLAY_MODE, SHUFFLE, PAUSE_IF_PLAYING
	}

	@Override
	public void onCreate() {
		mHandler = new Handler();
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnErrorListener(this);

		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Keeps the CPU awake while audio plays; the wifi lock below keeps the network up for
		// streaming.
		mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

		// Acquired for the whole life of the service and released only in onDestroy.
		wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
		wifiLock.acquire();

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is skipped entirely, and START_NOT_STICKY means the system does not
		// restart a killed service.
		if (intent != null) {
			Actions action = (Actions) intent.getSerializableExtra(EXTRA_ACTION);
			handleAction(action, intent);
			broadcastStateInfo();

			// Any other action refreshes the notification and keeps the service in the foreground,
			// and so does a missing action.
			if (action != Actions.PAUSE_IF_PLAYING)
				showNotif();
		}

		return START_NOT_STICKY;
	}

	/**
	 * Returns false for a null action, and also for any constant not listed, so that an override
	 * can tell whether the base class consumed it.
	 */
	protected boolean handleAction(Actions action, Intent intent) {
		if (action == null) {
			return false;
		}

		Log.v(TAG, "Action: " + action);

		switch (action) {
		case PLAY_OR_PAUSE:
			handlePlayOrPauseAction();
			break;

		case PAUSE:
			handlePauseAction();
			break;

		case PLAY:
			handlePlayAction();
			break;

		case NEXT:
			handleNextAction();
			break;

		case BACK:
			handleBackAction();
			break;

		case STOP:
			handleStopAction();
			break;

		case SEEK:
			handleSeekAction(intent);
			break;

		case SEEK_OFFSET:
			handleSeekOffsetAction(intent);
			break;

		case QUEUE:
			handleQueueAction(intent);
			break;
		case SHUFFLE:
			handleShuffleAction(intent.getBooleanExtra(EXTRA_IS_SHUFFLED, false));
			break;
		case PLAY_MODE:
			handlePlayModeAction();
			break;
		case PAUSE_IF_PLAYING:
			handlePauseIfPlayingAction();
			break;

		default:
			return false;
		}

		return true;
	}

	protected abstract void onBroadcastStateInfo(Intent intent);

	/**
	 * Both directions wrap: past the last track goes to 0, and before 0 goes to the last track.
	 */
	protected void handleNextAction() {
		Log.v(TAG, "Handle next");
		prepareSong(skipToNextTrack());
	}

	protected void handleBackAction() {
		Log.v(TAG, "Handle back");
		prepareSong(skipToPreviousTrack());
	}

	protected void handlePlayOrPauseAction() {
		Log.v(TAG, "Handle Play or pause");
		if (isPlaying()) {
			handlePauseAction();
		} else {
			handlePlayAction();
		}
	}

	protected void handlePauseAction() {
		Log.v(TAG, "Handle pause");
		// Clearing this lets the next AUDIOFOCUS_GAIN resume playback even on the
		// manufacturer-specific branch in onAudioFocusChange.
		mAudioFocusAlreadyGained = false;
		// Started before the prepared check, so a pause with nothing prepared still ends in a
		// self-stop.
		startIdleTimer();

		if (mIsPrepared) {
			mPlayer.pause();
			showNotif();
		}
		// Cleared last, so a track that is still loading is not started when onPrepared arrives.
		mPlayAfterPrepare = false;
	}

	protected void handlePauseIfPlayingAction() {
		Log.v(TAG, "Handle pause if playing");

		if (isPlaying()) {
			handlePauseAction();
		}
	}

	protected void handlePlayAction() {
		Log.v(TAG, "Handle play");

		// The result is only logged; playback goes ahead whether or not focus is granted.
		int request = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if (request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			Log.v(TAG, "Audiofocus request granted");
		} else {
			Log.v(TAG, "Audiofocus request failed");
		}

		mHandler.removeCallbacks(mTurnOffAfterIdleTime);
		mPlayAfterPrepare = true;

		if (mIsPrepared) {
			mPlayer.start();
			showNotif();
		} else {
			// When nothing is prepared yet, the current index is prepared here; onPrepared starts
			// it because mPlayAfterPrepare is now true.
			prepareSong(mCurrentlyPlayingSongIndex);
		}
	}

	protected void handleStopAction() {
		mPlayer.stop();
		mIsPrepared = false;
		// Sent after mIsPrepared is cleared, so listeners receive a non-playing state before the
		// service stops.
		broadcastStateInfo();
		stopSelf();
	}

	protected void handleSeekAction(Intent intent) {
		int position = intent.getIntExtra(EXTRA_CURRENT_SEEK_POSITION, mPlayer.getCurrentPosition());
		mPlayer.seekTo(position);
	}

	protected void handleSeekOffsetAction(Intent intent) {
		// Example: at 30000 ms with an offset of -10000, the player seeks to 20000.
		int seekOffset = intent.getIntExtra(EXTRA_SEEK_OFFSET, mPlayer.getCurrentPosition());
		int position = mPlayer.getCurrentPosition() + seekOffset;
		mPlayer.seekTo(position);
	}

	protected abstract void handleShuffleAction(boolean shouldShuffle);

	protected void handleQueueAction(Intent intent) {
		String uri = intent.getStringExtra(EXTRA_SONG_URI);
		boolean playImmediately = intent.getBooleanExtra(EXTRA_PLAY_IMMEDIATELY, false);

		// The subclass records the URI before any prepare, because getSongUri reads it back.
		onHandleQueueAction(intent, uri);

		if (playImmediately) {
			mPlayAfterPrepare = true;
			prepareSong(mCurrentlyPlayingSongIndex);
		}
	}

	protected abstract int onHandleQueueAction(Intent intent, String songUri);

	/**
	 * Only the mode changes here; the current track keeps playing until onCompletion applies the
	 * new mode.
	 */
	private void handlePlayModeAction() {
		switch (mPlayMode) {
		case NORMAL:
			mPlayMode = PlayMode.REPEAT_ALL;
			break;

		case REPEAT_ALL:
			mPlayMode = PlayMode.REPEAT_SONG;
			break;

		case REPEAT_SONG:
			mPlayMode = PlayMode.NORMAL;
			break;

		default:
			break;
		}

		Log.v("MusicPlayerService", "Changed play mode to: " + mPlayMode.name());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mPlayer.release();
		// Removing both runnables keeps the repeating track broadcasts and the idle self-stop from
		// running after destruction.
		mHandler.removeCallbacks(mTrackInfoBroadcaster);
		mHandler.removeCallbacks(mTurnOffAfterIdleTime);
		audioManager.abandonAudioFocus(this);
		mIsPrepared = false;

		wifiLock.release();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Any exception from reset, setDataSource or prepareAsync is printed and swallowed, and the
	 * flags set below then keep their earlier values.
	 */
	private void prepareSong(int index) {
		Log.v(TAG, "Preparing song # " + index);

		try {
			mHandler.removeCallbacks(mTurnOffAfterIdleTime);
			String songUri = getSongUri(index);
			Log.v(TAG, "Uri: " + songUri);
			// reset is needed before setDataSource on a player that already holds a source.
			mPlayer.reset();
			mPlayer.setDataSource(songUri);
			mPlayer.prepareAsync();
			mIsPrepared = false;
			mIsLoading = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected abstract String getSongUri(int index);

	protected abstract int getSongCount();

	private int skipToNextTrack() {
		// Example with 3 tracks: index 2 + 1 == 3, so the index wraps to 0.
		if (mCurrentlyPlayingSongIndex + 1 == getSongCount()) {
			mCurrentlyPlayingSongIndex = 0;
		} else {
			mCurrentlyPlayingSongIndex++;
		}

		return mCurrentlyPlayingSongIndex;
	}

	private int skipToPreviousTrack() {
		// Example with 3 tracks: index 0 wraps to 2.
		if (mCurrentlyPlayingSongIndex == 0) {
			mCurrentlyPlayingSongIndex = getSongCount() - 1;
		} else {
			mCurrentlyPlayingSongIndex--;
		}

		return mCurrentlyPlayingSongIndex;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.v(TAG, "On Completion");

		// NORMAL stops after the last track, REPEAT_SONG replays the same index, and REPEAT_ALL
		// wraps to 0 after the last track.
		if (mPlayMode == PlayMode.NORMAL) {
			if (mCurrentlyPlayingSongIndex + 1 == getSongCount()) {
				// At the end of the list the flags are reset so isPlaying and isLoading report
				// idle, one track broadcast goes out without scheduling another, and the idle
				// timer starts.
				mPlayer.stop();
				mIsLoading = false;
				mIsPrepared = false;
				mPlayAfterPrepare = false;
				broadcastStateInfo();
				broadcastTrackInfo(false);
				startIdleTimer();
			} else {
				prepareSong(skipToNextTrack());
			}
		} else if (mPlayMode == PlayMode.REPEAT_SONG) {
			prepareSong(mCurrentlyPlayingSongIndex);
		} else if (mPlayMode == PlayMode.REPEAT_ALL) {
			prepareSong(skipToNextTrack());
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.e(TAG, "Buffering Update: " + percent);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.e("MusicPlayerService", "OnPrepared: " + System.currentTimeMillis());
		mIsLoading = false;
		mIsPrepared = true;
		showNotif();
		// Playback starts only if it was requested and checkIfWeCanStream passes; otherwise the
		// idle timer runs instead.
		if (mPlayAfterPrepare) {
			if (checkIfWeCanStream()) {
				mHandler.removeCallbacks(mTurnOffAfterIdleTime);
				audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
				mp.start();
			} else {
				startIdleTimer();
			}
		} else {
			startIdleTimer();
		}

		showNotif();
		// Removing the runnable before broadcastTrackInfo(true) posts it again leaves only one
		// once-per-second loop running.
		mHandler.removeCallbacks(mTrackInfoBroadcaster);
		broadcastTrackInfo(true);
		broadcastStateInfo();
	}

	private boolean checkIfWeCanStream() {
		// When GunApp reports offline, the user is told through handleNoInternet and the prepared
		// track is not started.
		if (GunApp.isOffline()) {
			handleNoInternet();
			return false;
		}

		return true;
	}

	protected void handleNoInternet() {
		Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
	}

	protected abstract void onBroadcastTrackInfo(Intent intent, int songIndex, int seekTime, int totalDuration);

	private void broadcastTrackInfo(boolean broadcastAgain) {
		if (broadcastAgain) {
			mHandler.postDelayed(mTrackInfoBroadcaster, 1000);
		}

		Intent intent = new Intent(ACTION_MUSIC_PLAYER_TRACK_INFO);
		// Position and duration stay 0 while nothing is prepared, because the player is queried
		// only when mIsPrepared is set.
		int currentpos = 0;
		int totalDur = 0;

		if (mIsPrepared) {
			currentpos = mPlayer.getCurrentPosition();
			totalDur = mPlayer.getDuration();
		}

		onBroadcastTrackInfo(intent, mCurrentlyPlayingSongIndex, currentpos, totalDur);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	protected void broadcastStateInfo() {
		Intent intent = new Intent(ACTION_MUSIC_PLAYER_STATE_INFO);
		onBroadcastStateInfo(intent);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void showNotif() {
		// startForeground is called on every refresh with the same NOTIF_ID, so the notification
		// is updated in place; a null builder leaves it unchanged.
		Builder builder = createNotifBuilder(mPlayer);
		if (builder != null) {
			startForeground(NOTIF_ID, builder.build());
		}
	}

	protected abstract NotificationCompat.Builder createNotifBuilder(MediaPlayer player);

	protected boolean isPlaying() {
		// mIsPrepared is checked first, so the player is never asked isPlaying while it is idle or
		// preparing.
		return mIsPrepared && mPlayer.isPlaying();
	}

	protected boolean isLoading() {
		return mIsLoading;
	}

	private void startIdleTimer() {
		// Removing first restarts the countdown instead of queuing a second stop.
		mHandler.removeCallbacks(mTurnOffAfterIdleTime);
		mHandler.postDelayed(mTurnOffAfterIdleTime, SELF_STOP_DELAY);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mIsLoading = false;

		broadcastStateInfo();

		// Returning true marks the error as handled, and under MediaPlayer's contract onCompletion
		// is then not called.
		return true;
	}

	/**
	 * Records whether audio was playing when focus was lost for a short time, so a later gain
	 * resumes playback only in that case.
	 */
	private boolean mPausedExternally;
	private boolean mAudioFocusAlreadyGained = false;

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Focus changes are ignored until a track is prepared.
		if (!mIsPrepared) {
			return;
		}

		switch (focusChange) {
		// No ducking is done; a loss that allows ducking pauses playback like any short loss.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			mPausedExternally = isPlaying();
			handlePauseAction();
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			// After a permanent loss, a later gain never resumes playback.
			mPausedExternally = false;
			handlePauseAction();
			break;
		case AudioManager.AUDIOFOCUS_GAIN:
			// On devices whose manufacturer string matches, every gain after the first is ignored
			// until a pause clears mAudioFocusAlreadyGained.
			if (Build.MANUFACTURER.contains("samsung")) {
				Log.e(BaseMusicPlayerService.class.getSimpleName(), "is samsung!");
				if (mAudioFocusAlreadyGained) {
					Log.e(BaseMusicPlayerService.class.getSimpleName(), "mAudioFocusAlreadyGained true, exiting");
					break;
				}
			}
			Log.e("MusicPlayerService", "Focus: gain");
			mAudioFocusAlreadyGained = true;
			if (mPausedExternally) {
				handlePlayAction();
			}
			break;
		}
	}

	/**
	 * Maps noisy-audio and media-button broadcasts onto the same handlers the intents use, without
	 * going through onStartCommand, so no state broadcast follows. As an inner class it needs a
	 * service instance to be created.
	 */
	public class MediaControlReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Becoming noisy only shows a toast; playback is not paused here.
			if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
				Toast.makeText(context, "Headphones disconnected.", Toast.LENGTH_SHORT).show();
			} else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
				KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
				// Only key-down events act, so each press is handled once instead of on both down
				// and up.
				if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
					return;

				switch (keyEvent.getKeyCode()) {
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					handlePlayOrPauseAction();
					break;
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					handleNextAction();
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					handleBackAction();
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					handlePlayAction();
					break;
				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					handlePauseAction();
					break;
				}
			}
		}
	}
}
