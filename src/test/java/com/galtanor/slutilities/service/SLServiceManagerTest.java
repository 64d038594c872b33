/*
 * Registers a broadcast receiver with the SLServiceManager instance and starts a mockup location
 * for a fixed state on floor 3 with a 4 m uncertainty. It then runs the service Intent that call
 * recorded through Robolectric's service controller. After the main looper is idled, the receiver
 * must have seen exactly that location once, written as floor, uncertainty and status. Only
 * didUpdateLocation records anything; the other callbacks are implemented empty.
 */
package com.galtanor.slutilities.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationState;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start job with a mockup location, which needs no map server: the service manager starts the
 * location service, the service's location manager reports the location, and the service
 * broadcasts it to the app's receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class SLServiceManagerTest {

    @Test
    public void startedServiceBroadcastsTheLocationToTheReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> received = new ArrayList<>();
        SLBroadcastReceiver receiver = new SLBroadcastReceiver() {
            @Override
            public void didUpdateLocation(SLCoordinate3D location, double uncertaintyRadius, SLLocationStatus status) {
                // For the mockup this gives "3 4.0 CONFIRMED": the floor, the double uncertainty
                // as Java prints it, and the status name.
                received.add(location.getFloorNr() + " " + uncertaintyRadius + " " + status);
            }

            @Override
            public void didUpdateHeading(double heading, SLHeadingStatus status) {
            }

            @Override
            public void didUpdateMotionType(SLMotionType motionType) {
            }

            @Override
            public void didFinishLoadingManager() {
            }

            @Override
            public void errorWhileLoadingManager(String errorMessage) {
            }

            @Override
            public void errorWifiNotEnabled() {
            }

            @Override
            public void errorBleNotEnabled() {
            }

            @Override
            public void didEnterGeometry(SLGeometry geometry) {
            }

            @Override
            public void didLeaveGeometry(SLGeometry geometry) {
            }
        };
        SLServiceManager serviceManager = SLServiceManager.getInstance(app);
        // The receiver is registered before the service is started and run, so it is in place when
        // the location is broadcast.
        serviceManager.registerReceiver(receiver);
        SLLocationState mockup = new SLLocationState(new SLCoordinate3D(59.3293, 18.0686, new FloorNr(3)), 4.0,
                                                     SLLocationStatus.CONFIRMED);

        // Under Robolectric, starting a service only records the Intent; it is fetched next and
        // run by hand.
        serviceManager.startMockupLocation("mapKey", "customer", mockup);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // Creating the service and delivering the recorded Intent through startCommand (flags 0,
        // start id 1) runs the start the way the platform would.
        Robolectric.buildService(SLIndoorLocationService.class, started).create().startCommand(0, 1);
        // The broadcast reaches the receiver only once work queued on the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("3 4.0 CONFIRMED"), received);
    }
}
