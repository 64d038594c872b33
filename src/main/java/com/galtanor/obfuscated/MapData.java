/*
 * Holds a whole map: its MapInfo, the sub-maps keyed by SubMapId in insertion order, and the
 * groups that sort them. Maps are read from JSON, either through loadFile, which picks gzip or
 * plain reading by file ending, or through readStream and parseJson directly. When no groups are
 * supplied, the constructor derives them: sub-maps with no path go to a group named Base, and the
 * rest go to one named Subpaths. Queries copy matching entries into new LinkedHashMaps.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SubMapId;
import com.galtanor.slutilities.type.SubMapType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class MapData
{
    protected       MapInfo                                             mapInfo;
    protected       Map<SubMapId, SubMapCore>                           subMaps;
    protected       List<SubMapGroup>                                   subMapGroups;

    protected MapData()
    {
        // Passes a random UUID string as one MapInfo argument, so each empty map starts with a
        // distinct value there, and the other arguments are null.
        mapInfo = new MapInfo(null, null, null, null, UUID.randomUUID().toString(), null);
        subMaps = new LinkedHashMap<SubMapId, SubMapCore>();
        subMapGroups = new ArrayList<SubMapGroup>();
    }

    /**
     * Keeps the given map and list as they are, without copying them. A null groups list makes the
     * constructor build the groups from subMaps, which must then be non-null.
     */
    public MapData(MapInfo info, Map<SubMapId, SubMapCore> subMaps, List<SubMapGroup> groups)
    {
        this.mapInfo = info;
        this.subMaps = subMaps;
        if (groups == null)
            rebuildGroups();
        else
            this.subMapGroups = groups;
    }

    /**
     * Parses the stream as one JSON document and closes the reader afterwards.
     */
    public static MapData readStream(InputStream stream) throws IOException, SLIncompatibleVersionException, SLIndoorLocationException
    {
        JsonParserFactory jsonFactory = new JsonParserFactory();
        JsonReader reader = jsonFactory.createParser(stream);
        MapData map = parseJson(reader);
        reader.close();
        return map;
    }

    /**
     * The group name depends only on whether the sub-map has a path: a null path gives Base, and
     * anything else gives Subpaths.
     */
    private String describeType(SubMapCore sm)
    {
        String groupName;
        if (sm.getPath() == null)
            groupName = "Base";
        else
            groupName = "Subpaths";
        return groupName;
    }

    public static MapData parseJson(JsonReader jr) throws IOException, SLIncompatibleVersionException, SLIndoorLocationException
    {
        MapInfo mapInfo = null;
        Map<SubMapId, SubMapCore> subMaps = null;
        List<SubMapGroup> subMapGroups = null;
        int parseAttempts = 0;


        // Consumes the opening START_OBJECT so that the loop begins on the first field name.
        jr.nextToken();
        while (jr.nextToken() != JsonToken.END_OBJECT)
        {
            if (parseAttempts++ < 10000)
            {
                String field = jr.getCurrentName();
                jr.nextToken();

                if ("mapInfo".equals(field))
                {
                    mapInfo = MapInfo.read(jr);
                }

                else if ("subMaps".equals(field))
                {
                    // Reads an array of sub-maps until END_ARRAY. A later entry with the same id
                    // replaces the earlier one, but it keeps the first entry's position in the
                    // map.
                    subMaps = new LinkedHashMap<SubMapId, SubMapCore>();
                    while (jr.nextToken() != JsonToken.END_ARRAY)
                    {
                        SubMapCore sm = (SubMapCore) new SubMapCore.SubMapCoreSerializer().read(jr);
                        if (sm == null)
                            throw new SLMissingJsonFieldException("obj is missing");
                        subMaps.put(sm.getId(), sm);
                    }
                }

                else if ("subMapGroups".equals(field))
                {
                    subMapGroups = new ArrayList<SubMapGroup>();
                    while (jr.nextToken() != JsonToken.END_ARRAY)
                    {
                        SubMapGroup smg = SubMapGroup.parse(jr);
                        if (smg == null)
                            throw new SLMissingJsonFieldException("obj is missing");
                        subMapGroups.add(smg);
                    }
                }

                else
                {
                    // Once all three known fields have been read, the first unknown field ends
                    // parsing and nothing after it is consumed. Before that point, unknown fields
                    // are skipped whole.
                    if (mapInfo != null && subMaps != null && subMapGroups != null)
                        break;

                    if (jr.getCurrentToken() != null)
                        jr.skipChildren();
                }
            }
            else
            {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
        }

        // mapInfo and subMaps are required. subMapGroups may be missing, and then the constructor
        // rebuilds the groups.
        if (mapInfo == null)
            throw new SLMissingJsonFieldException("mapInfo object is missing");

        if (subMaps == null)
            throw new SLMissingJsonFieldException("subMaps field is missing");

        return new MapData(mapInfo, subMaps, subMapGroups);
    }

    public static MapData loadFile(File file) throws SLJsonProcessingException, IOException, SLIncompatibleVersionException, SLIndoorLocationException, SLIncompatibleVersionException
    {
        InputStream stream;

        // Names ending in .slm, .sln or .slr are read as gzip, and .json is read unpacked. The
        // check is case-sensitive, so a name ending in .JSON is rejected.
        if (file.getName().endsWith(".slm") || file.getName().endsWith(".sln") || file.getName().endsWith(".slr"))
            stream = new GZIPInputStream(new FileInputStream(file));
        else if(file.getName().endsWith(".json"))
            stream = new FileInputStream(file);
        else
            throw new SLIndoorLocationException("Invalid file ending!");

        return readStream(stream);
    }

    /**
     * Returns the first group whose name equals the given one. Otherwise it appends a new group of
     * that name to subMapGroups, so repeated calls with the same name share one group.
     */
    protected SubMapGroup findOrCreateGroup(String name)
    {
        SubMapGroup group = null;

        if (!subMapGroups.isEmpty())
        {
            for (SubMapGroup smg : subMapGroups)
            {
                if (smg.getName().equals(name))
                {
                    group = smg;
                    break;
                }
            }
        }

        if (group == null)
        {
            group = new SubMapGroup(name);
            subMapGroups.add(group);
        }

        return group;
    }

    public Map<SubMapId, SubMapInfo> getSubMaps(SubMapType type)
    {
        return getFilteredSubMaps(type, false);
    }

    /**
     * Walks the sub-maps in insertion order. A null type keeps every type, and filterDisabled
     * drops sub-maps whose getEnabled is false. For example, with filterDisabled false, a disabled
     * sub-map of the requested type is still returned.
     */
    public Map<SubMapId, SubMapInfo> getFilteredSubMaps(SubMapType type, boolean filterDisabled)
    {
        Map<SubMapId, SubMapInfo> subMapMap = new LinkedHashMap<SubMapId, SubMapInfo>();

        Set<SubMapId> keys = subMaps.keySet();
        for (SubMapId key : keys)
        {
            SubMapInfo subMapInfo = subMaps.get(key);
            if (!subMapInfo.getEnabled() && filterDisabled)
                continue;
            if (type == null || type.equals(subMapInfo.getType()))
                subMapMap.put(key, subMapInfo);
        }

        return subMapMap;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Uses instanceof rather than class identity, so a subclass instance can equal a MapData.
        // The info, the sub-maps and the groups must all match.
        if (!(o instanceof MapData)) return false;

        MapData mapData = (MapData) o;

        if (!mapInfo.equals(mapData.mapInfo)) return false;
        if (!subMaps.equals(mapData.subMaps)) return false;
        return subMapGroups.equals(mapData.subMapGroups);

    }

    public MapInfo getMapInfo()
    {
        return mapInfo;
    }

    @Override
    public int hashCode()
    {
        int result = mapInfo.hashCode();
        result = 31 * result + subMaps.hashCode();
        result = 31 * result + subMapGroups.hashCode();
        return result;
    }

    /**
     * Clears and refills the group list from scratch. Sub-maps are visited in insertion order, so
     * each of Base and Subpaths is created when first needed, and ids are added in map order.
     */
    protected void rebuildGroups()
    {
        if (subMapGroups != null)
            subMapGroups.clear();
        else
            subMapGroups = new ArrayList<SubMapGroup>();

        List<SubMapId> ids = new ArrayList<SubMapId>(subMaps.keySet());
        for (SubMapId id : ids)
        {
            SubMapCore sm = subMaps.get(id);
            String groupName = describeType(sm);
            SubMapGroup group = findOrCreateGroup(groupName);
            if (group == null)
                group = new SubMapGroup(groupName, true);
            group.addSubMapId(id);
        }
    }

    /**
     * A null type passes every sub-map, whether enabled or not.
     */
    public Map<SubMapId, SubMapInfo> getAllSubMaps()
    {
        return getSubMaps(null);
    }
}
