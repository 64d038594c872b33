/*
 * Part of the location stand-in servers (see LocationStandIn): the tool that makes the map files
 * that the com.galtanor SDK downloads for one building, with the SDK's own writers.
 */
package com.obmevio.gundealio.standin;

import com.galtanor.obfuscated.BeaconId;
import com.galtanor.obfuscated.BeaconIdentifier;
import com.galtanor.obfuscated.BuildingMap;
import com.galtanor.obfuscated.DeviceOs;
import com.galtanor.obfuscated.GeoReference;
import com.galtanor.obfuscated.JsonWriter;
import com.galtanor.obfuscated.Link;
import com.galtanor.obfuscated.LinkId;
import com.galtanor.obfuscated.LinkType;
import com.galtanor.obfuscated.NetworkGraphCore;
import com.galtanor.obfuscated.NodeCore;
import com.galtanor.obfuscated.NodeId;
import com.galtanor.obfuscated.NodeType;
import com.galtanor.obfuscated.RadioLink;
import com.galtanor.obfuscated.RadioMap;
import com.galtanor.obfuscated.RadioMapStore;
import com.galtanor.obfuscated.ScaledShortArray;
import com.galtanor.obfuscated.Settings;
import com.galtanor.obfuscated.SubMapCore;
import com.galtanor.obfuscated.SubMapGroup;
import com.galtanor.obfuscated.SubMapInfo;
import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.Location;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SubMapId;
import com.galtanor.slutilities.type.SubMapType;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

/**
 * Writes the map of galtanor/maps.json as the SDK loads it: VERSION.slr, the building map in the
 * SDK's JSON form, gzip-compressed (network of nodes and links, georeference, one base sub map, radio map), and
 * VERSION.slr.radiomap.1.bin, the radio map in the SDK's binary form. The radio map holds, at
 * each metre of each link, the signal level of each beacon by the log-distance path loss model
 * (txPower at one metre, pathLossExponent) from the beacon's position. Positions are in metres
 * from the origin, x to the west and y to the north, as the SDK's georeference takes them.
 */
public final class GaltanorMapWriter {

    private final JsonObject mMap;

    public GaltanorMapWriter(JsonObject map) {
        mMap = map;
    }

    /**
     * @return the files written into the folder
     */
    public List<File> write(File folder) throws IOException {
        try {
            folder.mkdirs();
            String version = mMap.get("versionId").getAsString();
            Map<NodeId, NodeCore> nodes = new LinkedHashMap<>();
            Map<Integer, double[]> positions = new HashMap<>();
            for (JsonElement element : mMap.getAsJsonArray("nodes")) {
                JsonObject node = element.getAsJsonObject();
                int id = node.get("id").getAsInt();
                double[] xyf = {node.get("x").getAsDouble(), node.get("y").getAsDouble(), node.get("floor").getAsInt()};
                positions.put(id, xyf);
                NodeType type = node.has("type") ? NodeType.valueOf(node.get("type").getAsString()) : NodeType.STANDARD;
                nodes.put(new NodeId(id), new NodeCore(new NodeId(id), new Location(xyf[0], xyf[1], 0, new FloorNr((int) xyf[2])), type));
            }
            Map<LinkId, Link> links = new LinkedHashMap<>();
            Map<LinkId, RadioLink> radioLinks = new LinkedHashMap<>();
            Set<LinkId> linkIds = new LinkedHashSet<>();
            JsonObject radio = mMap.getAsJsonObject("radio");
            double interval = radio.get("distanceInterval").getAsDouble();
            for (JsonElement element : mMap.getAsJsonArray("links")) {
                JsonObject link = element.getAsJsonObject();
                LinkId id = new LinkId(link.get("id").getAsInt());
                int from = link.get("from").getAsInt();
                int to = link.get("to").getAsInt();
                links.put(id, new Link(id, new NodeId(from), new NodeId(to), link.get("width").getAsDouble(), LinkType.STANDARD));
                linkIds.add(id);
                radioLinks.put(id, radioLink(id, positions.get(from), positions.get(to), interval, radio));
            }
            JsonObject origin = mMap.getAsJsonObject("origin");
            GeoReference geoReference = new GeoReference(new SLCoordinate2D(origin.get("latitude").getAsDouble(),
                    origin.get("longitude").getAsDouble()), mMap.get("orientation").getAsDouble(), mMap.get("scale").getAsDouble());
            Map<FloorNr, GeoReference> geoReferences = new HashMap<>();
            for (JsonElement floor : mMap.getAsJsonArray("floors")) {
                geoReferences.put(new FloorNr(floor.getAsInt()), geoReference);
            }
            SubMapId base = new SubMapId("base");
            Map<SubMapId, SubMapCore> subMaps = new HashMap<>();
            subMaps.put(base, new SubMapCore(new SubMapInfo(base, mMap.get("name").getAsString(), true, SubMapType.BASE, 1L, 1L),
                    linkIds, null));
            RadioMap radioMap = new RadioMap(radioLinks, DeviceOs.ANDROID);
            BuildingMap buildingMap = new BuildingMap(new MapInfo(mMap.get("name").getAsString(), mMap.get("dataDate").getAsString(),
                    mMap.get("customerId").getAsString(), mMap.get("mapKey").getAsString(), version, null), geoReference,
                    geoReferences, new NetworkGraphCore(nodes, links), subMaps, new ArrayList<SubMapGroup>(), null, radioMap,
                    new Settings(), null) {
                // the constructor is the subclasses' (the SDK builds its maps from files)
            };

            List<File> files = new ArrayList<>();
            File slr = new File(folder, version + ".slr");
            try (Writer out = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(slr)), StandardCharsets.UTF_8)) {
                JsonWriter writer = new JsonWriter(out);
                writer.writeStartObject();
                buildingMap.serialize(writer);
                writer.writeEndObject();
                writer.flush();
            }
            files.add(slr);
            File binary = new File(folder, version + ".slr.radiomap.1.bin");
            new RadioMapStore().save(radioMap, binary);
            files.add(binary);
            return files;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Map not written: " + e, e);
        }
    }

    /** The level of each beacon of the link's floor at each interval along the link. */
    private RadioLink radioLink(LinkId id, double[] from, double[] to, double interval, JsonObject radio) {
        double length = Math.hypot(to[0] - from[0], to[1] - from[1]);
        int points = (int) Math.floor(length / interval) + 1;
        Map<BeaconIdentifier, ScaledShortArray> levels = new LinkedHashMap<>();
        for (JsonElement element : mMap.getAsJsonArray("beacons")) {
            JsonObject beacon = element.getAsJsonObject();
            if (beacon.get("floor").getAsInt() != (int) from[2]) {
                continue;
            }
            ScaledShortArray values = new ScaledShortArray(points);
            for (int i = 0; i < points; i++) {
                double t = length > 0 ? i * interval / length : 0;
                double x = from[0] + t * (to[0] - from[0]);
                double y = from[1] + t * (to[1] - from[1]);
                double distance = Math.max(1, Math.hypot(x - beacon.get("x").getAsDouble(), y - beacon.get("y").getAsDouble()));
                values.setValue(i, radio.get("txPower").getAsDouble()
                        - 10 * radio.get("pathLossExponent").getAsDouble() * Math.log10(distance));
            }
            levels.put(new BeaconId(beacon.get("uuid").getAsString(), beacon.get("major").getAsInt(),
                    beacon.get("minor").getAsInt()), values);
        }
        return new RadioLink(id, points, interval, levels);
    }
}
