/*
 * Tests the bootstrap settings command against a MockWebServer that stands in for the S3 bucket
 * the framework is configured with. Before each test, setUp starts the server and the framework
 * with application uuid app-1. The command runs through TestFramework.runService, with the service
 * states it broadcasts recorded beforehand. A successful fetch is expected as a HEAD and then a
 * GET of app-1/settings.json, with the version taken from the x-amz-meta-version header.
 */
package com.dorvofen.appframework.core.service.command;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.TestFramework;
import com.dorvofen.appframework.core.model.boot.VSSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BootstrapSettingsCommandTest {

    /**
     * The two %s fill the first layer's name and uuid, so stored settings (layer-old) can be told
     * apart from fetched ones (layer-1).
     */
    private static final String SETTINGS = "{\"venues\":[],\"application\":{\"appName\":\"Gun\",\"appId\":0},"
            + "\"layers\":[{\"name\":\"%s\",\"uuid\":\"%s\",\"metadata\":[]}]}";

    private final MockWebServer mServer = new MockWebServer();
    private AppFrameworkManager mManager;

    @Before
    public void setUp() throws Exception {
        mServer.start();
        // The configuration is given as key/value pairs; the server URL ends in /s3/, which is why
        // every recorded path starts with /s3/.
        mManager = TestFramework.start("core.application_uuid", "app-1", "core.s3_url", mServer.url("/s3/").toString());
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void fetchesNewerSettingsStoresThemAndBroadcastsFinished() throws Exception {
        // Stored settings at version 1 make the served version 2 newer, so a GET is expected after
        // the HEAD.
        mManager.putRawApplicationSettings(String.format(SETTINGS, "Old", "layer-old"), 1);
        // MockWebServer serves queued responses in order: the first, with only the header, answers
        // the HEAD; the second, with the header and body, answers the GET.
        mServer.enqueue(new MockResponse().addHeader("x-amz-meta-version", "2"));
        mServer.enqueue(new MockResponse().addHeader("x-amz-meta-version", "2")
                .setBody(String.format(SETTINGS, "Main", "layer-1")));
        // Recording starts before the command runs, so no state broadcast is missed.
        List<String> states = TestFramework.recordServiceStates();

        TestFramework.runService(BootstrapSettingsCommand.COMMAND, null);

        // takeRequest returns the requests in the order they arrived.
        RecordedRequest head = mServer.takeRequest();
        assertEquals("HEAD /s3/app-1/settings.json", head.getMethod() + " " + head.getPath());
        RecordedRequest get = mServer.takeRequest();
        assertEquals("GET /s3/app-1/settings.json", get.getMethod() + " " + get.getPath());
        // The version stored comes from the GET's header value "2".
        assertEquals(2, mManager.getBootstrapSettingsVersion());
        assertEquals("layer-1", mManager.getLayers().get(0).getUUID());
        assertTrue(mManager.getRawApplicationSettings().contains("layer-1"));
        assertTrue(states.contains(BootstrapSettingsCommand.EXTRA_STATUS_FINISHED));
    }

    @Test
    public void createParsesTheApplicationAndLayersOfTheSettings() {
        VSSettings settings = VSSettings.create(String.format(SETTINGS, "Main", "layer-1"));

        assertEquals("Gun", settings.getApplication().getName());
        assertEquals("layer-1", settings.getLayers().get(0).getUUID());
    }

    @Test
    public void failsWhenTheSettingsAreNotFound() {
        // Only one response is queued, a 404 for the first request, so the command has no settings
        // to store.
        mServer.enqueue(new MockResponse().setResponseCode(404));
        List<String> states = TestFramework.recordServiceStates();

        TestFramework.runService(BootstrapSettingsCommand.COMMAND, null);

        assertTrue(states.contains(BootstrapSettingsCommand.EXTRA_STATUS_FAILED));
        assertFalse(states.contains(BootstrapSettingsCommand.EXTRA_STATUS_FINISHED));
        // Nothing was stored before the command ran, so after the failure the settings are still
        // null.
        assertNull(mManager.getApplicationSettings());
    }
}
