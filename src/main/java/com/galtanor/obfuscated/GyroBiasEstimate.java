/*
 * Adds the time of estimation to a gyroscope bias and serializes it as an optional logRecordTime
 * object followed by the bias's x, y and z fields. The adapter handles logRecordTime itself and
 * hands every other key, the validation and the axis writing to an inner GyroBias adapter. It then
 * builds the estimate from that adapter's result. The time is optional throughout: validate does
 * not require it, the writer skips it when null, and equals and hashCode both accept null.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

/**
 * Class that holds an estimate of the gyro bias.
 */
public class GyroBiasEstimate extends GyroBias {

    public static class GyroBiasEstimateJsonAdapter extends JsonAdapter {
        /**
         * Holds the x, y and z state; this adapter adds only the time.
         */
        private GyroBiasJsonAdapter gyroBiasAdapter = new GyroBiasJsonAdapter();
        private LogRecordTime logRecordTime = null;

        public GyroBiasEstimate build() throws SLIndoorLocationException {
            // Calls build on the inner adapter, so validate must have succeeded first, or a
            // missing axis throws on unboxing.
            return new GyroBiasEstimate(logRecordTime, gyroBiasAdapter.build());
        }

        @Override
        public String toJsonString(JsonSerializable serializable) throws JsonWriteException, IOException {
            // Casts to select the typed overload below; any argument that is not a
            // GyroBiasEstimate throws ClassCastException.
            return toJsonString((GyroBiasEstimate)serializable);
        }

        public String toJsonString(GyroBiasEstimate gyroBiasEstimate) throws IOException {
            return super.toJsonString(gyroBiasEstimate);
        }

        @Override
        public void write(JsonWriter writer, JsonSerializable entity) throws JsonWriteException, IOException {
            writeFields(writer, (GyroBiasEstimate)entity);
        }

        public void writeFields(JsonWriter writer, GyroBiasEstimate entity) throws JsonWriteException, IOException {

            // Omits the logRecordTime object entirely when the time is null, so the JSON then has
            // only the x, y and z fields.
            if (entity.logRecordTime != null) {
                writer.writeObjectFieldStart("logRecordTime");
                new LogRecordTime.LogRecordTimeAdapter().writeRecord(writer, entity.logRecordTime);
                writer.writeEndObject();
            }
            gyroBiasAdapter.writeFields(writer, entity);
        }

        @Override
        public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if ("logRecordTime".equals(name)) {
                logRecordTime = (LogRecordTime) new LogRecordTime.LogRecordTimeAdapter().read(reader);
            } else if (! gyroBiasAdapter.readField(name, reader)) { return false; }
            return true;
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            // Only the axes are required. A missing logRecordTime is accepted and builds an
            // estimate with a null time.
            gyroBiasAdapter.validate();
        }

        @Override
        public JsonAdapter<GyroBiasEstimate> createNew() {
            return new GyroBiasEstimateJsonAdapter();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }
    }


    /**
     * Public and final, but it may be null when the estimate was built from JSON without a time.
     */
    public final LogRecordTime logRecordTime;

    /**
     * Copy constructor
     *
     * @param other the object to copy
     */
    public GyroBiasEstimate(GyroBiasEstimate other) {
        super(other);
        logRecordTime = other.logRecordTime;
    }


    /**
     * Creates a new GyroBiasEstimate
     *
     * @param logRecordTime The time that the gyro bias was estimated.
     * @param x The bias around the x axis
     * @param y The bias around the y axis
     * @param z The bias around the z axis
     */
    public GyroBiasEstimate(LogRecordTime logRecordTime, double x, double y, double z) {
        super(x, y, z);
        this.logRecordTime = logRecordTime;
    }

    public GyroBiasEstimate(LogRecordTime logRecordTime, GyroBias gyroBias) {
        super(gyroBias);
        this.logRecordTime = logRecordTime;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // super.equals already checks for null, class and all three axes, so only the time is left
        // to compare.
        if (!super.equals(other)) {
            return false;
        }
        if (getClass() != other.getClass()) {
            return false;
        }
        GyroBiasEstimate otherEstimate = (GyroBiasEstimate) other;

        if (logRecordTime == null) {
            if (otherEstimate.logRecordTime != null) {
                return false;
            }
        } else if (!logRecordTime.equals(otherEstimate.logRecordTime)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Extends the parent hash with the time, using 0 for a null time.
        result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GyroBiasEstimate [logRecordTime=" + logRecordTime + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
