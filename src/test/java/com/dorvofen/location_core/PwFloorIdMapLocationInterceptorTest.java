/*
 * Checks that the interceptor, built with a map from map index "2" to floor id 42, hands each
 * location to its listener as the same object with extras added: the floor id looked up from the
 * location's map-index extra, and the provider name given to setProvider. The helper interceptor()
 * wires a listener that collects every delivered location into received. The helper located()
 * builds a location carrying only the map index. Each test pushes one location through
 * onLocationChanged and reads the extras back.
 */
package com.dorvofen.location_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PwFloorIdMapLocationInterceptorTest {

    /**
     * The extras keys are written out as literal strings here, not taken from the code under test,
     * so a renamed key makes both tests fail.
     */
    private static final String FLOOR_ID = "com.dorvofen.location.LocationExtras.FloorId";
    private static final String PROVIDER = "com.dorvofen.location.LocationExtras.Provider";

    /**
     * The listener in interceptor() fills this list; JUnit creates a fresh test instance per
     * method, so it starts empty in each test.
     */
    private final List<Location> received = new ArrayList<>();

    private PwFloorIdMapLocationInterceptor interceptor() {
        PwFloorIdMapLocationInterceptor interceptor =
                new PwFloorIdMapLocationInterceptor(Collections.singletonMap("2", 42L));
        interceptor.setProvider("BLE");
        interceptor.setPwLocationListener(new PwLocationListener() {
            @Override
            public void onLocationUpdateFailed(PwLocationUpdateResult result) {
            }

            @Override
            public void onLocationChanged(Location location) {
                received.add(location);
            }
        });
        return interceptor;
    }

    private static Location located(String mapIndex) {
        Location location = new Location("engine");
        Bundle extras = new Bundle();
        extras.putString(PwLocationInterceptor.KEY_EXTRA_MAP_INDEX, mapIndex);
        location.setExtras(extras);
        return location;
    }

    @Test
    public void locationReachesTheListenerWithFloorIdAndProvider() {
        Location location = located("2");
        interceptor().onLocationChanged(location);

        assertEquals(1, received.size());
        assertSame(location, received.get(0));
        // The 42 comes from the map entry for "2". getLong would return 0 for a missing key, which
        // is why the next test checks containsKey instead.
        assertEquals(42L, received.get(0).getExtras().getLong(FLOOR_ID));
        assertEquals("BLE", received.get(0).getExtras().getString(PROVIDER));
    }

    @Test
    public void floorMissingFromTheMapLeavesTheFloorIdOut() {
        // Index "7" has no entry in the map, yet the location is still delivered and still carries
        // the provider.
        interceptor().onLocationChanged(located("7"));

        Bundle extras = received.get(0).getExtras();
        assertFalse(extras.containsKey(FLOOR_ID));
        assertEquals("BLE", extras.getString(PROVIDER));
    }
}
