/*
 * Starts a local map server over the data folder stubs/servers/data and points SLServerSettings at
 * the URL that server reports. It then checks that startNavigation on a manager for map key
 * "range-building" ends in exactly one didFinishLoadingManager call and no loading error. Only the
 * two loading callbacks record anything; the rest of the listener interface is implemented empty.
 * tearDown stops the server after the test.
 */
package com.galtanor.slutilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galtanor.slutilities.type.LocationAvailability;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;
import com.obmevio.gundealio.standin.LocationStandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The location manager downloads the map of its map key from the map server (the stand-in, which
 * writes it with the SDK's writers) and loads it before it starts navigating.
 */
@RunWith(RobolectricTestRunner.class)
public class SLIndoorLocationManagerTest {

    /**
     * Started inside the test and stopped in tearDown.
     */
    private LocationStandIn server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startDownloadsAndLoadsTheMapOfTheMapKey() throws Exception {
        server = LocationStandIn.start(0, new File("stubs/servers/data"));
        // The map server's URL is read back from the running server's settings under
        // "galtanor.serverUrl". It is set before startNavigation so the map download goes to this
        // server.
        SLServerSettings.setMapServerUrl(server.getSettings().get("galtanor.serverUrl"));
        Application app = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        SLIndoorLocationManager manager = new SLIndoorLocationManager(app, "range-building", "gundealio");
        manager.registerListener(new SLIndoorLocationListener() {
            @Override
            public void didFinishLoadingManager() {
                events.add("loaded");
            }

            @Override
            public void errorWhileLoadingManager(String errorMessage) {
                events.add("error " + errorMessage);
            }

            @Override
            public void didFinishLoadingBuildingOutline() {
            }

            @Override
            public void didUpdateLocation(SLCoordinate3D location, double uncertaintyRadius) {
            }

            @Override
            public void didUpdateLocation(SLCoordinate3D location, double uncertaintyRadius, SLLocationStatus status) {
            }

            @Override
            public void didUpdateLocationAvailability(LocationAvailability availability) {
            }

            @Override
            public void didUpdateHeading(double heading, SLHeadingStatus status) {
            }

            @Override
            public void didUpdateMotionType(SLMotionType motionType) {
            }

            @Override
            public void errorWifiNotEnabled() {
            }

            @Override
            public void errorBleNotEnabled() {
            }
        });

        manager.startNavigation();
        // Polls up to 200 times 20 ms, about 4 s, idling the main looper each time so callbacks
        // posted there run; the loop ends as soon as any event is recorded.
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Navigation is stopped before the assertion, so it does not keep running even when the
        // assertion fails.
        manager.stopNavigation();

        // Comparing the whole list as a string checks that loading finished and that it was the
        // only event, with no error recorded.
        assertEquals("[loaded]", events.toString());
    }
}
