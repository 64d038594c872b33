/*
 * Holds a named, enabled-or-disabled list of sub map ids, and reads and writes it as JSON. parse
 * accepts the fields in any order and skips unknown ones. It stops with an error after 1000
 * fields, and it requires name, enabled and subMapIds all to be present. Groups are ordered by
 * name, and names that share a prefix and end in digits are compared by the number, not as text.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SubMapId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SubMapGroup implements Comparable {

    private String name;
    private Boolean enabled;
    private List<SubMapId> subMapIds;

    public SubMapGroup(String name) {
        this.name = name;
        enabled = true;
        subMapIds = new ArrayList<SubMapId>();
    }

    public SubMapGroup(String name, Boolean enabled) {
        this.name = name;
        this.enabled = enabled;
        subMapIds = new ArrayList<SubMapId>();
    }

    public SubMapGroup(String name, Boolean enabled, List<SubMapId> subMapIds) {
        this.name = name;
        this.enabled = enabled;
        this.subMapIds = subMapIds;
    }

    public static SubMapGroup parse(JsonReader reader) throws IOException, SLJsonProcessingException {
        String name = null;
        Boolean enabled = null;
        List<SubMapId> subMapIds = null;

        int loopCount = 0;
        // bounds the number of fields read from one object
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            // The check runs before each field, so up to 1000 fields are accepted and the 1001st
            // fails.
            if (loopCount++ >= 1000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            String name2 = reader.getCurrentName();
            // Moves from the field name to its value token, which the branches below then read.
            reader.nextToken();
            if ("name".equals(name2)) {
                name = reader.getText();
            } else if ("enabled".equals(name2)) {
                enabled = reader.getBooleanValue();
            } else if ("subMapIds".equals(name2)) {
                subMapIds = new ArrayList<SubMapId>();
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    subMapIds.add(new SubMapId(reader.getText()));
                }
            } else if (reader.getCurrentToken() != null) {
                reader.skipChildren();
            }
        }

        // Checks for mandatory fields
        if (name == null) {
            throw new SLMissingJsonFieldException("name object is missing");
        }
        if (enabled == null) {
            throw new SLMissingJsonFieldException("enabled object is missing");
        }
        if (subMapIds == null) {
            throw new SLMissingJsonFieldException("subMapIds object is missing");
        }

        return new SubMapGroup(name, enabled, subMapIds);
    }

    private int compareNatural(SubMapGroup group) {
        int comp = 0;
        if (name != null && group.name != null) {
            // should match word + digits
            String selfName = this.name.replaceAll("(\\d+)$", "");
            String selfNumber = this.name.replace(selfName, "");

            String targetName = group.name.replaceAll("(\\d+)$", "");
            String targetNumber = group.name.replace(targetName, "");

            if (selfName.equals(targetName) && !selfNumber.equals("") && !targetNumber.equals("")) {
                // A trailing digit run too long for an int makes Integer.valueOf throw
                // NumberFormatException.
                comp = Integer.valueOf(selfNumber).compareTo(Integer.valueOf(targetNumber));
            } else {
                // normal comparision
                comp = this.name.compareTo(group.name);
            }
        } else {
            // A non-null name sorts before a null one, and two null names compare as equal.
            if (name != null) {
                comp = -1;
            } else if (group.name != null) {
                comp = 1;
            } else {
                comp = 0;
            }
        }
        return comp;
    }

    public int compareByName(SubMapGroup subMapGroup) {
        return compareNatural(subMapGroup);
    }

    public String getName() {
        return name;
    }

    protected void addSubMapId(SubMapId subMapId) {
        subMapIds.add(subMapId);
    }

    public void writeFields(JsonWriter writer) throws JsonWriteException, IOException {
        writer.writeField("name", name);
        writer.writeField("enabled", enabled.booleanValue());
        writer.writeArrayFieldStart("subMapIds");
        for (SubMapId subMapId : subMapIds) {
            writer.writeValue(subMapId.toString());
        }
        writer.writeEndArray();
    }

    public void writeJson(JsonWriter writer) throws JsonWriteException, IOException {
        writer.writeStartObject();
        writeFields(writer);
        writer.writeEndObject();
    }

    /**
     * The cast throws ClassCastException for any object that is not a SubMapGroup. Only names are
     * compared, so two groups with the same name compare as 0 even when equals says they differ.
     */
    @Override
    public int compareTo(Object o) {
        SubMapGroup other = (SubMapGroup)o;
        return compareByName(other);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o instanceof SubMapGroup) {
            SubMapGroup other = (SubMapGroup)o;
            // All three fields take part here, unlike in compareTo, which compares names only.
            return name.equals(other.name) && enabled.equals(other.enabled) && subMapIds.equals(other.subMapIds);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + enabled.hashCode();
        result = 31 * result + subMapIds.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SubMapGroup [name=" + name + ", enabled=" + enabled + ", subMapIds=" + subMapIds + "]";
    }

}
