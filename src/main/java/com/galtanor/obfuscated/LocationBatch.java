/*
 * Groups the location records sent in one upload under a device session id and the device time of
 * sending, with equals and hashCode using all three fields. The nested adapter writes the records
 * as a JSON array by serializing each one with a LocationRecord adapter. It reads them back by
 * handing each array element to a fresh LocationRecord adapter, and build then assembles the
 * batch.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationBatch implements JsonSerializable {

    private String deviceSessionId;

    private Long sentDeviceTime;

    private List<LocationRecord> locationList;

    public LocationBatch(String deviceSessionId, Long sentDeviceTime, List<LocationRecord> locationList) {
        this.deviceSessionId = deviceSessionId;
        this.sentDeviceTime = sentDeviceTime;
        this.locationList = locationList;
    }

    public Long getSentDeviceTime() {
        return sentDeviceTime;
    }

    /**
     * The same reference counts as equal without further checks. Otherwise the classes must match
     * exactly, and the lists are compared with List.equals, so record order matters.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean result = true;
        if (this == obj) {

        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            final LocationBatch other = (LocationBatch) obj;
            if (this.deviceSessionId != null ? !this.deviceSessionId.equals(other.deviceSessionId) : other.deviceSessionId != null)
                return false;

            if (this.sentDeviceTime != null ? !this.sentDeviceTime.equals(other.sentDeviceTime) : other.sentDeviceTime != null)
                return false;

            if (this.locationList != null) {
                result = this.locationList.equals(other.locationList);
            } else if (other.locationList != null) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Starts at 0 rather than 1 but combines the same three fields as equals, so equal batches
        // hash alike.
        int result = 0;
        result = 31 * result + (this.deviceSessionId != null ? this.deviceSessionId.hashCode() : 0);
        result = 31 * result + (this.sentDeviceTime != null ? this.sentDeviceTime.hashCode() : 0);
        result = 31 * result + (this.locationList != null ? this.locationList.hashCode() : 0);
        return result;
    }

    public static class LocationBatchJsonAdapter extends JsonAdapter {

        String deviceSessionId = null;

        Long sentDeviceTime = null;

        /**
         * Starts empty rather than null, and validate does not check it, so a JSON object without
         * locationList builds a batch with no records.
         */
        List<LocationRecord> locationList = new ArrayList<>();

        public LocationBatchJsonAdapter() {
        }

        public LocationBatch build() throws SLIndoorLocationException {
            // The batch receives this adapter's list itself, not a copy.
            return new LocationBatch(deviceSessionId, sentDeviceTime, locationList);
        }

        @Override
        public void write(JsonWriter out, JsonSerializable value) throws JsonWriteException, IOException {
            writeValue(out, (LocationBatch) value);
        }

        public void writeValue(JsonWriter out, LocationBatch value) throws JsonWriteException, IOException {
            out.writeField("deviceSessionId", value.deviceSessionId);
            // Unboxing requires sentDeviceTime to be non-null here, or NullPointerException is
            // thrown.
            out.writeField("sentDeviceTime", value.sentDeviceTime.longValue());
            out.writeArrayFieldStart("locationList");
            // One record adapter is reused for every element of the array.
            LocationRecord.LocationRecordJsonAdapter adapter = new LocationRecord.LocationRecordJsonAdapter();
            for (LocationRecord locationRecord : value.locationList) {
                adapter.serialize(out, locationRecord);
            }
            out.writeEndArray();
        }

        @Override
        public boolean readField(String field, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if ("deviceSessionId".equals(field)) {
                this.deviceSessionId = reader.getText();
            } else if ("sentDeviceTime".equals(field)) {
                this.sentDeviceTime = reader.getLongValue();
            } else if ("locationList".equals(field)) {
                // Each nextToken call moves to the next element. Every element is read by a new
                // adapter, so no field carries over from the previous record.
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    LocationRecord next = (LocationRecord) new LocationRecord.LocationRecordJsonAdapter().read(reader);
                    locationList.add(next);
                }
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void validate() throws SLMissingJsonFieldException {
            // Only the id and the send time are required; an absent list is allowed.
            if (this.deviceSessionId == null) {
                throw new SLMissingJsonFieldException("deviceSessionId field is missing");
            }
            if (this.sentDeviceTime == null) {
                throw new SLMissingJsonFieldException("sentDeviceTime field is missing");
            }

        }


        public LocationBatchJsonAdapter newBuilder() {
            return new LocationBatchJsonAdapter();
        }

        @Override
        public JsonAdapter createNew() {
            return newBuilder();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }
    }


}
