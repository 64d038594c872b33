/*
 * Builds a one-link corridor map, creates a filter from NavFilterFactory and feeds it heading
 * updates and step timestamps through AbstractNavFilter, checking that the reported position moves
 * along the corridor and then back. A Recorder listener holds the latest location the filter
 * reports. Smaller tests check HealthState staleness, an empty RadioMap lookup for a beacon that
 * has no stored level, and a Wi-Fi reading passing the measurement filter.
 */
package com.galtanor.obfuscated;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.LocationDetails;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;
import com.galtanor.slutilities.type.SubMapId;
import com.galtanor.slutilities.type.SubMapType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The particle filter that NavFilterFactory builds, on a 50 m corridor: steps walked along the
 * corridor move the reported position along it, and steps walked the other way bring it back.
 */
@RunWith(RobolectricTestRunner.class)
public class NavFilterFactoryTest {

    /**
     * Two floor-0 nodes 50 m apart on the local x axis, joined by link 7, with one geo reference
     * so local metres can be converted to and from geographic coordinates.
     */
    static NetworkMap corridor() throws Exception {
        FloorNr floor = new FloorNr(0);
        Map<NodeId, NodeCore> nodes = new HashMap<>();
        nodes.put(new NodeId(1), new NodeCore(new NodeId(1), new com.galtanor.slutilities.type.Location(0, 0, 0, floor), NodeType.STANDARD));
        nodes.put(new NodeId(2), new NodeCore(new NodeId(2), new com.galtanor.slutilities.type.Location(50, 0, 0, floor), NodeType.STANDARD));
        Map<LinkId, Link> links = new HashMap<>();
        links.put(new LinkId(7), new Link(new LinkId(7), new NodeId(1), new NodeId(2), 2.0, LinkType.STANDARD));
        Map<FloorNr, GeoReference> geoRefs = new HashMap<>();
        geoRefs.put(floor, new GeoReference(new SLCoordinate2D(59.3293, 18.0686), 0.0, 1.0));
        SubMapInfo config = new SubMapInfo(new SubMapId("corridor"), "Corridor", true, SubMapType.VALIDATION_SUBPATH, 0L, 0L);
        MapInfo mapInfo = new MapInfo("Mall", "2024-01-01", "venue", "map", "v1", null);
        return new NetworkMap(config, mapInfo, geoRefs, new NetworkGraphCore(nodes, links));
    }

    /** Keeps the last location reported. */
    static class Recorder implements HeadingListener {
        /**
         * Stays null until the filter reports its first location.
         */
        SLCoordinate3D location;

        @Override
        public void onLocationUpdate(SLCoordinate3D location, double uncertaintyRadius, SLLocationStatus status, LocationDetails details) {
            this.location = location;
        }

        @Override
        public void onHeadingUpdate(double heading, SLHeadingStatus status) {
        }

        @Override
        public void onStepLength(double stepLength) {
        }

        @Override
        public void onMotionUpdate(SLMotionType motionType) {
        }
    }

    @Test
    public void stepsMoveThePositionAlongTheCorridor() throws Exception {
        NetworkMap map = corridor();
        // The returned filter is cast to AbstractNavFilter further down; the test fails at that
        // cast if the factory returns another type.
        NavFilter filter = new NavFilterFactory(false, DeviceOs.ANDROID).createNavFilter(FilterMode.ORIGINAL, map, true, new Settings());
        Recorder recorder = new Recorder();
        filter.setListener(recorder);
        filter.start();
        // Starts 5 m along the corridor from node 1, so the forward steps have 45 m of corridor
        // ahead.
        SLCoordinate3D start = map.toGeoCoordinate(new com.galtanor.slutilities.type.LocalCoordinate3D(5, 0, 0, new FloorNr(0)));
        filter.resetLocation(start, 0.5);

        AbstractNavFilter steps = (AbstractNavFilter) filter;
        // Feeds the heading of link 7 itself, so the steps point along the corridor.
        steps.onHeadingUpdate(map.getScaledLinkHeading(new LinkId(7)), SLHeadingStatus.CONFIRMED);
        for (int i = 1; i <= 20; i++) {
            // Timestamps are in nanoseconds: steps 0.5 s apart, 20 of them over 10 s.
            steps.onStepTimestamp(i * 500_000_000L);
        }
        double walked = GeoReference.distanceBetween(start.getCoordinate2D(), recorder.location.getCoordinate2D());
        // Only a range is checked, not steps times a fixed length; the bounds allow 8 to 25 m of
        // movement.
        assertTrue("moved " + walked + " m", walked > 8.0 && walked < 25.0);
        assertEquals(0, recorder.location.getFloorNr().intValue());

        SLCoordinate3D far = recorder.location;
        // Adding pi turns the heading round, so the following steps lead back toward the start.
        steps.onHeadingUpdate(map.getScaledLinkHeading(new LinkId(7)) + Math.PI, SLHeadingStatus.CONFIRMED);
        // Timestamps carry on from 10.5 s to 15 s, so time keeps moving forward.
        for (int i = 21; i <= 30; i++) {
            steps.onStepTimestamp(i * 500_000_000L);
        }
        double back = GeoReference.distanceBetween(start.getCoordinate2D(), recorder.location.getCoordinate2D());
        // Ten backward steps must bring the position at least 3 m closer to the start than after
        // the forward steps.
        assertTrue("came back to " + back + " m from " + walked, back < walked - 3.0);
        filter.stop();
    }

    @Test
    public void healthStateIsStaleOnlyAfterFailedScansOrALongGap() {
        HealthState health = new HealthState(new Settings());
        // A gap of 1.0 is not stale; after two decrements the state is stale; after reset, a gap
        // of 9.0 alone is stale.
        health.setTimeDiff(1.0);
        assertFalse(health.isStale());
        health.decrement();
        health.decrement();
        assertTrue(health.isStale());
        health.reset();
        health.setTimeDiff(9.0);
        assertTrue(health.isStale());
    }

    @Test
    public void radioMapHasNoLinksAboveALevelForABeaconItDoesNotCarry() {
        Map<BeaconIdentifier, ScaledShortArray> levels = new HashMap<>();
        // Stores levels only for minor 9; the query below uses the same UUID and major with minor
        // 10.
        levels.put(new BeaconId("11C7F1F8-3058-B733-CB03-110EA9C11254", 3, 9), new ScaledShortArray(new short[] {-600, -650}));
        RadioMap radioMap = new RadioMap(Collections.singletonMap(new LinkId(7), new RadioLink(new LinkId(7), 2, 25.0, levels)), DeviceOs.ANDROID);
        BeaconId elsewhere = new BeaconId("11C7F1F8-3058-B733-CB03-110EA9C11254", 3, 10);
        assertTrue(radioMap.getLinksOfPointAbove(elsewhere, -90.0).isEmpty());
    }

    @Test
    public void wifiReadingsPassTheMeasurementFilterWithTheirLevel() throws Exception {
        WifiDetection wifi = new WifiDetection(new LogRecordTime(), "02:00:00:00:01:02", "range", "[ESS]", 2412, -60, 0L);
        List<Detection> kept = MeasurementFilterFactory.create(new Settings()).filter(Collections.singletonList(wifi));
        // The kept reading is turned into strengths and must equal exactly -60, the level passed
        // to WifiDetection, with a tolerance of 0.
        assertArrayEquals(new double[] {-60}, CategorizedRadioScan.toStrengths(kept), 0.0);
    }
}
