/*
 * Exercises the podcast list and PodcastPlayerService through the Device helper, watching the
 * service through LocalBroadcastManager. Receivers are registered on the application before the
 * lobby opens, so broadcasts sent as playback starts are caught. The tests cover the list contents
 * and playback start, the absence of duplicate entries after recreation, and the notification's
 * controls.
 */
package com.obmevio.gundealio.ui.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obmevio.gundealio.Device;
import com.obmevio.gundealio.StandIn;
import com.obmevio.gundealio.service.PodcastPlayerService;
import com.obmevio.gundealio.ui.activity.GDLobbyActivity;
import com.obmevio.gundealio.ui.activity.PodcastDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GDPodcastListFragmentTest {

    @Rule
    public final StandIn mServers = new StandIn();

    @Test
    public void listsTheFeedAndPlaysAnEpisode() throws Exception {
        final List<Integer> states = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every state is appended in order, with -1 standing for a broadcast that lacks
                // the extra.
                states.add(intent.getIntExtra(PodcastPlayerService.EXTRA_PLAYER_STATE, -1));
            }
        }, new IntentFilter(PodcastPlayerService.ACTION_MUSIC_PLAYER_STATE_INFO));
        Device device = mServers.openLobby();

        device.command("tap Podcasts");
        // The list is filled only after the tap, so the test waits for the title before asserting
        // on it.
        device.waitFor("Range Safety Basics");
        assertTrue(device.texts(), device.texts().contains("Range Safety Basics"));
        assertTrue(device.texts(), device.texts().contains("0 mins"));

        device.command("tap Range Safety Basics");

        assertTrue(device.top() instanceof PodcastDetailActivity);
        assertTrue(device.texts(), device.texts().contains("The four rules, explained in a minute."));
        // contains is used rather than the last entry, because the state may move on after
        // playback starts.
        assertTrue(states.toString(), states.contains(PodcastPlayerService.PLAYER_STATE_PLAYING));
    }

    @Test
    public void theListShowsEachEpisodeOnceAfterARotation() throws Exception {
        Device device = mServers.openLobby();
        device.command("tap Podcasts");
        device.waitFor("Range Safety Basics");

        // Recreating the activity mimics a configuration change, and settle() lets the fragment be
        // restored.
        device.top().recreate();
        device.settle();

        GDPodcastListFragment list = (GDPodcastListFragment) ((GDLobbyActivity) device.top())
                .getSupportFragmentManager().findFragmentByTag(GDPodcastListFragment.TAG);
        // Exactly 3 entries shows the restored fragment did not append the feed a second time.
        assertEquals(3, list.getListAdapter().getCount());
    }

    @Test
    public void theNotificationsButtonsPauseSeekAndClose() throws Exception {
        // Keyed by action, so only the latest state intent and the latest track intent are kept.
        final Map<String, Intent> last = new HashMap<>();
        String state = PodcastPlayerService.ACTION_MUSIC_PLAYER_STATE_INFO;
        String track = PodcastPlayerService.ACTION_MUSIC_PLAYER_TRACK_INFO;
        IntentFilter filter = new IntentFilter(state);
        filter.addAction(track);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                last.put(intent.getAction(), intent);
            }
        }, filter);
        Device device = mServers.openLobby();
        device.command("tap Podcasts");
        device.command("tap Range Safety Basics");
        assertTrue(last.get(state).getBooleanExtra(PodcastPlayerService.EXTRA_IS_PLAYING, false));

        device.command("notification Play or pause");
        // The default here is true, so a missing extra also fails the check.
        assertFalse(last.get(state).getBooleanExtra(PodcastPlayerService.EXTRA_IS_PLAYING, true));
        device.command("notification +10 s");
        // The one-second wait lets a track update carrying the new position arrive. The position
        // is in milliseconds, so +10 s must reach at least 10000.
        device.command("wait 1.1");
        assertTrue(last.get(track).getIntExtra(PodcastPlayerService.EXTRA_SEEK_POSITION, 0) >= 10000);
        device.command("notification Close");
        // After Close, no notification may still carry FLAG_FOREGROUND_SERVICE.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getAllNotifications().stream().noneMatch(n -> (n.flags & Notification.FLAG_FOREGROUND_SERVICE) != 0));
    }
}
