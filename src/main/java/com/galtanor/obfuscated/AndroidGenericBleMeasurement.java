/*
 * Holds one signal strength reading from a BLE advertiser identified by a name or service UUID,
 * together with its LogRecordTime and a frequency value. fromScanRecord builds one from raw scan
 * data, and the constructor swaps the beacon name for its SLBeaconName form when one exists. The
 * nested adapter writes the fields as JSON and reads them back, and validate requires all four
 * before build.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.Iterator;

public class AndroidGenericBleMeasurement implements SenionMeasurementMarker, SensorLogRecord {
    public static final SensorType TYPE = SensorType.ANDROID_GENERIC_BLE;

    private LogRecordTime logRecordTime;
    private AbstractBeaconName beaconId;
    private double rssi;
    private int frequency = -1;

    /**
     * If toSLBeaconName returns null, the name is kept as passed in. beaconName itself must be
     * non-null, since it is dereferenced before any check. The adapter's build goes through this
     * same conversion for names parsed from JSON.
     */
    public AndroidGenericBleMeasurement(LogRecordTime logRecordTime, AbstractBeaconName beaconName, double rssi, int frequency) {

        this.logRecordTime = logRecordTime;
        SLBeaconName slBeaconName = beaconName.toSLBeaconName();
        if (slBeaconName != null) {
            this.beaconId = slBeaconName;
        } else {
            this.beaconId = beaconName;
        }
        this.rssi = rssi;
        this.frequency = frequency;
    }

    public static AndroidGenericBleMeasurement fromScanRecord(BeaconData scanResult) {

        String advertisedServiceUUID = null;

        // The loop stops at the first NameElement or ServiceElement, whichever comes first, and
        // skips every other element with continue. With elements [flags, service X, name Y] the id
        // becomes X.
        Iterator<ScanElement> iterator = scanResult.getAdFields().getElements().iterator();
        while (iterator.hasNext()) {
            ScanElement field = iterator.next();
            if (field instanceof NameElement) {
                NameElement nameField = (NameElement) field;
                advertisedServiceUUID = nameField.getName();
            } else if (field instanceof ServiceElement) {
                ServiceElement nameField = (ServiceElement) field;
                advertisedServiceUUID = nameField.getUuid();
            } else {
                continue;
            }
            break;
        }

        if (advertisedServiceUUID != null) {
            // Frequency is fixed at -1 here. When neither element is present the method returns
            // null, so callers must check for it.
            return new AndroidGenericBleMeasurement(scanResult.getLogRecordTime(), new BeaconName(advertisedServiceUUID), scanResult.getRssi(), -1);
        } else {
            return null;
        }
    }

    @Override
    public SensorType getSensorType() {
        return TYPE;
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws JsonWriteException, IOException {
        new AndroidGenericBleMeasurementAdapter().write(jsonWriter, this);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public void write(JsonWriter jsonWriter) throws JsonWriteException, IOException {
        new AndroidGenericBleMeasurementAdapter().writeObject(jsonWriter, this);
    }

    public LogRecordTime getLogRecordTime() {
        return this.logRecordTime;
    }

    @Override
    public Double getFrequency() {
        return rssi;
    }

    @Override
    @Deprecated
    public Long getTimestamp() {
        // Reads receiveTimeNs from this measurement's LogRecordTime, so logRecordTime must be
        // non-null.
        return getLogRecordTime().receiveTimeNs;
    }

    @Override
    public QuantityType getRadioType() {
        // Both the radio type and the identity come from beaconId, which the constructor may have
        // converted to an SLBeaconName.
        return beaconId.getType();
    }

    @Override
    public BeaconIdentifier getIdentity() {
        return beaconId;
    }

    public String getIdString() {
        return beaconId.asString();
    }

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
        AndroidGenericBleMeasurement other = (AndroidGenericBleMeasurement) obj;

        if ("[BLE]" == null) {
            if ("[BLE]" != null) {
                return false;
            }
        } else if (!"[BLE]".equals("[BLE]")) {
            return false;
        }

        // Beyond the fixed label, equality needs frequency, beaconId, logRecordTime and rssi to
        // match. rssi is compared by bit pattern, so NaN equals NaN but 0.0 and -0.0 differ.
        if (frequency != other.frequency) {
            return false;
        }
        if (beaconId == null) {
            if (other.beaconId != null) {
                return false;
            }
        } else if (!beaconId.equals(other.beaconId)) {
            return false;
        }
        if (logRecordTime == null) {
            if (other.logRecordTime != null) {
                return false;
            }
        } else if (!logRecordTime.equals(other.logRecordTime)) {
            return false;
        }
        if (Double.doubleToLongBits(rssi) != Double.doubleToLongBits(other.rssi)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        result = prime * result + (("[BLE]" == null) ? 0 : "[BLE]".hashCode());

        // Folds in the fields equals compares, so equal measurements hash alike. The 64 rssi bits
        // are reduced to 32 by xoring the upper and lower halves.
        result = prime * result + frequency;
        result = prime * result + ((beaconId == null) ? 0 : beaconId.hashCode());
        result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
        long temp;
        temp = Double.doubleToLongBits(rssi);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "AndroidGenericBleMeasurement [" +
                "logRecordTime=" + logRecordTime + ", " +
                "id=" + beaconId + ", " +
                "rssi=" + rssi + ", " +
                "frequency=" + frequency + ", " +
                "capabilities=[BLE]"
                + "]";
    }

    /*------------------------------
       Adapter
     ------------------------------*/

    public static class AndroidGenericBleMeasurementAdapter extends JsonAdapter {

        public AndroidGenericBleMeasurement build() throws SLIndoorLocationException {
            // Unboxes rssi and frequency, so it throws NullPointerException unless validate has
            // confirmed both were read.
            return new AndroidGenericBleMeasurement(logRecordTime, beaconId, rssi, frequency);
        }

        @Override
        public void write(JsonWriter jsonWriter, JsonSerializable jsonSerializable) throws JsonWriteException, IOException {
            write(jsonWriter, (AndroidGenericBleMeasurement) jsonSerializable);
        }


        public void write(JsonWriter jsonWriter, AndroidGenericBleMeasurement measurement) throws JsonWriteException, IOException {
            jsonWriter.writeObjectFieldStart("logRecordTime");
            new LogRecordTime.LogRecordTimeAdapter().writeRecord(jsonWriter, measurement.logRecordTime);
            jsonWriter.writeEndObject();
            // The id is stored as its asString text and parsed back with AbstractBeaconName.parse.
            // This method writes fields only; the measurement's own write goes through writeObject
            // instead.
            jsonWriter.writeStringField("id", measurement.beaconId.asString());
            jsonWriter.writeDoubleField("rssi", measurement.rssi);
            jsonWriter.writeIntField("frequency", measurement.frequency);
        }

        @Override
        public JsonAdapter<AndroidGenericBleMeasurement> createNew() {
            return new AndroidGenericBleMeasurementAdapter();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }

        @Override
        public boolean readField(String field, JsonReader jsonReader) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if ("logRecordTime".equals(field)) {
                logRecordTime = (LogRecordTime) new LogRecordTime.LogRecordTimeAdapter().read(jsonReader);
            } else if ("id".equals(field)) {
                // Takes the text of the reader's current token as the id.
                beaconId = AbstractBeaconName.parse(jsonReader.getText());
            } else if ("rssi".equals(field)) {
                rssi = jsonReader.getDoubleValue();
            } else if ("frequency".equals(field)) {
                frequency = jsonReader.getIntValue();
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            // All four fields are required. The Double and Integer holders stay null until read,
            // so a missing rssi or frequency is told apart from a read value of zero.
            if (beaconId == null) {
                throw new SLMissingJsonFieldException("id object is missing");

            }
            if (rssi == null) {
                throw new SLMissingJsonFieldException("rssi field is missing");
            }
            if (frequency == null) {
                throw new SLMissingJsonFieldException("frequency field is missing");
            }
            if (logRecordTime == null) {
                throw new SLMissingJsonFieldException("logRecordTime field is missing");
            }
        }

        private AbstractBeaconName beaconId = null;
        private Double rssi = null;
        private Integer frequency = null;
        private LogRecordTime logRecordTime = null;
    }

}
