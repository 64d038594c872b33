/*
 * Holds a sub-map's id, name, enabled flag, type, and creation and update times, and orders
 * instances by a natural name comparison in which trailing numbers sort numerically. equals and
 * hashCode both cover all six fields. The nested adapter collects fields one at a time from a JSON
 * reader, checks the required ones in validate and builds an instance. It writes an instance back
 * as bare fields inside an object the caller has opened.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SubMapId;
import com.galtanor.slutilities.type.SubMapType;

import java.io.IOException;

public class SubMapInfo implements JsonSerializable, Comparable {

    protected final SubMapId id;
    protected String name;
    protected Boolean enabled;
    protected SubMapType type;
    protected Long creationTime;
    protected Long updateTime;

    /**
     * Copy constructor that copies field references, so the id object is shared with src.
     */
    public SubMapInfo(SubMapInfo src) {
        id = src.id;
        name = src.name;
        enabled = src.enabled;
        type = src.type;
        creationTime = src.creationTime;
        updateTime = src.updateTime;
    }

    /**
     * Constructor
     *
     * @param id           subMapId
     * @param name         subMapName
     * @param enabled      true if enabled
     * @param type         subMapType
     * @param updateTime   last updateTime
     * @param creationTime last creationTime
     */
    public SubMapInfo(SubMapId id,
                      String name,
                      Boolean enabled,
                      SubMapType type,
                      Long creationTime,
                      Long updateTime) {

        this.id = id;
        this.name = name;
        this.enabled = enabled;
        this.type = type;
        this.creationTime = creationTime;
        this.updateTime = updateTime;
    }

    public int compareByName(SubMapInfo other) {
        return compareNaturally(other);
    }

    /*
     * Pads the trailing number and letter suffix of both names so that
     * names ending in numbers sort numerically.
     */
    public int compareNaturally(SubMapInfo other) {

        // A null name sorts after a non-null one, and two null names compare equal.
        if (name == null || other.name == null) {
            return (name != null ? -1 : (other.name != null ? 1 : 0));
        }

        // Splits each name into a literal prefix and a tail of digits followed by optional
        // letters, so "Floor2" gives literal "Floor", tail "2" and digits "2". A name with no
        // trailing digits keeps itself as the literal with nothing in the tail, so it is compared
        // unchanged.
        String literal = this.name.replaceAll("(\\d+)([a-zA-Z]*)$", "");
        String number = this.name.replace(literal, "");
        String numberN = number.replaceAll("([a-zA-Z]*)", "");
        String literalN = number.replaceAll("(\\d+)", "");

        String literalOther = other.name.replaceAll("(\\d+)([a-zA-Z]*)$", "");
        String numberOther = other.name.replace(literalOther, "");
        String numberNOther = numberOther.replaceAll("([a-zA-Z]*)", "");
        String literalNOther = numberOther.replaceAll("(\\d+)", "");

        // Pads the shorter letter suffix on the right with '0' characters so both tails line up.
        // For "B1a" against "B1", the other tail becomes "10", and "B1a" then compares above "B10"
        // because 'a' follows '0'.
        int len = literalN.length() - literalNOther.length();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                numberOther = numberOther + "0";
            }
        } else if (len < 0) {
            for (int i = 0; i < -len; i++) {
                number = number + "0";
            }
        }

        // Left-pads the shorter digit run with zeros so that string order matches numeric order.
        // "Floor2" against "Floor10" becomes "Floor02" against "Floor10", which gives a negative
        // result.
        len = numberN.length() - numberNOther.length();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                numberOther = "0" + numberOther;
            }
        } else if (len < 0) {
            for (int i = 0; i < -len; i++) {
                number = "0" + number;
            }
        }

        String nameOne = literal + number;
        String nameOther = literalOther + numberOther;

        // Case-sensitive lexicographic comparison of the two rebuilt strings.
        return nameOne.compareTo(nameOther);
    }

    /**
     * @return subMapId
     */
    public SubMapId getId() {
        return id;
    }

    /**
     * @return subMapName
     */
    public String getName() {
        return name;
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException for any argument that is not a SubMapInfo.
        return compareByName((SubMapInfo) o);
    }

    /**
     * @return subMapType
     */
    public SubMapType getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance never equals a plain SubMapInfo
        // even when every field matches.
        if (getClass() != obj.getClass())
            return false;
        SubMapInfo other = (SubMapInfo) obj;
        if (creationTime == null) {
            if (other.creationTime != null)
                return false;
        } else if (!creationTime.equals(other.creationTime))
            return false;
        if (enabled == null) {
            if (other.enabled != null)
                return false;
        } else if (!enabled.equals(other.enabled))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (type != other.type)
            return false;
        if (updateTime == null) {
            if (other.updateTime != null)
                return false;
        } else if (!updateTime.equals(other.updateTime))
            return false;
        return true;
    }

    /**
     * @return enabled
     */
    public Boolean getEnabled() {
        return enabled;
    }

    @Override
    public int hashCode() {
        // Mixes the same six fields that equals compares, so equal objects hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((creationTime == null) ? 0 : creationTime.hashCode());
        result = prime * result + ((enabled == null) ? 0 : enabled.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((updateTime == null) ? 0 : updateTime.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SubMapInfo [id=" + id + ", name=" + name + ", enabled=" + enabled + ", type="
                + type + ", creationTime=" + creationTime + ", updateTime=" + updateTime + "]";
    }

    /**
     * Mutable builder for one record. Each readField call fills at most one field, build copies
     * whatever is set into a new SubMapInfo, and newAdapter or createNew gives a fresh adapter
     * with every field null.
     */
    public static class SubMapInfoAdapter extends JsonAdapter {

        SubMapId id = null;
        String name = null;
        Boolean enabled = null;
        SubMapType type = null;
        Long creationTime = null;
        Long updateTime = null;

        public SubMapInfo build() {
            return new SubMapInfo(id, name, enabled, type, creationTime, updateTime);
        }

        public SubMapInfoAdapter newAdapter() {
            return new SubMapInfoAdapter();
        }

        @Override
        public boolean readField(String fieldName, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException {
            // Field names must match exactly, and any other name returns false with every field
            // left untouched. The type text goes through SubMapType.fromName, and both timestamps
            // are read as longs.
            if ("id".equals(fieldName)) {
                id = new SubMapId(reader.getText());
            } else if ("name".equals(fieldName)) {
                name = reader.getText();
            } else if ("enabled".equals(fieldName)) {
                enabled = reader.getBooleanValue();
            } else if ("type".equals(fieldName)) {
                type = SubMapType.fromName((reader.getText()));
            } else if ("updateTime".equals(fieldName)) {
                updateTime = reader.getLongValue();
            } else if ("creationTime".equals(fieldName)) {
                creationTime = reader.getLongValue();
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void write(JsonWriter writer, JsonSerializable object) throws JsonWriteException, IOException {
            write(writer, (SubMapInfo) object);
        }

        public void write(JsonWriter writer, SubMapInfo value) throws JsonWriteException, IOException {
            // Writes bare fields without opening or closing an object. id and type must be
            // non-null because toString and name are called on them. The timestamps are written
            // only when present, so a missing one stays null in an adapter that reads the output
            // back.
            writer.writeStringField("id", value.id.toString());
            writer.writeStringField("name", value.name);
            writer.writeBooleanField("enabled", value.enabled);
            writer.writeStringField("type", value.type.name());
            if(value.updateTime != null){
                writer.writeNumberField("updateTime", value.updateTime);
            }
            if(value.creationTime != null){
                writer.writeNumberField("creationTime", value.creationTime);
            }
        }

        @Override
        public JsonAdapter createNew() {
            return newAdapter();
        }

        @Override
        public void validate() throws SLMissingJsonFieldException {
            // Only id, name, enabled and type are required, so a record without either timestamp
            // still passes.
            if (id == null) {
                throw new SLMissingJsonFieldException("id object is missing");
            }
            if (name == null) {
                throw new SLMissingJsonFieldException("name object is missing");
            }
            if (enabled == null) {
                throw new SLMissingJsonFieldException("enabled object is missing");
            }
            if (type == null) {
                throw new SLMissingJsonFieldException("type object is missing");
            }
            if (updateTime == null) {
            }
            if (creationTime == null) {
            }
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }
    }
}
