/*
 * Holds one gyroscope reading: the record's log time, a sensor event time and the rate around each
 * of three axes, all fixed at construction. Besides plain and copy constructors, one constructor
 * derives a bias-corrected reading by subtracting a GyroBias from each axis. The nested adapter
 * reads the five fields from JSON and requires all of them in validate before build unboxes them.
 * It writes them back as a logRecordTime object followed by flat eventTime, x, y and z fields.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class GyroMeasurement implements JsonSerializable, Vector3 {

    public static class GyroMeasurementJsonAdapter extends JsonAdapter {
        /**
         * Boxed so that null can mark a field not yet read. build unboxes them and throws a
         * NullPointerException if validate was skipped.
         */
        private Long eventTime = null;
        private Double x = null;
        private Double y = null;
        private Double z = null;
        private LogRecordTime logRecordTime = null;

        public GyroMeasurement build() throws SLIndoorLocationException {
            return new GyroMeasurement(logRecordTime, eventTime, x, y, z);
        }

        @Override
        public void write(JsonWriter writer, JsonSerializable entity) throws JsonWriteException, IOException {
            writeFields(writer, (GyroMeasurement) entity);
        }

        /**
         * Writes fields without opening an enclosing object; serialize below uses this same
         * method, so both paths give identical output.
         */
        public void writeFields(JsonWriter writer, GyroMeasurement entity) throws JsonWriteException, IOException {
            writer.writeObjectFieldStart("logRecordTime");
            new LogRecordTime.LogRecordTimeAdapter().writeRecord(writer, entity.logRecordTime);
            writer.writeEndObject();
            writer.writeField("eventTime", entity.eventTime);
            writer.writeField("x", entity.x);
            writer.writeField("y", entity.y);
            writer.writeField("z", entity.z);
        }

        @Override
        public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if ("logRecordTime".equals(name)) {
                logRecordTime = (LogRecordTime) new LogRecordTime.LogRecordTimeAdapter().read(reader);
            } else if ("eventTime".equals(name)) {
                // eventTime is read as a long, unlike the axis values, which are doubles.
                eventTime = reader.getLongValue();
            } else if ("x".equals(name)) {
                x = reader.getDoubleValue();
            } else if ("y".equals(name)) {
                y = reader.getDoubleValue();
            } else if ("z".equals(name)) {
                z = reader.getDoubleValue();
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            // Reports only the first missing field, checking eventTime first and logRecordTime
            // last; the message for eventTime calls it "time".
            if (eventTime == null) {
                throw new SLMissingJsonFieldException("time field is missing");
            } else if (x == null) {
                throw new SLMissingJsonFieldException("x field is missing");
            } else if (y == null) {
                throw new SLMissingJsonFieldException("y field is missing");
            } else if (z == null) {
                throw new SLMissingJsonFieldException("z field is missing");
            } else if (logRecordTime == null) {
                throw new SLMissingJsonFieldException("logRecordTime field is missing");
            }
        }

        @Override
        public JsonAdapter<GyroMeasurement> createNew() {
            return new GyroMeasurementJsonAdapter();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }
    }

    /**
     * Protected while the other fields are public, so outside this package only subclasses can
     * read the time.
     */
    protected final LogRecordTime logRecordTime;
    public final long eventTime;
    public final double x;
    public final double y;
    public final double z;

    /**
     * Generate a new measurement based on the measurement and correcting for gyroscope bias.
     * <p>
     * If gyrobias is null, the original value is returned with a bias of [0,0,0]
     * <p>
     *
     * @param base     Measured values from which the bias is corrected
     * @param biasEsti Bias to subtract from measurement
     */
    public GyroMeasurement(GyroMeasurement base, GyroBias biasEsti) {
        // A null bias is replaced by a zero bias, which leaves the axes as they are. For example,
        // base x = 0.5 with bias x = 0.1 gives x = 0.4.
        final GyroBias biasFinal = biasEsti == null ? new GyroBias(0.0d, 0.0d, 0.0d) : biasEsti;
        // The time values are taken over unchanged; only the axes are corrected.
        logRecordTime = base.logRecordTime;
        eventTime = base.eventTime;
        x = base.x - biasFinal.getX();
        y = base.y - biasFinal.getY();
        z = base.z - biasFinal.getZ();
    }

    /**
     * eventTimeStamp is stored as eventTime; none of the arguments is checked.
     */
    public GyroMeasurement(LogRecordTime logRecordTime, long eventTimeStamp, double x, double y, double z) {
        super();
        this.logRecordTime = logRecordTime;
        this.eventTime = eventTimeStamp;
        this.x = x;
        this.y = y;
        this.z = z;
    }


    /**
     * Copy Constructor
     *
     * @param base Measurement to copy
     */
    public GyroMeasurement(GyroMeasurement base) {
        super();
        logRecordTime = base.logRecordTime;
        eventTime = base.eventTime;

        x = base.x;
        y = base.y;
        z = base.z;
    }


    /**
     * Writes the fields without an enclosing object start or end.
     */
    public void serialize(JsonWriter writer) throws JsonWriteException, IOException {
        new GyroMeasurementJsonAdapter().writeFields(writer, this);
    }

    /**
     * @return Returns the x axis of the gyro
     */
    @Override
    public double getX() {
        return x;
    }

    /**
     * @return Returns the y axis of the gyro
     */
    @Override
    public double getY() {
        return y;
    }

    /**
     * @return Returns the z axis of the gyro
     */
    @Override
    public double getZ() {
        return z;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        GyroMeasurement other = (GyroMeasurement) obj;

        // A null logRecordTime equals only another null one.
        if (logRecordTime == null) {
            if (other.logRecordTime != null) {
                return false;
            }
        } else if (!logRecordTime.equals(other.logRecordTime)) {
            return false;
        }

        if (eventTime != other.eventTime)
            return false;
        // Axes are compared by bit pattern, so NaN equals NaN and 0.0 differs from -0.0, matching
        // hashCode.
        if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
            return false;
        if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
            return false;
        if (Double.doubleToLongBits(z) != Double.doubleToLongBits(other.z))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int hash;

        // Starts from the time's hash, or 0 when it is null, and then adds 31. After that,
        // eventTime and the three axes are mixed in with the prime 31, each 64-bit value folded to
        // 32 bits by XORing its two halves.
        if (logRecordTime == null) {
            hash = 0;
        } else {
            hash = logRecordTime.hashCode();
        }

        hash += 31;
        // For eventTime = 1 the fold gives 1 ^ 0 = 1, so hash becomes 31 * hash + 1.
        hash = prime * hash + (int) (eventTime ^ (eventTime >>> 32));
        long temp;
        temp = Double.doubleToLongBits(x);
        hash = prime * hash + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(y);
        hash = prime * hash + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(z);
        hash = prime * hash + (int) (temp ^ (temp >>> 32));
        return hash;
    }

    @Override
    public String toString() {
        return "GyroMeasurement [logRecordTime=" + logRecordTime + ", time=" + eventTime + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }

}
