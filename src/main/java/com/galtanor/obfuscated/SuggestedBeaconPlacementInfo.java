/*
 * Describes one suggested beacon placement: a 3D location, a server update time, two version ids,
 * and the placement id that the container uses as its key. equals and hashCode cover all five
 * fields. The nested adapter fills fields from JSON by key and requires all five in validate. It
 * writes them back as bare fields of an object the caller has opened, with a raw newline after
 * each.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class SuggestedBeaconPlacementInfo implements JsonSerializable {

    protected SLCoordinate3D location;
    private Long serverUpdateTime;
    private String sliVersionId;
    private String slnrVersionId;
    private String suggestedPlacementId;

    public SuggestedBeaconPlacementInfo(SLCoordinate3D location,
                                        Long serverUpdateTime,
                                        String sliVersionId,
                                        String slnrVersionId,
                                        String suggestedPlacementId) {

        this.location = location;
        this.serverUpdateTime = serverUpdateTime;
        this.sliVersionId = sliVersionId;
        this.slnrVersionId = slnrVersionId;
        this.suggestedPlacementId = suggestedPlacementId;
    }

    /**
     * This value is the container's map key, and the container rejects a second placement that has
     * the same value.
     */
    public String getSuggestedPlacementId() {
        return suggestedPlacementId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        // Requires the exact same class, so a subclass instance never compares equal to this
        // class.
        if (getClass() != o.getClass())
            return false;
        SuggestedBeaconPlacementInfo other = (SuggestedBeaconPlacementInfo) o;
        if (location == null) {
            if (other.location != null)
                return false;
        } else if (!location.equals(other.location))
            return false;
        if (serverUpdateTime == null) {
            if (other.serverUpdateTime != null)
                return false;
        } else if (!serverUpdateTime.equals(other.serverUpdateTime))
            return false;
        if (sliVersionId == null) {
            if (other.sliVersionId != null)
                return false;
        } else if (!sliVersionId.equals(other.sliVersionId))
            return false;
        if (slnrVersionId == null) {
            if (other.slnrVersionId != null)
                return false;
        } else if (!slnrVersionId.equals(other.slnrVersionId))
            return false;
        if (suggestedPlacementId == null) {
            if (other.suggestedPlacementId != null)
                return false;
        } else if (!suggestedPlacementId.equals(other.suggestedPlacementId))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals checks, which keeps a container's hash code
        // consistent with container equality.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((location == null) ? 0 : location.hashCode());
        result = prime * result + ((serverUpdateTime == null) ? 0 : serverUpdateTime.hashCode());
        result = prime * result + ((sliVersionId == null) ? 0 : sliVersionId.hashCode());
        result = prime * result + ((slnrVersionId == null) ? 0 : slnrVersionId.hashCode());
        result = prime * result + ((suggestedPlacementId == null) ? 0 : suggestedPlacementId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SuggestedBeaconPlacementInfo [location=" + location + ", serverUpdateTime=" + serverUpdateTime + ", sliVersionId="
                + sliVersionId + ", slnrVersionId=" + slnrVersionId + ", suggestedPlacementId=" + suggestedPlacementId + "]";
    }

    public static class SuggestedBeaconPlacementInfoAdapter extends JsonAdapter {

        /**
         * Key names shared by readField, write and the validate messages, so changing one key
         * changes all three places together.
         */
        private static String LOCATION_KEY = "location";
        private static String SERVER_UPDATE_TIME_KEY = "serverUpdateTime";
        private static String SLI_VERSION_ID_KEY = "sliVersionId";
        private static String SLNR_VERSION_ID_KEY = "slnrVersionId";
        private static String SUGGESTED_PLACEMENT_ID_KEY = "suggestedPlacementId";

        /**
         * Per-record state filled by readField; a fresh adapter from newAdapter or createNew
         * starts with every field null.
         */
        private SLCoordinate3D location = null;
        private Long serverUpdateTime = null;
        private String sliVersionId = null;
        private String slnrVersionId = null;
        private String suggestedPlacementId = null;

        public SuggestedBeaconPlacementInfoAdapter() {
        }

        public SuggestedBeaconPlacementInfo build() throws SLIndoorLocationException {
            // Copies whatever fields are set without checking them; validate is the separate step
            // that rejects missing ones.
            return new SuggestedBeaconPlacementInfo(location,
                    serverUpdateTime,
                    sliVersionId,
                    slnrVersionId,
                    suggestedPlacementId);
        }

        public SuggestedBeaconPlacementInfoAdapter newAdapter() {
            return new SuggestedBeaconPlacementInfoAdapter();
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

            // Fails on the first missing field in declaration order and names its key in the
            // message.
            if (location == null) {
                throw new SLMissingJsonFieldException(LOCATION_KEY + " field is missing");
            }
            if (serverUpdateTime == null) {
                throw new SLMissingJsonFieldException(SERVER_UPDATE_TIME_KEY + " field is missing");
            }
            if (sliVersionId == null) {
                throw new SLMissingJsonFieldException(SLI_VERSION_ID_KEY + " field is missing");
            }
            if (slnrVersionId == null) {
                throw new SLMissingJsonFieldException(SLNR_VERSION_ID_KEY + " field is missing");
            }
            if (suggestedPlacementId == null) {
                throw new SLMissingJsonFieldException(SUGGESTED_PLACEMENT_ID_KEY + " field is missing");
            }
        }

        @Override
        public boolean readField(String fieldName, JsonReader reader)
                throws JsonParseException, IOException, SLIndoorLocationException {
            // Location is parsed by SLCoordinate3D.fromJson from the reader, the time is read as a
            // long and the three ids as text. Any other key returns false and changes no field.
            if (LOCATION_KEY.equals(fieldName)) {
                location = SLCoordinate3D.fromJson(reader);
            } else if (SERVER_UPDATE_TIME_KEY.equals(fieldName)) {
                serverUpdateTime = reader.getLongValue();
            } else if (SLI_VERSION_ID_KEY.equals(fieldName)) {
                sliVersionId = reader.getText();
            } else if (SLNR_VERSION_ID_KEY.equals(fieldName)) {
                slnrVersionId = reader.getText();
            } else if (SUGGESTED_PLACEMENT_ID_KEY.equals(fieldName)) {
                suggestedPlacementId = reader.getText();
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void write(JsonWriter writer, JsonSerializable object)
                throws JsonWriteException, IOException {
            write(writer, (SuggestedBeaconPlacementInfo) object);
        }

        public void write(JsonWriter writer, SuggestedBeaconPlacementInfo suggestedBeaconPlacementInfo)
                throws JsonWriteException, IOException {
            // LOCATION_KEY
            writer.writeObjectFieldStart(LOCATION_KEY);
            // location must be non-null because serialize is called on it directly; its content is
            // written inside an object opened under the location key.
            suggestedBeaconPlacementInfo.location.serialize(writer);
            writer.writeEndObject();
            // These raw newlines only add line breaks between the fields of the output.
            writer.writeRaw("\n");
            // SERVER_UPDATE_TIME_KEY
            if (suggestedBeaconPlacementInfo.serverUpdateTime == null) {
                // A null update time is written as -1 instead of being left out, so the key is
                // always present in the output.
                writer.writeNumberField(SERVER_UPDATE_TIME_KEY, -1);
            } else {
                writer.writeNumberField(SERVER_UPDATE_TIME_KEY, suggestedBeaconPlacementInfo.serverUpdateTime);
            }
            writer.writeRaw("\n");
            // SLI_VERSION_ID_KEY
            if (suggestedBeaconPlacementInfo.sliVersionId == null) {
                // A null version id is written as an empty string for the same reason, so the key
                // is always present.
                writer.writeStringField(SLI_VERSION_ID_KEY, "");
            } else {
                writer.writeStringField(SLI_VERSION_ID_KEY, suggestedBeaconPlacementInfo.sliVersionId);
            }
            writer.writeRaw("\n");
            // SLNR_VERSION_ID_KEY
            if (suggestedBeaconPlacementInfo.slnrVersionId == null) {
                writer.writeStringField(SLNR_VERSION_ID_KEY, "");
            } else {
                writer.writeStringField(SLNR_VERSION_ID_KEY, suggestedBeaconPlacementInfo.slnrVersionId);
            }
            writer.writeRaw("\n");
            // SUGGESTED_PLACEMENT_ID_KEY
            writer.writeStringField(SUGGESTED_PLACEMENT_ID_KEY, suggestedBeaconPlacementInfo.suggestedPlacementId);
            writer.writeRaw("\n");
        }
    }
}
