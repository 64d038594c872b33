package com.obmevio.gundealio.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obmevio.gundealio.ContentServer;
import com.obmevio.gundealio.Device;
import com.obmevio.gundealio.service.PodcastPlayerService;
import com.obmevio.gundealio.ui.activity.PodcastDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GDPodcastListFragmentTest {

    private static final String RSS = "<rss xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel>"
            + "<item><title>Range Day</title><description>Sighting in a scope.</description>"
            + "<enclosure url=\"%s\" type=\"audio/mpeg\"/><itunes:image href=\"\"/>"
            + "<itunes:duration>45:30</itunes:duration><pubDate>Mon, 07 Dec 2026 10:00:00 +0000</pubDate></item>"
            + "</channel></rss>";

    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new ContentServer();
        mServer.put("/rss", String.format(RSS, mServer.url("/episode.mp3")));
        System.setProperty("gundealio.podcasts.url", mServer.url("/rss"));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("gundealio.podcasts.url");
        mServer.shutdown();
    }

    @Test
    public void listsTheFeedAndPlaysAnEpisode() throws Exception {
        final List<Integer> states = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra(PodcastPlayerService.EXTRA_PLAYER_STATE, -1));
            }
        }, new IntentFilter(PodcastPlayerService.ACTION_MUSIC_PLAYER_STATE_INFO));
        Device device = mServer.openLobby();

        device.command("tap Podcasts");
        device.command("wait 1");
        assertTrue(device.texts(), device.texts().contains("Range Day"));
        assertTrue(device.texts(), device.texts().contains("45 mins"));

        device.command("tap Range Day");

        assertTrue(device.top() instanceof PodcastDetailActivity);
        assertTrue(device.texts(), device.texts().contains("Sighting in a scope."));
        assertTrue(states.toString(), states.contains(PodcastPlayerService.PLAYER_STATE_PLAYING));
    }
}
