/*
 * Holds a building's map data: map info, sub maps and groups from MapData, a building-wide geo
 * reference plus per-floor ones, the network graph, an optional micelloTransformation, radio map,
 * beacon placement suggestions and settings. It reads and writes all of this as JSON. Loading goes
 * readFile or readFileSkippingRadioMap, then readStream, then readJsonSkippingRadioMap, then
 * parseBuildingMap. That parser gathers fields in any order, checks the required ones, fills
 * defaults and calls the constructor. The constructor and every call to getGeoRefsByFloorNr give
 * each network floor a per-floor geo reference. getSubMap builds a NetworkMap, RadioMapPath or
 * SubPathMap view by sub map type, each on a network subgraph cut to that sub map's link ids.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.MicelloCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SubMapId;
import com.galtanor.slutilities.type.SubMapType;
import com.galtanor.slutilities.type.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Map data including geo referencing, network, radio map and settings.
 * Provides functionality to load/store.
 */
public class BuildingMap extends MapData implements InitLocationRecord {

    /**
     * Shared by all instances, so every BuildingMap reports MAP through getSensorType.
     */
    public static final SensorType SENSOR_TYPE = SensorType.MAP;

    @Override
    public SensorType getSensorType() {
        return SENSOR_TYPE;
    }


    /**
     * Written as objectVersion by writeWithFormat and compared in equals. A parsed file's
     * objectVersion is only checked for presence and is not passed to the constructor, so every
     * instance keeps this value.
     */
    protected Version objectVersion = new Version("1.1.0");

    /**
     * Building-wide geo reference, required when parsing. It is the template copied into
     * geoRefsByFloorNr for floors without their own entry.
     */
    protected GeoReference geoRef;
    /**
     * The constructor replaces this initializer with its argument, so the map handed in is the one
     * that addFloorGeoRefIfMissing later extends.
     */
    protected Map<FloorNr, GeoReference> geoRefsByFloorNr = new HashMap<>();

    protected NetworkGraphCore network;
    /**
     * May be null; toMicelloCoordinate then returns null and writeWithFormat leaves the field out.
     */
    protected MicelloTransformations micelloTransformation;

    /**
     * Null when the JSON had no radioMap or it was skipped. getSubMap then builds a plain
     * NetworkMap for BASE and throws for RADIO.
     */
    protected RadioMap radioMap;
    protected SuggestedBeaconPlacementContainer suggestedBeaconPlacements;
    protected Settings settings;

    /**
     * Stores every part as given, then completes the per-floor geo references from the network's
     * floor numbers.
     */
    protected BuildingMap(MapInfo mapInfo, GeoReference geoRef,
                          Map<FloorNr, GeoReference> geoRefsByFloorNr,
                          NetworkGraphCore network,
                          Map<SubMapId, SubMapCore> subMaps, List<SubMapGroup> subMapGroups,
                          MicelloTransformations micelloTransformation,
                          RadioMap radioMap,
                          Settings settings,
                          SuggestedBeaconPlacementContainer suggestedBeaconPlacements) {

        super(mapInfo, subMaps, subMapGroups);
        this.geoRef = geoRef;
        this.geoRefsByFloorNr = geoRefsByFloorNr;
        this.network = network;
        this.micelloTransformation = micelloTransformation;
        this.radioMap = radioMap;
        this.suggestedBeaconPlacements = suggestedBeaconPlacements;
        this.settings = settings;

        // Must run after the assignments above, because it reads network and geoRef through
        // getFloorNrs and addFloorGeoRefIfMissing.
        initFloorGeoRefs();

    }

    /**
     * Unlike readJsonSkippingRadioMap, this does not advance the reader first, so the reader must
     * already sit on the object's opening token. The radio map is always parsed here.
     */
    public static BuildingMap readJson(JsonReader jr) throws IOException, SLIncompatibleVersionException, SLIndoorLocationException {
        return parseBuildingMap(jr, false);
    }

    public static BuildingMap readJsonSkippingRadioMap(JsonReader jp, boolean skipRadioMap) throws IOException, SLIncompatibleVersionException, SLIndoorLocationException {

        // Steps onto the top-level START_OBJECT, so the first nextToken inside parseBuildingMap
        // lands on the first field name.
        jp.nextToken();
        return parseBuildingMap(jp, skipRadioMap);

    }

    public static BuildingMap readFile(File f) throws FileNotFoundException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {

        return readFileSkippingRadioMap(f, false);

    }

    public static BuildingMap readFileSkippingRadioMap(File f, boolean skipRadioMap) throws FileNotFoundException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {

        InputStream stream;

        // The file extension chooses the stream. For example, map.slr is wrapped in a
        // GZIPInputStream, map.json is read uncompressed, and map.txt throws before any file is
        // opened.
        if (f.getName().endsWith(".slm") || f.getName().endsWith(".sln") || f.getName().endsWith(".slr")) {
            stream = new GZIPInputStream(new FileInputStream(f));
        } else if (f.getName().endsWith(".json")) {
            stream = new FileInputStream(f);
        } else {
            throw new SLIndoorLocationException("Invalid file ending!");
        }

        return readStream(stream, skipRadioMap);
    }


    /**
     * Creates a parser over the stream, reads exactly one map through readJsonSkippingRadioMap and
     * then closes the parser.
     */
    public static BuildingMap readStream(InputStream stream, boolean skipRadioMap) throws IOException, SLIncompatibleVersionException, SLIndoorLocationException {

        JsonReader jp = new JsonParserFactory().createParser(stream);

        BuildingMap bm = readJsonSkippingRadioMap(jp, skipRadioMap);
        jp.close();
        return bm;
    }

    /**
     * Adds a new GeoReference built from geoRef only when floorNr has no entry, so per-floor
     * references that were parsed or set earlier are kept.
     */
    private void addFloorGeoRefIfMissing(FloorNr floorNr) {
        if (!this.geoRefsByFloorNr.containsKey(floorNr)) {
            geoRefsByFloorNr.put(floorNr, new GeoReference(this.geoRef));
        }
    }

    /**
     * Reads the fields of one JSON object in any order until its END_OBJECT; a repeated field
     * keeps its last value, and unknown fields are skipped. objectId, objectVersion, mapInfo,
     * geoRef, network and subMaps are required. geoRefsByFloorNr, settings and
     * suggestedBeaconPlacements default to empty instances, while subMapGroups,
     * micelloTransformation and radioMap may stay null.
     */
    public static BuildingMap parseBuildingMap(JsonReader jp, boolean skipRadioMap) throws IOException, SLIncompatibleVersionException, SLIndoorLocationException {

        String objectId = null;
        Version objectVersion = null;
        MapInfo mapInfo = null;
        GeoReference geoRef = null;
        Map<FloorNr, GeoReference> geoRefsByFloorNr = null;
        NetworkGraphCore network = null;
        Map<SubMapId, SubMapCore> subMaps = null;
        List<SubMapGroup> subMapGroups = null;
        MicelloTransformations micelloTransformation = null;
        RadioMap radioMap = null;
        SuggestedBeaconPlacementContainer suggestedBeaconPlacements = null;
        Settings settings = null;

        int cntr = 0;

        while (jp.nextToken() != JsonToken.END_OBJECT) {

            // Caps the loop so input that never reaches END_OBJECT ends in an exception: with cntr
            // at 10000 before the increment, the 10001st top-level field throws.
            if (cntr++ >= 10000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }

            // Each pass starts on a field name; the following nextToken moves onto its value,
            // which the matching branch below must consume completely.
            String field = jp.getCurrentName();
            // move to value ...
            jp.nextToken();

            if ("objectId".equals(field)) {
                objectId = jp.getText();
                // The id must equal getObjectId exactly. Any other id rejects the file at once,
                // before the remaining fields are read.
                if (!BuildingMap.getObjectId().equals(objectId)) {
                    throw new SLIncompatibleVersionException("Cannot handle current file, wrong version.");
                }

            } else if ("objectVersion".equals(field)) {
                objectVersion = new Version(jp.getText());

            } else if ("mapInfo".equals(field)) {
                mapInfo = MapInfo.read(jp);

            } else if ("subMaps".equals(field)) {
                // LinkedHashMap keeps array order. writeWithFormat writes sub maps back in this
                // order, and getBaseMapId picks the first BASE sub map in it.
                subMaps = new LinkedHashMap<>();

                // Each element up to END_ARRAY must deserialize to a SubMapCore, and a null result
                // aborts parsing. A later duplicate id replaces the value but keeps its first
                // position.
                while(jp.nextToken() != JsonToken.END_ARRAY) {
                    final SubMapCore subMapCore = (SubMapCore) new SubMapCore.SubMapCoreSerializer().read(jp);
                    if (subMapCore != null) {
                        subMaps.put(subMapCore.getId(), subMapCore);
                    } else {
                        throw new SLMissingJsonFieldException("obj is missing");
                    }
                }
            } else if ("subMapGroups".equals(field)) {

                subMapGroups = new ArrayList<>();

                // Same pattern as subMaps: each array element must parse to a SubMapGroup, and a
                // null result aborts.
                while(jp.nextToken() != JsonToken.END_ARRAY) {
                    final SubMapGroup grp = SubMapGroup.parse(jp);
                    if (grp != null) {
                        subMapGroups.add(grp);
                    } else {
                        throw new SLMissingJsonFieldException("obj is missing");
                    }
                }

            } else if ("geoRef".equals(field)) {
                geoRef = GeoReference.fromJson(jp);

            } else if ("geoRefsByFloorNr".equals(field)) {
                geoRefsByFloorNr = new HashMap<>();

                // Keys are decimal floor numbers; for example "-1" becomes FloorNr(-1). A
                // non-numeric key makes Integer.parseInt throw NumberFormatException.
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String floorNrStr = jp.getCurrentName();

                    FloorNr floorNr = new FloorNr(Integer.parseInt(floorNrStr));
                    // value ...
                    jp.nextToken();

                    GeoReference grForFloor = GeoReference.fromJson(jp);
                    geoRefsByFloorNr.put(floorNr, grForFloor);
                }

            } else if ("micelloTransformation".equals(field)) {
                micelloTransformation = MicelloTransformations.fromJson(jp);

            } else if ("network".equals(field)) {
                network = NetworkGraphCore.fromJson(jp);

            } else if ("radioMap".equals(field)) {

                // skipChildren consumes the whole radioMap value so the loop resumes at the next
                // field; radioMap then stays null.
                if (skipRadioMap) {
                    jp.skipChildren();
                } else {
                    radioMap = (RadioMap) new RadioMap.RadioMapBuilder().read(jp);
                }
            } else if ("suggestedBeaconPlacements".equals(field)) {

                suggestedBeaconPlacements = (SuggestedBeaconPlacementContainer) new SuggestedBeaconPlacementContainer.SuggestedBeaconPlacementContainerAdapter().read(jp);

            } else if ("settings".equals(field)) {

                settings = new Settings();
                settings.read(jp);

            } else {
                //consume
                if (jp.getCurrentToken() != null) {
                    // Skipping the value keeps nested objects or arrays of unknown fields from
                    // being read as top-level fields.
                    jp.skipChildren();
                }
            }
        }

        // Each required field is checked in this order, and the first one missing determines the
        // exception message.
        if (objectId == null) throw new SLMissingJsonFieldException("objectId object is missing");
        if (objectVersion == null) throw new SLMissingJsonFieldException("objectVersion object is missing");
        if (mapInfo == null) throw new SLMissingJsonFieldException("mapInfo object is missing");
        if (geoRef == null) throw new SLMissingJsonFieldException("geoRef field is missing");
        if (network == null) throw new SLMissingJsonFieldException("network field is missing");
        if (subMaps == null) throw new SLMissingJsonFieldException("subMaps field is missing");

        // Optional parts get empty defaults so later code can use them without null checks.
        if (geoRefsByFloorNr == null) {
            geoRefsByFloorNr =  new HashMap<>();
        }

        if (settings == null) {
            settings = new Settings();
        }

        if (suggestedBeaconPlacements == null) {
            suggestedBeaconPlacements = new SuggestedBeaconPlacementContainer();
        }

        // The constructor then adds a geo reference for every network floor that the JSON did not
        // list.
        return new BuildingMap(mapInfo, geoRef, geoRefsByFloorNr, network, subMaps, subMapGroups, micelloTransformation, radioMap, settings, suggestedBeaconPlacements);

    }

    /**
     * Chooses the radio map encoding in writeWithFormat: VERSION3 uses RadioMap.writeTo, while
     * DEFAULT and VERSION4 use RadioMapBuilder.
     */
    private enum FormatVersion {
        DEFAULT,
        VERSION3,
        VERSION4
    }

    /**
     * Fixed identifier that is written into every file and required on read. Changing it makes all
     * earlier files fail with SLIncompatibleVersionException.
     */
    public static String getObjectId(){return "eea36363-f418-4359-b734-49c31b9b40bd";}

    /**
     * Called only for its side effect of filling missing per-floor geo references; the returned
     * map is not used.
     */
    private void initFloorGeoRefs() {
        this.getGeoRefsByFloorNr();
    }

    /**
     * Returns null for an unknown id. BASE yields the radio view when radio data is loaded,
     * otherwise a NetworkMap over the sub map's links. RADIO needs radio data and also returns the
     * view built on the BASE sub map. Both subpath types are handled by getSubpath.
     */
    public NetworkMap getSubMap(SubMapId subMapId) throws SLIndoorLocationException {
        final SubMapCore subMapCore = subMaps.get(subMapId);

        if (subMapCore == null) return null;

        switch (subMapCore.getType()) {
            case BASE:
                if (this.radioMap != null) {
                    return getRadioSubMap();
                } else {
                    return new NetworkMap(
                            subMapCore,
                            mapInfo,
                            geoRefsByFloorNr,
                            network.subgraph(subMapCore.getLinkIds()));
                }
            case RADIO:
                if (this.radioMap != null) {
                    return getRadioSubMap();
                } else {
                    throw new SLIndoorLocationException("Error: radio data is missing.");
                }
            case SUBPATH:
                return getSubpath(subMapId);
            case VALIDATION_SUBPATH:
                return getSubpath(subMapId);
        }

        // Reached only when the type matches none of the cases above.
        throw new SLIndoorLocationException("Unknown sub map type.");

    }

    public MicelloCoordinate3D toMicelloCoordinate(SLCoordinate3D coord) {
        if (micelloTransformation == null) return null;
        return micelloTransformation.transform(coord);
    }

    @Override
    public void serialize(JsonWriter jg) throws JsonWriteException, IOException {
        // DEFAULT routes the radio map through RadioMapBuilder.
        writeWithFormat(jg, FormatVersion.DEFAULT);
    }

    /**
     * Writes fields into an object that the caller has already opened, and never writes that
     * object's start or end, so the caller must wrap the call. Settings are written only when
     * modified, micelloTransformation and radioMap only when non-null, and beacon placements only
     * when non-empty. subMapGroups, geoRef, network and settings are dereferenced unconditionally.
     */
    public void writeWithFormat(JsonWriter jg, FormatVersion formatVersion) throws JsonWriteException, IOException {

        jg.writeRaw("\n");
        jg.writeStringField("objectId", BuildingMap.getObjectId());

        jg.writeRaw("\n");
        jg.writeStringField("objectVersion", this.objectVersion.toString());
        jg.writeRaw("\n");
        jg.writeStringField("objectName", this.getClass().getSimpleName());

        try {
            if (settings != null && settings.hasModifiedSettings()) {
                jg.writeRaw("\n");
                jg.writeObjectFieldStart("settings");
                settings.write(jg);
                jg.writeEndObject(); //end object
            }
        } catch (IllegalAccessException e) {
            // IllegalAccessException from the settings writer is wrapped so callers only handle
            // IOException.
            throw new IOException("BuildingMap: Write of mapIncludedSettings failed.", e);
        }

        jg.writeRaw("\n");
        jg.writeObjectFieldStart("mapInfo");
        this.mapInfo.write(jg);
        jg.writeEndObject();

        jg.writeRaw("\n");
        jg.writeArrayFieldStart("subMaps");
        for(SubMapId id : this.subMaps.keySet()) {
            jg.writeRaw("\n");
            SubMapCore subMap = this.subMaps.get(id);
            jg.writeStartObject();
            new SubMapCore.SubMapCoreSerializer().writeSubMap(jg, subMap);
            jg.writeEndObject(); //end object
        }
        jg.writeEndArray(); //end array

        jg.writeRaw("\n");
        jg.writeArrayFieldStart("subMapGroups");
        for(SubMapGroup grp : this.subMapGroups) {
            jg.writeRaw("\n");
            grp.writeJson(jg);
        }
        jg.writeEndArray(); //end array

        jg.writeRaw("\n");
        jg.writeObjectFieldStart("geoRef");
        this.geoRef.writeJson(jg);
        jg.writeEndObject();

        jg.writeRaw("\n");
        jg.writeObjectFieldStart("geoRefsByFloorNr");

        // Goes through getGeoRefsByFloorNr so every network floor has an entry before writing.
        // Keys are integer strings, which is the form parseBuildingMap parses back.
        for(Map.Entry<FloorNr, GeoReference> e : this.getGeoRefsByFloorNr().entrySet()) {
            final String key = e.getKey().integerValue().toString();
            jg.writeObjectFieldStart(key);
            e.getValue().writeJson(jg);
            jg.writeEndObject();
        }
        jg.writeEndObject(); //end object


        if (this.micelloTransformation != null) {
            jg.writeRaw("\n");
            jg.writeObjectFieldStart("micelloTransformation");
            this.micelloTransformation.writeJson(jg);
            jg.writeEndObject();
        }

        jg.writeRaw("\n");
        jg.writeObjectFieldStart("network");
        // Network output depends on the settings' reliability flag, so settings must be set even
        // though its own block above is optional.
        this.network.writeJson(jg, settings.getReliabilityFlag());
        jg.writeEndObject();


        if (this.radioMap != null) {
            jg.writeRaw("\n");
            jg.writeObjectFieldStart("radioMap");
            // Any value other than VERSION3, including VERSION4, takes the default branch.
            switch (formatVersion) {
                case VERSION3:
                    this.radioMap.writeTo(jg);
                    break;
                default:
                    new RadioMap.RadioMapBuilder().writeRadioMap(jg, this.radioMap);
                    break;
            }

            jg.writeEndObject();
        }

        // Empty containers are omitted; on read, a missing field becomes an empty container again.
        if (this.suggestedBeaconPlacements != null && !this.suggestedBeaconPlacements.isEmpty()) {
            jg.writeRaw("\n");
            jg.writeObjectFieldStart("suggestedBeaconPlacements");
            new SuggestedBeaconPlacementContainer.SuggestedBeaconPlacementContainerAdapter().write(jg, this.suggestedBeaconPlacements);

            jg.writeEndObject();
        }

    }


    /**
     * Builds the radio view on the first BASE sub map. It throws when there is no base map, when
     * that id is missing from subMaps, or when no radio map is loaded.
     */
    public RadioMapPath getRadioSubMap() throws SLIndoorLocationException {
        SubMapId baseMapId = this.getBaseMapId();
        if (baseMapId == null) throw new SLIndoorLocationException("No base map available.");

        SubMapCore baseSubMapCore = this.subMaps.get(baseMapId);

        if (baseSubMapCore == null) throw new SLIndoorLocationException("Unknown sub map id.");
        if (this.radioMap == null) throw new SLIndoorLocationException("No radio map available.");

        RadioMapPath rsm = new RadioMapPath(
                baseSubMapCore,
                mapInfo,
                geoRefsByFloorNr,
                network.subgraph(baseSubMapCore.getLinkIds()),
                this.radioMap);

        // The consistency check runs after RadioMapPath is built, so construction may be what sets
        // up the index it checks.
        if (!this.radioMap.isIndexConsistent()) {
            throw new SLIndoorLocationException("Radio and network data are inconsistent.");
        }

        return rsm;
    }

    public SubPathMap getSubpath(SubMapId subMapId) throws SLIndoorLocationException {

        final SubMapCore subMapCore = this.subMaps.get(subMapId);

        if (subMapCore == null) {
            throw new SLIndoorLocationException("Unknown sub map id " + subMapId);
        }

        // release() runs before the type check, so it also runs for a sub map that then fails the
        // check.
        subMapCore.release();

        // Only types whose isSubPath is true are accepted; BASE and RADIO ids end here with an
        // exception.
        if (!subMapCore.getType().isSubPath()) {
            throw new SLIndoorLocationException("No subpath with subMapId " + subMapId);
        }

        return new SubPathMap(subMapCore, mapInfo, geoRefsByFloorNr, network.subgraph(subMapCore.getLinkIds()));
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Creates a plain MapData representation.
     */
    public MapData toCore() {
        // Builds a MapData from mapInfo, subMaps and subMapGroups only; geo references, network
        // and radio data are left out.
        return new MapData(mapInfo, subMaps, subMapGroups);
    }

    public SubMapId getBaseMapId() {
        // Linear scan in subMaps iteration order. It returns the first BASE id, or null when there
        // is none.
        for(SubMapId id : this.subMaps.keySet()) {
            if(this.subMaps.get(id).getType().equals(SubMapType.BASE))
                return id;
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Requires a BuildingMap whose MapData part also matches. suggestedBeaconPlacements takes
        // no part in the comparison, and hashCode uses the same fields, so keep the two methods in
        // step.
        if (!(o instanceof BuildingMap) || !super.equals(o)) return false;

        BuildingMap that = (BuildingMap) o;

        if (!objectVersion.equals(that.objectVersion)) return false;
        if (!geoRef.equals(that.geoRef)) return false;
        if (!geoRefsByFloorNr.equals(that.geoRefsByFloorNr)) return false;
        if (!network.equals(that.network)) return false;
        if (micelloTransformation != null ? !micelloTransformation.equals(that.micelloTransformation) : that.micelloTransformation != null)
            return false;
        if (radioMap != null ? !radioMap.equals(that.radioMap) : that.radioMap != null) return false;
        return settings.equals(that.settings);

    }

    /**
     * If this map has any radio data.
     * @return True if it is a radio data containing map.
     */
    public boolean hasRadioMap() {
        // A loaded radio map without links counts as no radio data, which makes BuildingMapLoader
        // reject the file.
        return this.radioMap != null && this.radioMap.hasLinks();
    }

    @Override
    public MapInfo getMapInfo() {
        return mapInfo;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals in the same order, using 0 for null optional parts.
        int result = super.hashCode();
        result = 31 * result + objectVersion.hashCode();
        result = 31 * result + geoRef.hashCode();
        result = 31 * result + geoRefsByFloorNr.hashCode();
        result = 31 * result + network.hashCode();
        result = 31 * result + (micelloTransformation != null ? micelloTransformation.hashCode() : 0);
        result = 31 * result + (radioMap != null ? radioMap.hashCode() : 0);
        result = 31 * result + settings.hashCode();
        return result;
    }

    /**
     * Adds a geoRef-based entry for every network floor that lacks one, then returns the field
     * itself, so changes to the result change this map.
     */
    public Map<FloorNr, GeoReference> getGeoRefsByFloorNr() {

        // Fill empty geoRefs for all floors not covered by entry on geoRefsByFloorNr
        for(FloorNr floorNr : this.getFloorNrs()) {
            addFloorGeoRefIfMissing(floorNr);
        }

        return this.geoRefsByFloorNr;
    }

    public Set<FloorNr> getFloorNrs() {
        // Floor numbers come only from the network graph; entries for other floors in
        // geoRefsByFloorNr are kept but never added.
        return network.getFloorNrs();
    }

    @Override
    public String toString() {
        // Lists only map info, geoRef, sub maps, groups, micelloTransformation and radioMap.
        return "BuildingMap [mapInfo=" + mapInfo
                + ", geoRef=" + geoRef + ", subMapCores="
                + subMaps + ", subMapGroups=" + subMapGroups + ", micelloTransformation="
                + micelloTransformation + ", radioMap=" + radioMap
                + "]";
    }

}
