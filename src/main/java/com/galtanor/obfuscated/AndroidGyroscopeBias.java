/*
 * Tags a GyroBiasEstimate with the ANDROID_GYROSCOPE_BIAS sensor type so it can be logged as a
 * payload, and serializes it through GyroscopeBiasAdapter. The adapter keeps a
 * GyroBiasEstimateJsonAdapter and forwards writing, per-field reading and validation to it. build
 * wraps the estimate that the delegate produces in a new AndroidGyroscopeBias.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class AndroidGyroscopeBias extends GyroBiasEstimate implements LogRecordPayload {

    public static final SensorType TYPE = SensorType.ANDROID_GYROSCOPE_BIAS;

    public AndroidGyroscopeBias(GyroBiasEstimate estimate) {
        super(estimate);
    }

    @Override
    public SensorType getSensorType() {
        return TYPE;
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws JsonWriteException, IOException {
        // A fresh adapter is made per call; writing uses none of its read state.
        new GyroscopeBiasAdapter().write(jsonWriter, this);
    }

    /*------------------------------
     Adapter
    ------------------------------*/

    public static class GyroscopeBiasAdapter extends JsonAdapter {

        public AndroidGyroscopeBias build() throws SLIndoorLocationException {
            return new AndroidGyroscopeBias(delegate.build());
        }

        @Override
        public void write(JsonWriter jsonWriter, JsonSerializable jsonSerializable) throws JsonWriteException, IOException {
            // Any other JsonSerializable fails this cast with ClassCastException.
            write(jsonWriter, (AndroidGyroscopeBias) jsonSerializable);
        }

        public void write(JsonWriter jsonWriter, AndroidGyroscopeBias measurement) throws JsonWriteException, IOException {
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
        public JsonAdapter<AndroidGyroscopeBias> createNew() {
            return new GyroscopeBiasAdapter();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }

        /**
         * Each adapter owns one delegate, which collects the fields passed to readField until
         * build turns them into an estimate.
         */
        private GyroBiasEstimate.GyroBiasEstimateJsonAdapter delegate = new GyroBiasEstimate.GyroBiasEstimateJsonAdapter();
    }

}
