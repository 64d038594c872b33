/*
 * Round-trips SDK types through JsonWriter/JsonReader and through the binary file written by
 * RadioMapStore. Each test builds a value, writes it with its own adapter or serialize method,
 * reads it back with the matching reader, and relies on equals to compare the two. The map test
 * also checks a link length that the map derives from its nodes.
 */
package com.galtanor.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.NavFilterStatus;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;
import com.galtanor.slutilities.type.SubMapId;
import com.galtanor.slutilities.type.SubMapType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's own JSON and binary forms: a navigation log record and a building map are written as
 * JSON and read back equal; a radio map is stored in the binary cache form and loaded back equal.
 */
public class JsonAndBinaryFormsTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so the binary
     * cache file never outlives the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The flush is needed so that buffered output reaches the StringWriter before toString reads
     * it. The adapter's wildcard type means the value's type is not checked here.
     */
    private static String toJson(JsonSerializable value, JsonAdapter<?> adapter) throws Exception {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        adapter.writeObject(writer, value);
        writer.flush();
        return out.toString();
    }

    @Test
    public void navLocationRecordReadsBackFromItsJson() throws Exception {
        // Floor 2 and non-default enum values are chosen so that a field dropped or defaulted on
        // read would break equality.
        NavLocationRecord record = new NavLocationRecord(new LogRecordTime(1700000000000L, 123456789L),
            new SLCoordinate3D(59.3293, 18.0686, new FloorNr(2)), 3.5, 1.25, SLLocationStatus.UNCONFIRMED,
            NavFilterStatus.RUNNING, SLMotionType.WALKING);

        String json = toJson(record, new NavLocationRecord.Builder());
        // A fresh Builder does the reading, so nothing left over from writing can make the result
        // look right.
        NavLocationRecord back = (NavLocationRecord) new NavLocationRecord.Builder().read(new JsonReader(new StringReader(json)));

        assertEquals(record, back);
        // Re-serialising the read-back record must give identical text. This pins field order and
        // number formatting, not just equality.
        assertEquals(json, toJson(back, new NavLocationRecord.Builder()));
    }

    @Test
    public void wifiQuantitiesReadBackFromTheirJson() throws Exception {
        // All three Wi-Fi quantity kinds go through the same wrapper serializer, so each kind's
        // write and read path is exercised.
        Quantity[] quantities = {
            new Wifi2p4Quantity(new Wifi2p4GHzId("02:00:00:00:01:02"), "Pixel", "Google", DeviceOs.ANDROID),
            new Wifi5Quantity(new Wifi5GHzId("02:00:00:00:01:03"), "Pixel", "Google", DeviceOs.ANDROID),
            new WifiGenericData(new WifiGenericId("02:00:00:00:01:04"), "Pixel", "Google", DeviceOs.ANDROID)};
        // Each kind gets its own id string, and each round trip is checked independently.
        for (Quantity quantity : quantities) {
            QuantityWrapper wrapper = new QuantityWrapper(new SerializationId(4), quantity);
            String json = toJson(wrapper, new QuantityWrapper.Serializer());
            assertEquals(wrapper, new QuantityWrapper.Serializer().read(new JsonReader(new StringReader(json))));
        }
    }

    @Test
    public void buildingMapReadsBackFromJsonAndRadioMapFromTheBinaryCache() throws Exception {
        FloorNr floor = new FloorNr(0);
        Map<NodeId, NodeCore> nodes = new HashMap<>();
        nodes.put(new NodeId(1), new NodeCore(new NodeId(1), new com.galtanor.slutilities.type.Location(0, 0, 0, floor), NodeType.STANDARD));
        nodes.put(new NodeId(2), new NodeCore(new NodeId(2), new com.galtanor.slutilities.type.Location(50, 0, 0, floor), NodeType.DOOR));
        Map<LinkId, Link> links = new HashMap<>();
        links.put(new LinkId(7), new Link(new LinkId(7), new NodeId(1), new NodeId(2), 2.0, LinkType.STANDARD));
        GeoReference geoRef = new GeoReference(new SLCoordinate2D(59.3293, 18.0686), 0.2, 1.0);
        Map<FloorNr, GeoReference> geoRefs = new HashMap<>();
        geoRefs.put(floor, geoRef);
        SubMapId base = new SubMapId("base");
        Map<SubMapId, SubMapCore> subMaps = new HashMap<>();
        // The base sub-map holds only link 7, which the length check below looks up.
        subMaps.put(base, new SubMapCore(new SubMapInfo(base, "Base", true, SubMapType.BASE, 1L, 2L),
                                         Collections.singleton(new LinkId(7)), null));
        BuildingMap map = new BuildingMap(new MapInfo("Mall", "2024-01-01", "venue", "map", "v1", null), geoRef,
            geoRefs, new NetworkGraphCore(nodes, links), subMaps, new ArrayList<SubMapGroup>(), null, null,
            new Settings(), null);

        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        // serialize writes fields only, so the caller opens and closes the surrounding object
        // itself.
        writer.writeStartObject();
        map.serialize(writer);
        writer.writeEndObject();
        writer.flush();
        JsonReader reader = new JsonReader(new StringReader(out.toString()));
        // The reader is advanced onto the opening token before readJson takes over, matching the
        // object written above.
        reader.nextToken();
        BuildingMap back = BuildingMap.readJson(reader);
        assertEquals(map, back);
        // The expected 50 is the distance between the nodes at x 0 and x 50, not the 2.0 passed to
        // the Link constructor.
        assertEquals(50.0, back.getSubMap(base).getLink(new LinkId(7)).getLength(), 1e-9);

        BeaconId beacon = new BeaconId("11C7F1F8-3058-B733-CB03-110EA9C11254", 3, 9);
        Map<BeaconIdentifier, ScaledShortArray> levels = new HashMap<>();
        levels.put(beacon, new ScaledShortArray(new short[] {-600, -650, -700, -800}));
        // LinkedHashMap gives a fixed iteration order for the links.
        Map<LinkId, RadioLink> radioLinks = new LinkedHashMap<>();
        radioLinks.put(new LinkId(7), new RadioLink(new LinkId(7), 4, 12.5, levels));
        RadioMap radioMap = new RadioMap(radioLinks, DeviceOs.ANDROID);
        File file = folder.newFile("map.slr.radiomap.1.bin");
        new RadioMapStore().save(radioMap, file);
        RadioMap loaded = new RadioMapStore().load(file);
        // assertNotSame shows the store built a new object from the file rather than handing back
        // the saved one. Together with assertEquals, this proves the content survived the binary
        // form.
        assertNotSame(radioMap, loaded);
        assertEquals(radioMap, loaded);
    }
}
