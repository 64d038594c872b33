/*
 * Represents one received beacon advertisement that carries a beacon message, with its receive
 * time, device address and signal strength, and converts it to and from JSON. Records come either
 * from a parsed scan through fromBeaconData, which picks the message element out of the
 * advertising fields, or from JSON through the nested adapter. The adapter collects fields in
 * readField and checks them in validate. Only after that does build assemble the measurement,
 * either from a complete senionMessageData object or from separate loose fields. Most getters
 * forward to the held message data, so that object must not be null.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.Comparator;

public class AndroidSenionBeaconMeasurement  implements Detection, MeasurementSource, SensorLogRecord {

    public static final SensorType TYPE = SensorType.ANDROID_SENIONBEACON;

    /**
     * Orders measurements by the value of their message's sensor info, not by logRecordTime.
     */
    public static Comparator<AndroidSenionBeaconMeasurement> BY_TIME = new Comparator<AndroidSenionBeaconMeasurement>() {
        @Override
        public int compare(AndroidSenionBeaconMeasurement o1, AndroidSenionBeaconMeasurement o2) {
            return o1.getSensorInfo().getValue().compareTo(o2.getSensorInfo().getValue());
        }
    };

    public static class AndroidSenionBeaconMeasurementJsonAdapter extends JsonAdapter {

        /**
         * Each field stays null until readField sees its key, which lets validate tell a missing
         * field from a present one.
         */
        private LogRecordTime logRecordTime = null;
        private String address = null;
        private SenionBeacon senionBeaconQuantity = null;
        private Double temperature = null;
        private Double voltage = null;
        private Double rssi = null;
        private Byte firmwareVersion = null;
        private BeaconMode beaconMode = null;
        private BeaconTxPower beaconTxPower = null;
        /**
         * Defaults to IWM_UNKNOWN instead of null, so a message built from loose fields still has
         * a status when the JSON omits iosWakeupMessageStatus; validate does not check this field.
         */
        private IbeaconMessageStatus iosWakeupMessageStatus = IbeaconMessageStatus.IWM_UNKNOWN;
        private SenionMessageData senionMessageData = null;

        public AndroidSenionBeaconMeasurement build() throws SLIndoorLocationException {
            // A complete senionMessageData read from JSON takes priority, and the loose fields are
            // used only when it is absent. Call validate first: otherwise
            // senionBeaconQuantity.getId() throws on a null beacon, and a null rssi fails unboxing
            // at the constructor call below.
            if (senionMessageData == null) {
                senionMessageData = new SenionMessageData(senionBeaconQuantity.getId(), voltage, temperature, firmwareVersion, beaconTxPower, beaconMode, iosWakeupMessageStatus);
            }
            return new AndroidSenionBeaconMeasurement(logRecordTime, address, rssi, senionMessageData);
        }

        @Override
        public void write(JsonWriter writer, JsonSerializable entity) throws JsonWriteException, IOException {
            writeMeasurement(writer, (AndroidSenionBeaconMeasurement) entity);
        }

        /**
         * Writes only logRecordTime, address, rssi and the nested senionMessageData object, never
         * the loose fields, so the output has the shape that build prefers.
         */
        public void writeMeasurement(JsonWriter writer, AndroidSenionBeaconMeasurement entity) throws JsonWriteException, IOException {
            writer.writeObjectFieldStart("logRecordTime");
            new LogRecordTime.LogRecordTimeAdapter().writeRecord(writer, entity.logRecordTime);
            writer.writeEndObject();

            writer.writeField("address", entity.address);
            writer.writeField("rssi", entity.rssi);

            writer.writeObjectFieldStart("senionMessageData");
                new SenionMessageData.SenionMessageDataJsonAdapter().write(writer, entity.senionMessageData);
            writer.writeEndObject();
        }

        @Override
        public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            // Returns true when the key was consumed, and false for any other key without reading
            // its value.
            if ("logRecordTime".equals(name)) {
                logRecordTime = (LogRecordTime) new LogRecordTime.LogRecordTimeAdapter().read(reader);
            } else if ("address".equals(name)) {
                address = reader.getText();
            } else if ("senionBeaconQuantityId".equals(name)) {
                senionBeaconQuantity = (SenionBeacon) new SenionBeacon.JsonSerializer().read(reader);
            } else if ("temperature".equals(name)) {
                temperature = reader.getDoubleValue();
            } else if ("voltage".equals(name)) {
                voltage = reader.getDoubleValue();
            } else if ("firmwareVersion".equals(name)) {
                // The int is narrowed to a byte, so values outside -128..127 wrap; for example,
                // 200 becomes -56.
                firmwareVersion = (byte) reader.getIntValue();
            } else if ("rssi".equals(name)) {
                rssi = reader.getDoubleValue();
            } else if ("beaconMode".equals(name)) {
                beaconMode = BeaconMode.fromString(reader.getText());
            } else if ("beaconTxPower".equals(name)) {
                beaconTxPower = BeaconTxPower.fromString(reader.getText());
            } else if ("iosWakeupMessageStatus".equals(name)) {
                iosWakeupMessageStatus = IbeaconMessageStatus.fromString(reader.getText());
            } else if ("senionMessageData".equals(name)) {
                senionMessageData = new SenionMessageData.SenionMessageDataJsonAdapter().read(reader);
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            // Checks run in a fixed order and stop at the first missing field, so the message
            // names only one problem. The loose fields are required only when no nested
            // senionMessageData was read.
            if (logRecordTime == null) {
                throw new SLMissingJsonFieldException("logRecordTime field is missing");
            } else if (address == null) {
                throw new SLMissingJsonFieldException("address object is missing");
            } else if (rssi == null) {
                throw new SLMissingJsonFieldException("rssi field is missing");
            } else if (senionMessageData == null) {
                // without senionMessageData, the separate fields are needed to build it
                if (senionBeaconQuantity == null) {
                    throw new SLMissingJsonFieldException("senionBeaconQuantityId field is missing");
                } else if (temperature == null) {
                    throw new SLMissingJsonFieldException("temperature field is missing");
                } else if (voltage == null) {
                    throw new SLMissingJsonFieldException("voltage field is missing");
                } else if (firmwareVersion == null) {
                    throw new SLMissingJsonFieldException("firmwareVersion field is missing");
                } else if (beaconMode == null) {
                    throw new SLMissingJsonFieldException("beaconMode field is missing");
                } else if (beaconTxPower == null) {
                    // A missing transmit power is not an error. It is filled in here so that build
                    // sees BeaconTxPower.UNDEFINED instead of null, but only when every earlier
                    // loose field was present.
                    beaconTxPower = BeaconTxPower.UNDEFINED;
                }
            }
        }

        @Override
        public JsonAdapter<AndroidSenionBeaconMeasurement> createNew() {
            return new AndroidSenionBeaconMeasurementJsonAdapter();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }
    }

    private LogRecordTime logRecordTime;
    private String address;
    /**
     * Set only in the constructor, from the id of senionMessageData.
     */
    private SenionBeacon senionBeaconQuantity;
    private double rssi;

    private SenionMessageData senionMessageData;

    public static AndroidSenionBeaconMeasurement fromBeaconData(BeaconData beaconData) {
        SenionMessageData senionMessageData = null;

        // Takes the first element that is a SenionMessageData and ignores any later ones; returns
        // null when the advertisement carries none, so callers must check the result.
        for(ScanElement scanElement: beaconData.getAdFields().getElements()) {
            if (scanElement instanceof SenionMessageData) {
                senionMessageData = (SenionMessageData) scanElement;
                break;
            }
        }

        if (senionMessageData != null) {
            // The int rssi from BeaconData widens to double here.
            return new AndroidSenionBeaconMeasurement(beaconData.getLogRecordTime(), beaconData.getAddress(), beaconData.getRssi(), senionMessageData);
        } else {
            return null;
        }
    }

    public AndroidSenionBeaconMeasurement(LogRecordTime logRecordTime, String address, double rssi, SenionMessageData senionMessageData) {
        this.logRecordTime = logRecordTime;
        this.address = address;
        this.rssi = rssi;
        this.senionMessageData = senionMessageData;
        // senionMessageData must be non-null, because its id is read here to derive the beacon
        // quantity.
        this.senionBeaconQuantity = new SenionBeacon(senionMessageData.getId());
    }

    @Override
    public SensorType getSensorType() {
        return TYPE;
    }

    @Override
    public void serialize(JsonWriter writer) throws JsonWriteException, IOException {
        // serialize calls writeMeasurement directly and writes only the fields, while writeJson
        // below goes through the adapter's writeObject instead.
        new AndroidSenionBeaconMeasurementJsonAdapter().writeMeasurement(writer, this);
    }
    public void writeJson(JsonWriter writer) throws JsonWriteException, IOException {
        new AndroidSenionBeaconMeasurementJsonAdapter().writeObject(writer, this);
    }

    @Override
    public boolean isValid() {
        // Validity is decided entirely by the beacon mode carried in the message data.
        return senionMessageData.getMode().isValid();
    }

    @Override
    public QuantityType getRadioType() {
        return getIdentity().getType();
    }

    public LogRecordTime getLogRecordTime() {
        return logRecordTime;
    }

    @Override
    public Double getFrequency() {
        return rssi;
    }

    /**
     * @deprecated Use {@link #getLogRecordTime()} instead.
     */
    @Override
    @Deprecated
    public Long getTimestamp() {
        // Returns receiveTimeNs of logRecordTime, and throws a NullPointerException when
        // logRecordTime is null.
        return getLogRecordTime().receiveTimeNs;
    }

    @Override
    public BeaconIdentifier getIdentity() {
        // Builds a new SenionBeacon from the stored one on every call, so repeated calls return
        // distinct instances.
        return new SenionBeacon(senionBeaconQuantity);
    }

    public SenionBeacon getQuantity() {
        return senionBeaconQuantity;
    }

    @Override
    public boolean equals(Object exemplar) {
        if (this == exemplar) return true;
        if (exemplar == null || getClass() != exemplar.getClass()) return false;

        AndroidSenionBeaconMeasurement that = (AndroidSenionBeaconMeasurement) exemplar;

        // rssi is compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0, which
        // matches the bit-based hashing in hashCode.
        if (Double.compare(that.rssi, rssi) != 0) return false;
        if (logRecordTime != null ? !logRecordTime.equals(that.logRecordTime) : that.logRecordTime != null) return false;
        if (address != null ? !address.equals(that.address) : that.address != null) return false;
        if (senionBeaconQuantity != null ? !senionBeaconQuantity.equals(that.senionBeaconQuantity) : that.senionBeaconQuantity != null)
            return false;
        return senionMessageData != null ? senionMessageData.equals(that.senionMessageData) : that.senionMessageData == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Combines the same five fields that equals compares, multiplying by 31 at each step, so
        // equal measurements get equal hashes.
        result = logRecordTime != null ? logRecordTime.hashCode() : 0;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (senionBeaconQuantity != null ? senionBeaconQuantity.hashCode() : 0);
        temp = Double.doubleToLongBits(rssi);
        // Folds the 64-bit pattern of rssi into 32 bits by XORing its high half into its low half.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (senionMessageData != null ? senionMessageData.hashCode() : 0);
        return result;
    }

    public SensorInfo getSensorInfo() {
        return senionMessageData.getSensorInfo();
    }

    public double getFirstValue() { return senionMessageData.getFirstValue(); }

    public double getSecondValue() { return senionMessageData.getSecondValue(); }

    public byte getFlags() { return senionMessageData.getFlags(); }

    public BeaconMode getMode() { return senionMessageData.getMode(); }

    /**
     * Throws a NullPointerException when the message data's getWakeupMessage() returns null.
     */
    public IbeaconMessageStatus getWakeupStatus() { return senionMessageData.getWakeupMessage().getStatus(); }

    public SenionMessageData getSenionMessageData() {
        return senionMessageData;
    }

    @Override
    public String toString() {
        return "AndroidSenionBeaconMeasurement{" +
                "logRecordTime=" + logRecordTime +
                ", address='" + address + '\'' +
                ", senionBeaconQuantityId=" + senionBeaconQuantity +
                ", rssi=" + rssi +
                ", senionMessageData=" + senionMessageData +
                '}';
    }
}
