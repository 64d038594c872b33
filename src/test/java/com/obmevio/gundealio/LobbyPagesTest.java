/*
 * Two tests on pages reached from the lobby. The first covers the feedback form, whose sends are
 * counted as lines of received/forms.jsonl in the server data folder. It checks that an empty
 * required field blocks sending and that a filled form adds one line. The second covers the ads on
 * the About page and the Directory. It checks that both the inline ad link and the banner
 * WebView's link start a view Intent, and that the Directory shows the same ad.
 */
package com.obmevio.gundealio;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.TestScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pages of the shipped data reached from the lobby: the feedback form, sent with its submit button
 * (type 42) to the device API, which keeps what it receives in received/forms.jsonl, and the ads
 * of the ad server's zones (ads/ads.json).
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyPagesTest {

    @Rule
    public final StandIn mServers = new StandIn();

    private static long formsReceived() throws Exception {
        // A missing file counts as zero lines, so the count also works before anything has been
        // received.
        File forms = new File("stubs/servers/data/received/forms.jsonl");
        return forms.isFile() ? Files.readAllLines(forms.toPath()).size() : 0;
    }

    @Test
    public void emptyRequiredFieldSendsNothingAndAFilledFormIsSent() throws Exception {
        // The count is taken before and after rather than compared with a fixed total, because the
        // file may already hold lines.
        long received = formsReceived();
        Device device = mServers.openLobby();
        device.command("tap Feedback");

        device.command("tap Send");
        assertTrue(device.texts(), device.texts().contains("Required"));
        // The count is unchanged: the "Required" message appeared and nothing reached the server.
        assertEquals(received, formsReceived());

        device.command("type Name Sam");
        device.command("tap Send");
        assertEquals("Sent, thank you", ShadowToast.getTextOfLatestToast());
        // Exactly one new line for the one successful send.
        assertEquals(received + 1, formsReceived());
    }

    @Test
    public void adsOfTheAboutPageAndTheDirectoryShowAndOpenTheirLinks() throws Exception {
        Device device = mServers.openLobby();
        device.command("tap About the Range");
        // Waits until the inline ad's text is on screen before looking for the banner.
        device.waitFor("Lane day pass");
        final View page = device.top().getWindow().getDecorView();
        // The banner WebView is the first child of the banner container in the page's decor view.
        final WebView banner = (WebView) ((ViewGroup) page.findViewById(R.id.appframe__render__banner_ad)).getChildAt(0);
        // Polls until the banner has loaded its HTML through loadDataWithBaseURL; the shadow keeps
        // only the last such call.
        TestScreens.waitFor("the banner", () -> shadowOf(banner).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(banner).getLastLoadDataWithBaseURL().data.contains("Pro Shop: optics sale"));

        TestScreens.click(page, "Lane day pass");
        // Tapping the ad link starts an activity, and getNextStartedActivity takes the recorded
        // Intent.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://gundealio.example/day-pass", link.getAction() + " " + link.getDataString());
        // The banner's link, tapped in its page.
        shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "http://gundealio.example/shop");
        // The banner's WebView client must have opened the shop link as a new activity too.
        link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://gundealio.example/shop", link.getDataString());

        device.command("back");
        // Back from the About page, the Directory must show the same ad with its description.
        device.command("tap Directory");
        device.waitFor("Lane day pass");
        assertTrue(device.texts(), device.texts().contains("Two hours on any lane for 15 dollars"));
    }
}
