/*
 * Tests, under Robolectric, the advertising module's native ad against a local HTTP server, and a
 * banner's handling of a link that no activity opens. The first test points the ad server URL
 * system property at the local server and builds a test-mode request for zone-1. It loads the ad
 * and pumps the main looper until the listener reports. It then checks the query the server
 * recorded, the parsed ad fields, and the view intent that click starts. The second test only
 * drives the banner's web view client and checks that nothing was started.
 */
package com.dorvofen.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dorvofen.advertising.internal.adview.AdViewCore;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PwNativeAdTest {

    /** A native ad requested for a zone loads from the ad server's reply and opens its click URL. */
    @Test
    public void nativeAdLoadsFromTheAdServerAndOpensItsClickUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Uri> request = new AtomicReference<>();
        // Port 0 lets the system pick a free port. base is built from the port actually bound, so
        // the click and icon URLs in the reply point back at this same server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The click assertion at the end compares against exactly the clickurl written here, base
        // + "/click?ad=7".
        String reply = "{\"adtype\":\"Native\",\"clickurl\":\"" + base + "/click?ad=7\",\"adtitle\":\"Range day\","
                + "\"adtext\":\"Two for one\",\"iconurl\":\"" + base + "/icon.png\",\"rating\":4.5,\"cta\":\"Book\"}";
        // The handler on "/" answers every path with the same JSON and overwrites request each
        // time, so the path and query assertions read the most recent request received.
        server.createContext("/", exchange -> {
            request.set(Uri.parse(exchange.getRequestURI().toString()));
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The length is the byte count of the UTF-8 encoding, not the String's char count, so
            // the declared Content-Length matches the body written next.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The assertions below expect the request to arrive at this URL's path, so the property is
        // set before the request builder and the ad are created.
        System.setProperty("dorvofen.adserver.url", base + "/adrequest.php");
        try {
            PwAdRequest.Builder builder = PwAdvertisingModule.get().getAdRequestBuilder("zone-1");
            // Test mode shows up on the server side as mode=test in the recorded query.
            builder.setTestMode(true);
            PwNativeAd nativeAd = PwAdvertisingModule.get().getNativeAd(app, builder.getPwAdRequest());
            AtomicReference<String> result = new AtomicReference<>();
            nativeAd.setListener(new PwNativeAd.PwNativeAdListener() {
                @Override
                public void nativeAdDidLoad(PwNativeAd ad) {
                    result.set("loaded");
                }

                @Override
                public void nativeAdDidFail(PwNativeAd ad, String error) {
                    result.set("failed: " + error);
                }
            });
            nativeAd.load();
            // The HTTP call runs off the main thread. Each pass sleeps 10 ms and then runs
            // whatever is queued on the main looper, so a listener call posted there can run.
            // After 500 passes, about 5 s, result may still be null and the assertEquals below
            // fails.
            for (int i = 0; i < 500 && result.get() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("loaded", result.get());

            assertEquals("/adrequest.php", request.get().getPath());
            assertEquals("zone-1", request.get().getQueryParameter("zone"));
            assertEquals("15", request.get().getQueryParameter("rtype"));
            assertEquals("test", request.get().getQueryParameter("mode"));
            // The sdk parameter is "android-v" followed by the installed version code; with a code
            // of 12 it would read android-v12.
            assertEquals("android-v" + PwAdvertisingModule.get().getInstalledVersionCode(),
                    request.get().getQueryParameter("sdk"));
            // getAdData is parsed as a JSON string, so it must hold the server's reply fields,
            // such as adtitle.
            JSONObject data = new JSONObject(nativeAd.getAdData());
            assertEquals("Range day", data.getString("adtitle"));
            assertEquals("Two for one", nativeAd.getAdText());

            // Robolectric records started activities instead of launching them;
            // getNextStartedActivity takes the oldest one recorded.
            nativeAd.click(app);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertNotNull(intent);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(base + "/click?ad=7", intent.getDataString());
        } finally {
            // The finally block clears the property and stops the server even when an assertion
            // fails, so no other test is pointed at a closed port.
            System.clearProperty("dorvofen.adserver.url");
            server.stop(0);
        }
    }

    /** A banner's link with a scheme that no app on the phone opens is dropped, without a crash. */
    @Test
    public void bannerLinkThatNoAppOpensIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent, as a device does. The test then requires the client to catch it and
        // start nothing.
        shadowOf(app).checkActivities(true);
        AdViewCore banner = new AdViewCore(app);
        // The market scheme has no activity registered in the test environment, so the intent
        // cannot resolve.
        shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "market://details?id=range");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
