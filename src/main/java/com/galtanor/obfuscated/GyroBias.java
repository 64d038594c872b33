/*
 * Holds a gyroscope bias as three per-axis values and reads and writes them as flat x, y and z
 * JSON fields. The nested adapter collects the three values in readField, requires all of them in
 * validate, and then builds the object. equals and hashCode both work on the raw bit patterns of
 * the doubles, so they agree with each other.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class GyroBias implements JsonSerializable {

    public static class GyroBiasJsonAdapter extends JsonAdapter {
        /**
         * Boxed so that null marks a field that has not been read yet.
         */
        private Double x = null;
        private Double y = null;
        private Double z = null;

        public GyroBias build() throws SLIndoorLocationException {
            // Call validate first, because a null x, y or z fails unboxing here with a
            // NullPointerException.
            return new GyroBias(x, y, z);
        }

        @Override
        public void write(JsonWriter writer, JsonSerializable entity) throws JsonWriteException, IOException {
            writeFields(writer, (GyroBias) entity);
        }

        /**
         * Writes bare fields without opening an object, so an adapter such as GyroBiasEstimate's
         * can add its own fields around them.
         */
        public void writeFields(JsonWriter writer, GyroBias entity) throws JsonWriteException, IOException {
            writer.writeField("x", entity.x);
            writer.writeField("y", entity.y);
            writer.writeField("z", entity.z);
        }

        @Override
        public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if ("x".equals(name)) {
                x = reader.getDoubleValue();
            } else if ("y".equals(name)) {
                y = reader.getDoubleValue();
            } else if ("z".equals(name)) {
                z = reader.getDoubleValue();
            } else {
                // Unknown keys are reported with false and leave all state unchanged.
                return false;
            }
            return true;
        }

        @Override
        public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
            // Stops at the first missing axis, checking in x, y, z order.
            if (x == null) {
                throw new SLMissingJsonFieldException("x field is missing");
            } else if (y == null) {
                throw new SLMissingJsonFieldException("y field is missing");
            } else if (z == null) {
                throw new SLMissingJsonFieldException("z field is missing");
            }
        }

        @Override
        public JsonAdapter<GyroBias> createNew() {
            return new GyroBiasJsonAdapter();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }
    }

    /**
     * Protected and non-final, so subclasses can read them directly, as toString in
     * GyroBiasEstimate does.
     */
    protected double x;
    protected double y;
    protected double z;

    /**
     * Gyro bias around the x, y and z axes.
     *
     * @param x The x axis.
     * @param y The y axis.
     * @param z The z axis.
     */
    public GyroBias(double x, double y, double z) {
        super();
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Copy constructor. Creates a new GyroBias with the same values as the given
     * GyroBias
     *
     * @param gyroBiasEstimate the object to copy
     */
    public GyroBias(GyroBias gyroBiasEstimate) {
        // Copies the three primitive values, so the new object shares no state with the source.
        x = gyroBiasEstimate.x;
        y = gyroBiasEstimate.y;
        z = gyroBiasEstimate.z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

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
        GyroBias other = (GyroBias) obj;
        // Compares bit patterns instead of using ==, so NaN equals NaN and 0.0 differs from -0.0,
        // in line with hashCode.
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
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(x);
        // Each step folds the 64 bits of one axis into 32 by XORing the high and low halves, then
        // mixes the result in with the prime 31, starting from 1.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(y);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(z);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "GyroBias [x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
