/*
 * Collects suggested beacon placements keyed by placement id, keeps them in insertion order and
 * refuses a second entry whose id is already present. The nested adapter reads a JSON array of
 * placements through the SuggestedBeaconPlacementInfo adapter and builds the container by adding
 * each one in turn, so a repeated id in the input makes build throw. It writes the placements back
 * as an array of objects in the same order.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SuggestedBeaconPlacementContainer implements JsonSerializable {

    /**
     * LinkedHashMap keeps the order beacons were added, which getBeacons and the written array
     * follow. equals still compares it as a map, so two containers holding the same entries in a
     * different order are equal.
     */
    private Map<String, SuggestedBeaconPlacementInfo> beacons = new LinkedHashMap<>();

    public SuggestedBeaconPlacementContainer() {
    }

    private SuggestedBeaconPlacementContainer(List<SuggestedBeaconPlacementInfo> beacons) throws SLIndoorLocationException {
        for (SuggestedBeaconPlacementInfo beacon : beacons) {
            addBeacon(beacon);
        }
    }

    public List<SuggestedBeaconPlacementInfo> getBeacons() {
        // Builds a fresh list on each call, holding the same placement objects in insertion order.
        return new ArrayList<>(beacons.values());
    }

    public void addBeacon(SuggestedBeaconPlacementInfo beaconInfo) throws SLIndoorLocationException {
        String beaconId = beaconInfo.getSuggestedPlacementId();
        // A duplicate id raises an exception instead of replacing the earlier entry.
        if(beacons.containsKey(beaconId)) {
            throw new SLIndoorLocationException("Cannot add beacon since beaconId already exist.");
        }
        beacons.put(beaconId, beaconInfo);
    }

    public boolean isEmpty() {
        return beacons.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SuggestedBeaconPlacementContainer other = (SuggestedBeaconPlacementContainer) obj;
        if (beacons == null) {
            if (other.beacons != null)
                return false;
        } else if (!beacons.equals(other.beacons))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((beacons == null) ? 0 : beacons.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SuggestedBeaconPlacementContainer [suggestedBeaconPlacements=" + beacons + "]";
    }

    public static class SuggestedBeaconPlacementContainerAdapter extends JsonAdapter {

        /**
         * Stays null until a beacons field is read, which validate reports as missing; an empty
         * array gives an empty list and therefore an empty container.
         */
        List<SuggestedBeaconPlacementInfo> beacons = null;

        public SuggestedBeaconPlacementContainer build() throws SLIndoorLocationException {
            // Goes through addBeacon, so build throws if two placements read from the input share
            // an id.
            return new SuggestedBeaconPlacementContainer(beacons);
        }

        public SuggestedBeaconPlacementContainerAdapter newAdapter() {
            return new SuggestedBeaconPlacementContainerAdapter();
        }

        @Override
        public JsonAdapter createNew() {
            return newAdapter();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }

        @Override
        public void validate() throws SLMissingJsonFieldException {
            if (beacons == null) {
                throw new SLMissingJsonFieldException("beacons field is missing");
            }
        }

        @Override
        public boolean readField(String fieldName, JsonReader reader)
                throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if ("beacons".equals(fieldName)) {
                beacons = new ArrayList<>();
                // Advances token by token until END_ARRAY and hands the reader to a new
                // SuggestedBeaconPlacementInfoAdapter for each element, keeping the elements in
                // array order.
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    SuggestedBeaconPlacementInfo beacon = (SuggestedBeaconPlacementInfo) new SuggestedBeaconPlacementInfo.SuggestedBeaconPlacementInfoAdapter().read(reader);
                    beacons.add(beacon);
                }
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void write(JsonWriter writer, JsonSerializable object)
                throws JsonWriteException, IOException {
            write(writer, (SuggestedBeaconPlacementContainer) object);
        }

        public void write(JsonWriter writer, SuggestedBeaconPlacementContainer suggestedBeaconPlacementContainer)
                throws JsonWriteException, IOException {

            final String arrayKey = "beacons";
            writer.writeArrayFieldStart(arrayKey);

            // Each placement's fields sit between writeStartObject and writeEndObject here because
            // the info adapter writes only bare fields. The raw newline before each object just
            // puts a line break into the output.
            for (SuggestedBeaconPlacementInfo beaconInfo : suggestedBeaconPlacementContainer.getBeacons()) {
                writer.writeRaw("\n");
                writer.writeStartObject();
                new SuggestedBeaconPlacementInfo.SuggestedBeaconPlacementInfoAdapter().write(writer, beaconInfo);
                writer.writeEndObject();
            }

            writer.writeEndArray();
        }

    }
}
