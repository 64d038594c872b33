/*
 * Adapts the base player to a single podcast episode: the queue holds at most one URI in a static
 * field, and getSongUri ignores the index. Static helpers build an intent for each action and
 * start the service, so callers never need the instance. A static field caches the playback
 * position from each track broadcast and seek helper. It is saved to preferences under the episode
 * URI when the episode changes, when pausing and on destroy. The broadcasts carry the URI,
 * position, length, a playing flag and an idle/loading/playing state code.
 */
package com.obmevio.gundealio.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.NotificationCompat.Builder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obmevio.gundealio.R;
import com.obmevio.gundealio.util.PodcastsStorage;
import com.obmevio.gundealio.util.PrefUtil;

public class PodcastPlayerService extends BaseMusicPlayerService {
	public static final String EXTRA_PLAYING_URI = "currentUri";
	public static final String EXTRA_SEEK_POSITION = "position";
	public static final String EXTRA_TRACK_LENGTH = "length";
	public static final String EXTRA_IS_PLAYING = "isPlaying";
	public static final String EXTRA_PLAYER_STATE = "state";

	/**
	 * State codes sent in EXTRA_PLAYER_STATE; playing takes precedence over loading.
	 */
	public static final int PLAYER_STATE_IDLE = 0;
	public static final int PLAYER_STATE_LOADING = 1;
	public static final int PLAYER_STATE_PLAYING = 2;

	/**
	 * Static so that the helper methods can update them without the instance; they outlive a
	 * service that is stopped and created again.
	 */
	private static String currentlyPlayingPodcast;
	private static int currentPosition;

	@Override
	protected void handleQueueAction(Intent intent) {
		String uri = intent.getStringExtra(EXTRA_SONG_URI);

		// we don't want to queue the podcast that is already playing
		if (isPlaying() && uri.equalsIgnoreCase(currentlyPlayingPodcast)) {
			return;
		}

		super.handleQueueAction(intent);
	}

	@Override
	protected int onHandleQueueAction(Intent intent, String songUri) {
		// A different episode first has the old one's position saved under its URI, and the cache
		// is then reset; queuing the same URI again keeps the cached position.
		if (currentlyPlayingPodcast != null && !currentlyPlayingPodcast.equals(songUri)) {
			saveCurrentPosition();
			currentPosition = 0;
		}
		currentlyPlayingPodcast = songUri;

		// Always 0, since only one episode is held.
		return 0;
	}

	@Override
	protected void handleShuffleAction(boolean shouldShuffle) {
		// not used for podcasts
	}

	@Override
	protected String getSongUri(int index) {
		return currentlyPlayingPodcast;
	}

	@Override
	protected int getSongCount() {
		// Either 0 or 1, so once an episode is queued the base class's next and back both land on
		// index 0.
		return currentlyPlayingPodcast == null ? 0 : 1;
	}

	@Override
	protected void onBroadcastTrackInfo(Intent intent, int songIndex, int seekTime, int totalDuration) {
		intent.putExtra(EXTRA_TRACK_LENGTH, totalDuration);
		intent.putExtra(EXTRA_SEEK_POSITION, seekTime);
		intent.putExtra(EXTRA_IS_PLAYING, isPlaying());
		intent.putExtra(EXTRA_PLAYING_URI, getSongUri(songIndex));
		// Refreshed with each track broadcast; when nothing is prepared the base passes 0, so the
		// cached position drops to 0.
		currentPosition = seekTime;
	}

	@Override
	protected void onBroadcastStateInfo(Intent intent) {
		// Example: loading but not playing gives PLAYER_STATE_LOADING (1), and neither gives
		// PLAYER_STATE_IDLE (0).
		int state = PLAYER_STATE_IDLE;

		if (isPlaying()) {
			state = PLAYER_STATE_PLAYING;
		} else if (isLoading()) {
			state = PLAYER_STATE_LOADING;
		}

		intent.putExtra(EXTRA_IS_PLAYING, isPlaying());
		intent.putExtra(EXTRA_PLAYER_STATE, state);
		// The podcast list marks the playing episode from either broadcast.
		intent.putExtra(EXTRA_PLAYING_URI, currentlyPlayingPodcast);
	}

	@Override
	protected Builder createNotifBuilder(MediaPlayer player) {
		RemoteViews view = new RemoteViews(getPackageName(), R.layout.notif_small);
		// Each button needs its own request code, because PendingIntents that differ only in
		// extras count as equal and FLAG_UPDATE_CURRENT would overwrite one with another. Action
		// ordinals serve the two action buttons, and values().length + 1 and + 2 place the seek
		// buttons past every ordinal.
		addActionPendingIntentToRemoteView(view, Actions.PLAY_OR_PAUSE.ordinal(), R.id.notif_play_pause, Actions.PLAY_OR_PAUSE);
		addActionPendingIntentToRemoteView(view, Actions.STOP.ordinal(), R.id.notif_close, Actions.STOP);
		// Offsets of +10000 and -10000 ms, which skip ten seconds forward or back.
		addSeekActionPendingIntentToRemoteView(view, Actions.values().length + 1, R.id.notif_fast_forward, 1000 * 10);
		addSeekActionPendingIntentToRemoteView(view, Actions.values().length + 2, R.id.notif_fast_rewind, -1000 * 10);

		view.setTextViewText(R.id.notif_text_1, PodcastsStorage.getPodcastTitle(currentlyPlayingPodcast));
		view.setImageViewResource(R.id.notif_play_pause, isPlaying() ? R.drawable.ic_pause_grey600_36dp : R.drawable.ic_play_arrow_grey600_36dp);

		// Ongoing keeps the notification from being swiped away, and alert-once keeps the repeated
		// showNotif calls from alerting again.
		return new Builder(this).setSmallIcon(R.drawable.ic_silhouette).setContent(view).setOngoing(true).setOnlyAlertOnce(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Saved after the base teardown, using the position last cached by a track broadcast or a
		// seek helper.
		saveCurrentPosition();
	}

	private static void saveCurrentPosition() {
		// The episode URI is the preference key, so each episode keeps its own saved position.
		PrefUtil.setIntPreference(currentlyPlayingPodcast, currentPosition);
	}

	private void addActionPendingIntentToRemoteView(RemoteViews view, int requestCode, int id, Actions action) {
		view.setOnClickPendingIntent(id, PendingIntent.getService(this, requestCode, createActionIntent(this, action), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	private void addSeekActionPendingIntentToRemoteView(RemoteViews view, int requestCode, int id, int millis) {
		Intent intent = new Intent(this, PodcastPlayerService.class);
		intent.putExtra(EXTRA_ACTION, Actions.SEEK_OFFSET);
		intent.putExtra(EXTRA_SEEK_OFFSET, millis);

		view.setOnClickPendingIntent(id, PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		super.onBufferingUpdate(mp, percent);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		boolean errorHandled = super.onError(mp, what, extra);

		// Adds a toast on top of the base handling, which clears the loading flag and broadcasts
		// state.
		Toast.makeText(getApplicationContext(), "Playback error occurred", Toast.LENGTH_SHORT).show();

		return errorHandled;
	}

	public static void skipToNextTrack(Context context) {
		context.startService(createActionIntent(context, Actions.NEXT));
	}

	public static void skipToPreviousTrack(Context context) {
		context.startService(createActionIntent(context, Actions.BACK));
	}

	public static void pause(Context context) {
		context.startService(createActionIntent(context, Actions.PAUSE));
		// Saves the position cached in this process right after the pause intent is sent, before
		// the service has handled it.
		saveCurrentPosition();
	}

	public static void pauseIfPlaying(Context context) {
		context.startService(createActionIntent(context, Actions.PAUSE_IF_PLAYING));
		saveCurrentPosition();
	}

	public static void play(Context context) {
		context.startService(createActionIntent(context, Actions.PLAY));
	}

	public static void playOrPause(Context context) {
		context.startService(createActionIntent(context, Actions.PLAY_OR_PAUSE));
		saveCurrentPosition();
	}

	public static void shuffle(Context context) {
		Intent intent = createActionIntent(context, Actions.SHUFFLE);
		context.startService(intent);
	}

	public static void shuffle(Context context, boolean shouldShuffle) {
		Intent intent = createActionIntent(context, Actions.SHUFFLE);
		intent.putExtra(EXTRA_IS_SHUFFLED, shouldShuffle);
		context.startService(intent);
	}

	public static void togglePlayMode(Context context) {
		Intent intent = createActionIntent(context, Actions.PLAY_MODE);
		context.startService(intent);
	}

	public static void seekTo(Context context, int millis) {
		// The cache is set to the target at once, so a save before the next track broadcast
		// already holds it.
		currentPosition = millis;
		Intent intent = createActionIntent(context, Actions.SEEK);
		intent.putExtra(EXTRA_CURRENT_SEEK_POSITION, millis);
		context.startService(intent);
	}

	public static void seekOffset(Context context, int millis) {
		// The saved position moves by the offset, as the player's does.
		currentPosition = Math.max(0, currentPosition + millis);
		Intent intent = new Intent(context, PodcastPlayerService.class);
		intent.putExtra(EXTRA_ACTION, Actions.SEEK_OFFSET);
		intent.putExtra(EXTRA_SEEK_OFFSET, millis);
		context.startService(intent);
	}

	public static void requestTrackInfo(Context context) {
		// No EXTRA_ACTION: onStartCommand handles no action and broadcasts the state.
		Intent intent = new Intent(context, PodcastPlayerService.class);
		intent.setAction(ACTION_MUSIC_PLAYER_TRACK_INFO);
		context.startService(intent);
	}

	public static void requestStateInfo(Context context) {
		// Carries no EXTRA_ACTION either, so the service only broadcasts state and refreshes its
		// notification.
		Intent intent = new Intent(context, PodcastPlayerService.class);
		intent.setAction(ACTION_MUSIC_PLAYER_STATE_INFO);
		context.startService(intent);
	}

	/**
	 * Sets the episode to play; when playImmediately is false the URI is only recorded and nothing
	 * is prepared.
	 */
	public static void queueSong(Context context, String uri, boolean playImmediately) {
		Intent intent = createActionIntent(context, BaseMusicPlayerService.Actions.QUEUE);
		intent.putExtra(EXTRA_SONG_URI, uri);
		intent.putExtra(EXTRA_PLAY_IMMEDIATELY, playImmediately);
		context.startService(intent);
	}

	/**
	 * Each action intent names this service explicitly and carries the Actions value as a
	 * Serializable extra.
	 */
	public static Intent createActionIntent(Context context, Actions action) {
		Intent intent = new Intent(context, PodcastPlayerService.class);
		intent.putExtra(EXTRA_ACTION, action);
		return intent;
	}
}
