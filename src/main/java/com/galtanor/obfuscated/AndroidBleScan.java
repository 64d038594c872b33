/*
 * Groups one Bluetooth Low Energy scan into three measurement lists (senion beacon, iBeacon and
 * generic BLE) under a single LogRecordTime. It exposes them both as separate lists and as one
 * indexed sequence of Detection objects. getDetection and getDetections walk the lists in the same
 * order, senion then generic then iBeacon, so position i means the same element in both. The
 * nested adapter converts the scan to and from JSON. readField fills the adapter's own copies of
 * the four fields, validate replaces absent lists with empty ones and requires logRecordTime, and
 * build then passes those fields to the constructor.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AndroidBleScan implements CopyableMeasurement, DetectionSet, SensorLogRecord {

    public static final SensorType TYPE = SensorType.ANDROID_BLE_SCAN;

    private LogRecordTime logRecordTime;
    private List<AndroidSenionBeaconMeasurement> senionBeaconMeasurements;
    private List<AndroidIbeaconMeasurement> iBeaconMeasurements;
    private List<AndroidGenericBleMeasurement> genericBleMeasurements;

    /**
     * Stores the three lists as given, without copying, so later changes to a caller's list show
     * through this scan. getDetection, isScanning, getDetections, copy and the adapter's write all
     * dereference the lists, so each must be non-null; only equals, hashCode and toString tolerate
     * null.
     */
    public AndroidBleScan(LogRecordTime logRecordTime, List<AndroidSenionBeaconMeasurement> senionBeaconMeasurements, List<AndroidIbeaconMeasurement> iBeaconMeasurements, List<AndroidGenericBleMeasurement> genericBleMeasurements) {
        this.logRecordTime = logRecordTime;
        this.senionBeaconMeasurements = senionBeaconMeasurements;
        this.iBeaconMeasurements = iBeaconMeasurements;
        this.genericBleMeasurements = genericBleMeasurements;
    }

    /**
     * Indexes run over the senion beacon, generic BLE and iBeacon measurements, in that order.
     */
    @Override
    public Detection getDetection(int index) {
        Detection detection;
        // Each branch subtracts the size of the list just skipped, turning the overall index into
        // a position in the next list. With 2 senion, 3 generic and 1 iBeacon measurements, index
        // 4 fails here, becomes 2, and returns the generic measurement at position 2. Index 6
        // becomes 4, then 1, which is past the single iBeacon entry.
        if (index >= 0 && index < this.senionBeaconMeasurements.size()) {
            detection = this.senionBeaconMeasurements.get(index);
        } else {
            index -= senionBeaconMeasurements.size();
            if (index >= 0 && index < this.genericBleMeasurements.size()) {
                detection = this.genericBleMeasurements.get(index);
            } else {
                index -= this.genericBleMeasurements.size();
                // A negative index also ends up here, because the subtractions only make it
                // smaller. So any index outside 0 to the total size minus one ends in
                // ArrayIndexOutOfBoundsException.
                if (index < 0 || index >= this.iBeaconMeasurements.size()) {
                    index -= this.iBeaconMeasurements.size();
                    throw new ArrayIndexOutOfBoundsException();
                }
                detection = this.iBeaconMeasurements.get(index);
            }
        }
        return detection;
    }

    @Override
    public SensorType getSensorType() {
        return TYPE;
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws JsonWriteException, IOException {
        new AndroidBleScanAdapter().write(jsonWriter, this);
    }

    /**
     * Get the type of the radio being scanned
     *
     * @return the radio type.
     */
    public RadioType getRadioType() {
        // With BLE returned here, isComplete yields false and isEmpty yields true for every scan,
        // unless a subclass overrides this method.
        return RadioType.BLE;
    }

    /**
     * @return true if the performed measurement is using WiFi, false otherwise.
     */
    @Override
    public boolean isComplete() {
        return getRadioType().equals(RadioType.WIFI);
    }

    /**
     * @return true if the performed measurement is using Bluetooth Low Energy, false otherwise.
     */
    @Override
    public boolean isEmpty() {
        return getRadioType().equals(RadioType.BLE);
    }

    /**
     * Make a copy of this object with unmodifiable views of the measurement lists.
     *
     * @return a copy of this object.
     */
    @Override
    public CopyableMeasurement copy() {
        // The time is rebuilt as a new LogRecordTime made from this one.
        // Collections.unmodifiableList gives read-only views backed by this scan's own lists, so
        // later changes to those lists still appear in the copy, and add or remove on the copy's
        // lists throws UnsupportedOperationException.
        return new AndroidBleScan(new LogRecordTime(this.logRecordTime),
                Collections.unmodifiableList(this.senionBeaconMeasurements),
                Collections.unmodifiableList(this.iBeaconMeasurements),
                Collections.unmodifiableList(this.genericBleMeasurements));
    }

    /*------------------------------
       Checks
     ------------------------------*/

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // All four fields are compared null-safely, and the lists use List.equals, so the same
        // measurements in a different order make two scans unequal.
        AndroidBleScan other = (AndroidBleScan) obj;
        if (this.genericBleMeasurements == null) {
            if (other.genericBleMeasurements != null) {
                return false;
            }
        } else if (!this.genericBleMeasurements.equals(other.genericBleMeasurements)) {
            return false;
        }
        if (this.iBeaconMeasurements == null) {
            if (other.iBeaconMeasurements != null) {
                return false;
            }
        } else if (!this.iBeaconMeasurements.equals(other.iBeaconMeasurements)) {
            return false;
        }
        if (this.logRecordTime == null) {
            if (other.logRecordTime != null) {
                return false;
            }
        } else if (!this.logRecordTime.equals(other.logRecordTime)) {
            return false;
        }
        if (this.senionBeaconMeasurements == null) {
            if (other.senionBeaconMeasurements != null) {
                return false;
            }
        } else if (!this.senionBeaconMeasurements.equals(other.senionBeaconMeasurements)) {
            return false;
        }
        return true;
    }

    /*------------------------------
       Getters
     ------------------------------*/

    @Override
    public LogRecordTime getLogRecordTime() {
        return logRecordTime;
    }

    @Override
    public boolean isScanning() {
        // True only when all three lists are empty; a single measurement of any kind makes it
        // false.
        return senionBeaconMeasurements.isEmpty() && iBeaconMeasurements.isEmpty() && genericBleMeasurements.isEmpty();
    }

    @Override
    public List<? extends Detection> getDetections() {
        // Fills a new ArrayList in the order getDetection uses, so getDetections().get(i) is the
        // same element as getDetection(i), and changing the returned list leaves this scan
        // untouched.
        List<Detection> measurements = new ArrayList<Detection>();
        measurements.addAll(senionBeaconMeasurements);
        measurements.addAll(genericBleMeasurements);
        measurements.addAll(iBeaconMeasurements);
        return measurements;
    }

    @Override
    public int hashCode() {
        // Mixes in the same four fields that equals compares, with null counting as 0, so equal
        // scans hash alike; list hashes depend on element order just as equals does.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((genericBleMeasurements == null) ? 0 : genericBleMeasurements.hashCode());
        result = prime * result
                + ((iBeaconMeasurements == null) ? 0 : iBeaconMeasurements.hashCode());
        result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
        result = prime * result + ((senionBeaconMeasurements == null) ? 0 : senionBeaconMeasurements.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AndroidBleScan ["
                + "logRecordTime=" + logRecordTime
                + ", senionBeaconMeasurements=" + senionBeaconMeasurements
                + ", iBeaconMeasurements=" + iBeaconMeasurements
                + ", genericBleMeasurements=" + genericBleMeasurements
                + "]";
    }

    /*------------------------------
      Adapter
    ------------------------------*/

    public static class AndroidBleScanAdapter extends JsonAdapter {

        /**
         * Uses whatever readField and validate left in the adapter's fields; skipping validate can
         * pass null lists, which the scan's own methods then dereference.
         */
        public AndroidBleScan build() throws SLIndoorLocationException {
            return new AndroidBleScan(logRecordTime, senionBeaconMeasurements, iBeaconMeasurements, genericBleMeasurements);
        }

        @Override
        public void write(JsonWriter jsonWriter, JsonSerializable jsonSerializable) throws JsonWriteException, IOException {
            // Any other JsonSerializable fails this cast with ClassCastException.
            write(jsonWriter, (AndroidBleScan) jsonSerializable);
        }

        public void write(JsonWriter jsonWriter, AndroidBleScan bleScan) throws JsonWriteException, IOException {
            // Emits only fields, with no enclosing braces: a logRecordTime object, then senion,
            // iBeacon and generic arrays in that order. This differs from the detection order used
            // by getDetection.
            jsonWriter.writeObjectFieldStart("logRecordTime");
            new LogRecordTime.LogRecordTimeAdapter().writeRecord(jsonWriter, bleScan.logRecordTime);
            jsonWriter.writeEndObject();

            jsonWriter.writeArrayFieldStart("senionBeaconMeasurements");
            for (AndroidSenionBeaconMeasurement measurement : bleScan.senionBeaconMeasurements) {
                measurement.writeJson(jsonWriter);
            }
            jsonWriter.writeEndArray();

            jsonWriter.writeArrayFieldStart("iBeaconMeasurements");
            for (AndroidIbeaconMeasurement measurement : bleScan.iBeaconMeasurements) {
                measurement.write(jsonWriter);
            }
            jsonWriter.writeEndArray();

            jsonWriter.writeArrayFieldStart("genericBleMeasurements");
            for (AndroidGenericBleMeasurement measurement : bleScan.genericBleMeasurements) {
                measurement.write(jsonWriter);
            }
            jsonWriter.writeEndArray();
        }

        @Override
        public JsonAdapter<AndroidBleScan> createNew() {
            // Each call returns an adapter whose fields are all null, so nothing read earlier
            // carries over.
            return new AndroidBleScanAdapter();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }

        @Override
        public boolean readField(String field, JsonReader jsonReader) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            // Fields are matched by name, so their order in the input does not matter. A repeated
            // field keeps the later value, and a repeated array field replaces the earlier list
            // rather than extending it. Any other name returns false with nothing read.
            if ("logRecordTime".equals(field)) {
                logRecordTime = (LogRecordTime) new LogRecordTime.LogRecordTimeAdapter().read(jsonReader);
            } else if ("senionBeaconMeasurements".equals(field)) {
                senionBeaconMeasurements = new ArrayList<AndroidSenionBeaconMeasurement>();
                // Each nextToken call advances one token; anything but the closing bracket goes to
                // the element adapter, so an empty array leaves an empty list.
                while (jsonReader.nextToken() != JsonToken.END_ARRAY) {
                    senionBeaconMeasurements.add((AndroidSenionBeaconMeasurement) new AndroidSenionBeaconMeasurement.AndroidSenionBeaconMeasurementJsonAdapter().read(jsonReader));
                }
            } else if ("iBeaconMeasurements".equals(field)) {
                iBeaconMeasurements = new ArrayList<AndroidIbeaconMeasurement>();
                while (jsonReader.nextToken() != JsonToken.END_ARRAY) {
                    iBeaconMeasurements.add((AndroidIbeaconMeasurement) new AndroidIbeaconMeasurement.AndroidIbeaconMeasurementAdapter().read(jsonReader));
                }
            } else if ("genericBleMeasurements".equals(field)) {
                genericBleMeasurements = new ArrayList<AndroidGenericBleMeasurement>();
                while (jsonReader.nextToken() != JsonToken.END_ARRAY) {
                    genericBleMeasurements.add((AndroidGenericBleMeasurement) new AndroidGenericBleMeasurement.AndroidGenericBleMeasurementAdapter().read(jsonReader));
                }
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            // The three arrays are optional: a missing one becomes an empty list, so build run
            // after validate never passes a null list.
            if (senionBeaconMeasurements == null) {
                senionBeaconMeasurements = new ArrayList<AndroidSenionBeaconMeasurement>();
            }
            if (iBeaconMeasurements == null) {
                iBeaconMeasurements = new ArrayList<AndroidIbeaconMeasurement>();
            }
            if (genericBleMeasurements == null) {
                genericBleMeasurements = new ArrayList<AndroidGenericBleMeasurement>();
            }

            // logRecordTime is the only required field; without it the read fails with
            // SLMissingJsonFieldException.
            if (logRecordTime == null) {
                throw new SLMissingJsonFieldException("logRecordTime field is missing");
            }
        }

        private LogRecordTime logRecordTime = null;
        private List<AndroidSenionBeaconMeasurement> senionBeaconMeasurements = null;
        private List<AndroidIbeaconMeasurement> iBeaconMeasurements = null;
        private List<AndroidGenericBleMeasurement> genericBleMeasurements = null;

    }
}
