package com.obmevio.gundealio.command;

import com.dorvofen.appframework.events.activity.EventsDetailsActivity;
import com.obmevio.gundealio.Device;
import com.obmevio.gundealio.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GDEventsDownloadCommandTest {

    @Rule
    public final StandIn mServers = new StandIn();

    @Test
    public void eventsButtonDownloadsTheEventsIntoTheListAndItsDetails() throws Exception {
        Device device = mServers.openLobby();

        device.command("tap Events");
        // The check waits for the event's title before reading the screen's texts.
        device.waitFor("Winter Steel Challenge");
        // The screen's texts are the assertion message, so a failure shows what was on screen.
        assertTrue(device.texts(), device.texts().contains("Winter Steel Challenge"));

        device.command("tap Winter Steel Challenge");

        assertTrue(device.top() instanceof EventsDetailsActivity);
        assertTrue(device.texts(), device.texts().contains("Timed steel plate match, all calibers welcome."));
    }
}
