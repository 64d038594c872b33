package com.obmevio.gundealio.command;

import com.dorvofen.appframework.render.view.ButtonCore;
import com.dorvofen.appframework.events.activity.EventsDetailsActivity;
import com.obmevio.gundealio.ContentServer;
import com.obmevio.gundealio.Device;
import com.obmevio.gundealio.module.GDEventsModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GDEventsDownloadCommandTest {

    private static final String CMS_URL = "dorvofen.cms.url";

    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new ContentServer();
        mServer.put("/v1.0/structure", "{\"data\":[{\"id\":7,\"name\":\"Events\"}]}");
        mServer.put("/v1.0/structure/7", "{\"data\":{\"id\":7,\"name\":\"Events\"}}");
        mServer.put("/v1.0/content", "{\"data\":[{\"id\":\"e1\",\"event_id\":\"e1\",\"name\":\"Gun Show\","
                + "\"event_description\":\"Tables of deals.\",\"start_date\":\"2026-12-20T10:00:00.000Z\"}],"
                + "\"pagination\":{\"pages\":{\"current\":1,\"total\":1}}}");
        System.setProperty(CMS_URL, mServer.url("/v1.0"));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(CMS_URL);
        mServer.shutdown();
    }

    @Test
    public void eventsButtonDownloadsTheEventsIntoTheListAndItsDetails() throws Exception {
        Device device = mServer.openLobby();

        new ButtonCore.ButtonBuilder(device.top()).type(GDEventsModule.BUTTON_TYPE_EVENTS).displayText("Events").fire();
        device.command("wait 1");
        assertTrue(device.texts(), device.texts().contains("Gun Show"));

        device.command("tap Gun Show");

        assertTrue(device.top() instanceof EventsDetailsActivity);
        assertTrue(device.texts(), device.texts().contains("Tables of deals."));
    }
}
