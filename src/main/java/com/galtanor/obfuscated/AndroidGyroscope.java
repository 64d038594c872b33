/*
 * Tags a GyroMeasurement with the ANDROID_GYROSCOPE sensor type, either by wrapping an existing
 * measurement or from the time and three axis values. GyroscopeAdapter holds a
 * GyroMeasurementJsonAdapter and hands field writing, field reading and validation straight to it.
 * It then wraps the GyroMeasurement that the delegate builds in an AndroidGyroscope.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

/**
 * Container class for Android gyroscope data
 */
public class AndroidGyroscope extends GyroMeasurement implements SensorLogRecord {

    public static final SensorType TYPE = SensorType.ANDROID_GYROSCOPE;

    public AndroidGyroscope(GyroMeasurement measurement) {
        super(measurement);
    }

    public AndroidGyroscope(LogRecordTime logRecordTime, long timestamp, double gyroscopeX, double gyroscopeY, double gyroscopeZ) {
        super(logRecordTime, timestamp, gyroscopeX, gyroscopeY, gyroscopeZ);
    }

    @Override
    public SensorType getSensorType() {
        return TYPE;
    }

    /*------------------------------
       Adapter
    ------------------------------*/
    public static class GyroscopeAdapter extends JsonAdapter {

        public AndroidGyroscope build() throws SLIndoorLocationException {
            // Relies on the delegate having read and validated the fields; the result is wrapped
            // through the AndroidGyroscope(GyroMeasurement) constructor.
            return new AndroidGyroscope(delegate.build());
        }

        @Override
        public void write(JsonWriter jsonWriter, JsonSerializable jsonSerializable) throws JsonWriteException, IOException {
            // Any other JsonSerializable fails this cast with ClassCastException.
            write(jsonWriter, (AndroidGyroscope) jsonSerializable);
        }

        public void write(JsonWriter jsonWriter, AndroidGyroscope measurement) throws JsonWriteException, IOException {
            delegate.writeFields(jsonWriter, measurement);
        }

        @Override
        public boolean readField(String field, JsonReader jsonReader)
                throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            return delegate.readField(field, jsonReader);
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            delegate.validate();
        }

        @Override
        public JsonAdapter<AndroidGyroscope> createNew() {
            // A new adapter brings its own delegate, so fields read by one adapter never leak into
            // another.
            return new GyroscopeAdapter();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }

        private GyroMeasurement.GyroMeasurementJsonAdapter delegate = new GyroMeasurement.GyroMeasurementJsonAdapter();
    }

}
