/*
 * Feeds four location updates into an SLIndoorLocationManager with a GeofencingManager attached
 * and checks the listener calls that result. Two updates inside a 10 m circle give one entry, and
 * two updates outside it give one exit. The geofencing manager is given a Handler on the main
 * looper, so listener calls appear only after the looper is idled; that is why each assertion
 * follows an idle().
 */
package com.galtanor.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.galtanor.slutilities.SLIndoorLocationManager;
import com.galtanor.slutilities.geofencing.geometries.SLCircle;
import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;
import com.galtanor.slutilities.geofencing.interfaces.SLGeofencingListener;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.InputType;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Geofencing as the location manager drives it: the locations it reports are checked against the
 * geometries, and each entry and each exit is told once; a location on another floor is outside.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofencingManagerTest {

    @Test
    public void entryAndExitAreToldOnceEach() {
        final List<String> events = new ArrayList<>();
        // Listener calls go through this main-looper handler, so the events list stays empty until
        // the looper is idled.
        GeofencingManager geofencing = new GeofencingManager(new Handler(Looper.getMainLooper()));
        geofencing.addListener(new SLGeofencingListener() {
            @Override
            public void didEnterGeometry(SLGeometry geometry) {
                events.add("enter " + geometry.getGeometryId());
            }

            @Override
            public void didLeaveGeometry(SLGeometry geometry) {
                events.add("leave " + geometry.getGeometryId());
            }
        });
        FloorNr floor = new FloorNr(1);
        // The circle is centred on floor 1 with a 10 m radius, so being inside depends on the
        // floor as well as the distance.
        geofencing.addGeometry(new SLCircle(new SLGeometryId("entrance"), new SLCoordinate3D(59.3293, 18.0686, floor), 10.0));
        SLIndoorLocationManager manager = new SLIndoorLocationManager(RuntimeEnvironment.getApplication(), "mapKey", "customer");
        manager.setGeofencingManager(geofencing);

        // About 5 m north of the centre, twice; then 5 m north but a floor up; then 20 m north.
        manager.onLocationUpdate(new SLCoordinate3D(59.32935, 18.0686, floor), 2.0, SLLocationStatus.CONFIRMED, InputType.STEP);
        // This repeated update is inside again and must not add a second entry event.
        manager.onLocationUpdate(new SLCoordinate3D(59.32935, 18.0686, floor), 2.0, SLLocationStatus.CONFIRMED, InputType.STEP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("enter entrance"), events);

        // Same coordinates but on floor 2, which counts as outside. Together with the 20 m update
        // that follows, it must yield exactly one leave event.
        manager.onLocationUpdate(new SLCoordinate3D(59.32935, 18.0686, new FloorNr(2)), 2.0, SLLocationStatus.CONFIRMED, InputType.STEP);
        // 0.00018 degrees of latitude is about 20 m, outside the 10 m radius; the earlier 0.00005
        // degrees is about 5.6 m, which is inside.
        manager.onLocationUpdate(new SLCoordinate3D(59.32948, 18.0686, floor), 2.0, SLLocationStatus.CONFIRMED, InputType.STEP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("enter entrance", "leave entrance"), events);
    }
}
