/*
 * Records one iBeacon sighting: the BeaconId, received signal strength, advertised transmit power,
 * a frequency value and the LogRecordTime. fromScanRecord extracts it from raw scan data using the
 * first iBeacon element. The nested adapter writes the five fields as JSON and reads them back by
 * name, and validate requires every one before build.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.Iterator;

public class AndroidIbeaconMeasurement implements SensorMeasurement, SensorLogRecord {
    public static final SensorType TYPE = SensorType.ANDROID_IBEACON;

    private LogRecordTime logRecordTime;
    private BeaconId beaconId;
    private double rssi;
    private int txPower;
    private int frequency = -1;

    public AndroidIbeaconMeasurement(LogRecordTime logRecordTime, BeaconId beaconId, double rssi, int txPower, int frequency) {
        this.logRecordTime = logRecordTime;
        this.beaconId = beaconId;
        this.rssi = rssi;
        this.txPower = txPower;
        this.frequency = frequency;
    }

    public static AndroidIbeaconMeasurement fromScanRecord(BeaconData scanResult) {

        IBeaconElement iBeaconElement = null;

        AdFields advertisementFields = scanResult.getAdFields();

        // Only the first IBeaconElement is used, because the loop breaks on the first match.
        Iterator<ScanElement> iterator = advertisementFields.getElements().iterator();
        while (iterator.hasNext()) {
            ScanElement adField = iterator.next();
            if (adField instanceof IBeaconElement) {
                iBeaconElement = (IBeaconElement) adField;
                break;
            }
        }

        if (iBeaconElement != null) {
            // The BeaconId is formed from the proximity UUID value plus major and minor. rssi
            // comes from the scan record itself, txPower from the element, and frequency is set to
            // -1. Without an iBeacon element the method returns null.
            BeaconId beaconId = new BeaconId(iBeaconElement.getProximityUuid().getValue(), iBeaconElement.getMajor(), iBeaconElement.getMinor());
            return new AndroidIbeaconMeasurement(scanResult.getLogRecordTime(), beaconId, scanResult.getRssi(), iBeaconElement.getTxPower(), -1);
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
        new AndroidIbeaconMeasurementAdapter().write(jsonWriter, this);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public void write(JsonWriter jsonWriter) throws JsonWriteException, IOException {
        new AndroidIbeaconMeasurementAdapter().writeObject(jsonWriter, this);
    }

    public LogRecordTime getLogRecordTime() {
        return this.logRecordTime;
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
        // Both the radio type and the identity come straight from beaconId, so a measurement built
        // with a null id throws here.
        return beaconId.getType();
    }

    @Override
    public BeaconIdentifier getIdentity() {
        return beaconId;
    }

    @Override
    public Double getFrequency() {
        return rssi;
    }

    public BeaconId getBeaconId() {
        return beaconId;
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
        AndroidIbeaconMeasurement other = (AndroidIbeaconMeasurement) obj;
        // Beyond the fixed label, equality needs beaconId, frequency, logRecordTime, rssi and
        // txPower to match. rssi is compared by bit pattern, so NaN matches NaN while 0.0 differs
        // from -0.0.
        if (beaconId == null) {
            if (other.beaconId != null) {
                return false;
            }
        } else if (!beaconId.equals(other.beaconId)) {
            return false;
        }
        if ("[BLE,iBeacon]" == null) {
            if ("[BLE,iBeacon]" != null) {
                return false;
            }
        } else if (!"[BLE,iBeacon]".equals("[BLE,iBeacon]")) {
            return false;
        }
        if (frequency != other.frequency) {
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
        if (txPower != other.txPower) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds in the same fields equals compares, so equal measurements hash alike. The rssi
        // double becomes an int by xoring its high and low 32 bits.
        result = prime * result + ((beaconId == null) ? 0 : beaconId.hashCode());
        result = prime * result + (("[BLE,iBeacon]" == null) ? 0 : "[BLE,iBeacon]".hashCode());
        result = prime * result + frequency;
        result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
        long temp;
        temp = Double.doubleToLongBits(rssi);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + txPower;
        return result;
    }

    @Override
    public String toString() {
        return "AndroidIbeaconMeasurement [" +
                "logRecordTime=" + logRecordTime + ", " +
                "beaconId=" + beaconId + ", " +
                "rssi=" + rssi + ", " +
                "txPower=" + txPower + ", " +
                "frequency=" + frequency + ", " +
                "capabilities=[BLE,iBeacon]"
                + "]";
    }



    /*------------------------------
           Json Adapter
    ------------------------------*/

    public static class AndroidIbeaconMeasurementAdapter extends JsonAdapter {

        public AndroidIbeaconMeasurement build() throws SLIndoorLocationException {
            // Unboxes rssi, txPower and frequency, so validate must pass first; otherwise a
            // missing field ends in NullPointerException.
            return new AndroidIbeaconMeasurement(logRecordTime, beaconId, rssi, txPower, frequency);
        }

        @Override
        public void write(JsonWriter jsonWriter, JsonSerializable jsonSerializable) throws JsonWriteException, IOException {
            write(jsonWriter, (AndroidIbeaconMeasurement) jsonSerializable);
        }


        public void write(JsonWriter jsonWriter, AndroidIbeaconMeasurement measurement) throws JsonWriteException, IOException {
            // Writes fields only, in this order: logRecordTime object, beaconId object, rssi,
            // txPower, frequency. BeaconId.Serializer handles the id on both the write and read
            // sides.
            jsonWriter.writeObjectFieldStart("logRecordTime");
            new LogRecordTime.LogRecordTimeAdapter().writeRecord(jsonWriter, measurement.logRecordTime);
            jsonWriter.writeEndObject();
            jsonWriter.writeObjectFieldStart("beaconId");
            new BeaconId.Serializer().writeBeaconId(jsonWriter, measurement.beaconId);
            jsonWriter.writeEndObject();
            jsonWriter.writeDoubleField("rssi", measurement.rssi);
            jsonWriter.writeIntField("txPower", measurement.txPower);
            jsonWriter.writeIntField("frequency", measurement.frequency);
        }

        @Override
        public JsonAdapter<AndroidIbeaconMeasurement> createNew() {
            return new AndroidIbeaconMeasurementAdapter();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }

        @Override
        public boolean readField(String field, JsonReader jsonReader) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            // Fields are matched by name, so input order is free and a repeated field keeps its
            // last value; any other name returns false.
            if ("logRecordTime".equals(field)) {
                logRecordTime = (LogRecordTime) new LogRecordTime.LogRecordTimeAdapter().read(jsonReader);
            } else if ("beaconId".equals(field)) {
                beaconId = new BeaconId.Serializer().read(jsonReader);
            } else if ("rssi".equals(field)) {
                rssi = jsonReader.getDoubleValue();
            } else if ("txPower".equals(field)) {
                txPower = jsonReader.getIntValue();
            } else if ("frequency".equals(field)) {
                frequency = jsonReader.getIntValue();
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            // Each of the five fields must have been read. The holders stay null until then, so a
            // value of zero read from JSON still passes.
            if (beaconId == null) {
                throw new SLMissingJsonFieldException("beaconId object is missing");
            }
            if (rssi == null) {
                throw new SLMissingJsonFieldException("rssi field is missing");
            }
            if (txPower == null) {
                throw new SLMissingJsonFieldException("txPower field is missing");
            }
            if (frequency == null) {
                throw new SLMissingJsonFieldException("frequency field is missing");
            }
            if (logRecordTime == null) {
                throw new SLMissingJsonFieldException("logRecordTime field is missing");
            }
        }

        private BeaconId beaconId = null;
        private Double rssi = null;
        private Integer txPower = null;
        private Integer frequency = null;
        private LogRecordTime logRecordTime = null;
    }

}
