/*
 * Represents a sub map as its SubMapInfo plus the set of link ids it covers and, for sub path
 * types, a NetworkPath. The constructor refuses a sub path type without a path, and release asks
 * that path to restore its original positions. The nested serializer writes the fields subMapInfo,
 * linkIds and an optional path as JSON. On reading, readField fills the builder fields one JSON
 * field at a time, validate checks them, and build constructs the object. equals and hashCode add
 * linkIds and path on top of the base class's fields.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SubMapId;
import com.galtanor.slutilities.type.SubMapType;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

public class SubMapCore extends SubMapInfo {

    protected Set<LinkId> linkIds;
    protected NetworkPath path;

    protected enum LinkStatus {
        LINKID_NOT_FOUND, SUCCESS, PATH_INVALID;
    }

    public SubMapCore(SubMapInfo subMapInfo, Set<LinkId> linkIds, NetworkPath path) throws SLIndoorLocationException {
        super(subMapInfo);
        // Both arguments are kept by reference, so later changes through the caller's set or path
        // show up in this object.
        this.linkIds = linkIds;
        this.path = path;

        // a sub path cannot exist without its network path
        if (type.isSubPath() && path == null) {
            throw new SLIndoorLocationException("NetworkPath object is expected for a sub path.");
        }
    }

    /*
     * Restores the original positions held by the path, if there is one.
     */
    public void release() {
        if (path != null) {
            path.restoreOriginalPositions();
        }
    }

    @Override
    public SubMapId getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public SubMapType getType() {
        return type;
    }

    public Set<LinkId> getLinkIds() {
        return linkIds;
    }

    public NetworkPath getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // The base fields are compared first. The getClass test below then makes instances of
        // different subclasses unequal, even if all their fields match.
        if (!super.equals(o))
            return false;
        if (getClass() != o.getClass())
            return false;
        SubMapCore other = (SubMapCore)o;
        if (linkIds == null) {
            if (other.linkIds != null)
                return false;
        } else if (!linkIds.equals(other.linkIds)) {
            return false;
        }
        if (path == null) {
            if (other.path != null)
                return false;
        } else if (!path.equals(other.path)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses the same fields as equals, with null hashed as 0, so equal objects get equal
        // hashes.
        result = 31 * result + (linkIds == null ? 0 : linkIds.hashCode());
        result = 31 * result + (path == null ? 0 : path.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SubMapCore [id=" + id + ", name=" + name + ", enabled=" + enabled + ", type=" + type + ", linkIds=" + linkIds + ", path=" + path + "]";
    }

    public static class SubMapCoreSerializer extends JsonAdapter {

        SubMapInfo subMapInfo;
        Set<LinkId> linkIds;
        NetworkPath path;

        public SubMapCoreSerializer newBuilder() {
            return new SubMapCoreSerializer();
        }

        public SubMapCore build() {
            SubMapCore subMap = null;
            // Any construction failure is swallowed and build returns null. validate attempts the
            // same construction and reports its failure, so it should be run before build.
            try {
                subMap = new SubMapCore(subMapInfo, linkIds, path);
            } catch (SLIndoorLocationException ex) {
            }
            return subMap;
        }

        @Override
        public JsonAdapter createNew() {
            return newBuilder();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }

        @Override
        public void write(JsonWriter writer, JsonSerializable object) throws JsonWriteException, IOException {
            writeSubMap(writer, (SubMapCore)object);
        }

        public void writeSubMap(JsonWriter writer, SubMapCore subMap) throws JsonWriteException, IOException {
            writer.writeObjectFieldStart("subMapInfo");
            new SubMapInfoAdapter().write(writer, subMap);
            writer.writeEndObject();

            writer.writeArrayFieldStart("linkIds");
            // Link ids are written as bare ints; readField turns them back into a TreeSet, so they
            // come back sorted and without duplicates.
            for (LinkId link : subMap.linkIds) {
                writer.writeValue(link.getValue());
            }
            writer.writeEndArray();

            // Path is only for a sub path, not for entire submap
            if (subMap.path != null) {
                writer.writeObjectFieldStart("path");
                subMap.path.writeJson(writer);
                writer.writeEndObject();
            }
        }

        @Override
        public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if ("subMapInfo".equals(name)) {
                this.subMapInfo = (SubMapInfo)new SubMapInfoAdapter().read(reader);
            } else if ("linkIds".equals(name)) {
                // Each linkIds field starts a fresh set. Values are read until the array ends, so
                // the reader must already be positioned at the array start.
                linkIds = new TreeSet<LinkId>();
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    linkIds.add(new LinkId(reader.getIntValue()));
                }
            } else if ("path".equals(name)) {
                path = NetworkPath.fromJson(reader);
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void validate() throws SLMissingJsonFieldException {
            // Checks for mandatory fields
            if (subMapInfo == null) {
                throw new SLMissingJsonFieldException("subMapInfo object is missing");
            }

            if (linkIds == null) {
                throw new SLMissingJsonFieldException("linkIds object is missing");
            }

            // This repeats the constructor's rule, but it fails with a missing-field exception
            // that names the path field.
            if (subMapInfo.getType().isSubPath() && path == null) {
                throw new SLMissingJsonFieldException("path field is missing");
            }

            // Verify if submap can be constructed
            try {
                // The object is built only to see whether construction throws, and it is then
                // discarded.
                new SubMapCore(subMapInfo, linkIds, path);
            } catch (SLIndoorLocationException ex) {
                ex.printStackTrace();
                throw new SLMissingJsonFieldException("SubMapCore object could not be created!");
            }
        }

    }

}
