/*
 * Immutable value type for a geographic zone: an id and name, a latitude and longitude, a float
 * radius, optional type and locationCode strings, the boolean flags isMonitored and isInside, and
 * optional lists of valid event types and tags. Equality and hashing cover all eleven properties,
 * comparing the floating-point values by bit pattern and treating the four optional properties
 * null-safely. The nested Builder collects values, and build() requires every non-optional
 * property before constructing an AutoValue_Geozone. The constructor itself rejects only a null id
 * or name, because the other required values are primitives.
 */
package com.dorvofen.locationmessaging.entities;

import android.support.annotation.Nullable;

import java.util.List;

@SuppressWarnings("all")
abstract class $AutoValue_Geozone extends Geozone {

    /**
     * Boxed Long yet required: the constructor throws on null, so id() never returns null.
     */
    private final Long id;
    private final String name;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String type;
    private final String locationCode;
    private final boolean isMonitored;
    private final boolean isInside;
    private final List<EventType> validEventTypes;
    private final List<String> tags;

    /**
     * Only id and name are checked here. Latitude, longitude, radius and the two flags are
     * primitives, and type, locationCode, validEventTypes and tags may be null.
     */
    $AutoValue_Geozone(
            Long id,
            String name,
            double latitude,
            double longitude,
            float radius,
            @Nullable String type,
            @Nullable String locationCode,
            boolean isMonitored,
            boolean isInside,
            @Nullable List<EventType> validEventTypes,
            @Nullable List<String> tags) {
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.type = type;
        this.locationCode = locationCode;
        this.isMonitored = isMonitored;
        this.isInside = isInside;
        this.validEventTypes = validEventTypes;
        this.tags = tags;
    }

    @Override
    public Long id() {
        return id;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public double latitude() {
        return latitude;
    }

    @Override
    public double longitude() {
        return longitude;
    }

    @Override
    public float radius() {
        return radius;
    }

    @Nullable
    @Override
    public String type() {
        return type;
    }

    @Nullable
    @Override
    public String locationCode() {
        return locationCode;
    }

    @Override
    public boolean isMonitored() {
        return isMonitored;
    }

    @Override
    public boolean isInside() {
        return isInside;
    }

    @Nullable
    @Override
    public List<EventType> validEventTypes() {
        return validEventTypes;
    }

    @Nullable
    @Override
    public List<String> tags() {
        return tags;
    }

    @Override
    public String toString() {
        return "Geozone{"
                + "id=" + id + ", "
                + "name=" + name + ", "
                + "latitude=" + latitude + ", "
                + "longitude=" + longitude + ", "
                + "radius=" + radius + ", "
                + "type=" + type + ", "
                + "locationCode=" + locationCode + ", "
                + "isMonitored=" + isMonitored + ", "
                + "isInside=" + isInside + ", "
                + "validEventTypes=" + validEventTypes + ", "
                + "tags=" + tags
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Geozone) {
            Geozone that = (Geozone) o;
            // Accepts any Geozone and reads it through its accessors. Latitude, longitude and
            // radius are compared by bit pattern rather than with ==, so two NaN values count as
            // equal while 0.0 and -0.0 do not; this keeps equals consistent with hashCode. The
            // optional strings and lists compare equal when both are null.
            return (this.id.equals(that.id()))
                    && (this.name.equals(that.name()))
                    && (Double.doubleToLongBits(this.latitude) == Double.doubleToLongBits(that.latitude()))
                    && (Double.doubleToLongBits(this.longitude) == Double.doubleToLongBits(that.longitude()))
                    && (Float.floatToIntBits(this.radius) == Float.floatToIntBits(that.radius()))
                    && (this.type == null ? that.type() == null : this.type.equals(that.type()))
                    && (this.locationCode == null ? that.locationCode() == null : this.locationCode.equals(that.locationCode()))
                    && (this.isMonitored == that.isMonitored())
                    && (this.isInside == that.isInside())
                    && (this.validEventTypes == null ? that.validEventTypes() == null : this.validEventTypes.equals(that.validEventTypes()))
                    && (this.tags == null ? that.tags() == null : this.tags.equals(that.tags()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same multiply-by-1000003-then-XOR scheme, and each optional property
        // contributes 0 when null.
        int h = 1;
        h *= 1000003;
        h ^= this.id.hashCode();
        h *= 1000003;
        h ^= this.name.hashCode();
        h *= 1000003;
        // Hashes the coordinate from its bit pattern, folding the 64 bits into 32 as
        // Double.hashCode does, so values that are equal under equals hash alike.
        h ^= (Double.doubleToLongBits(this.latitude) >>> 32) ^ Double.doubleToLongBits(this.latitude);
        h *= 1000003;
        h ^= (Double.doubleToLongBits(this.longitude) >>> 32) ^ Double.doubleToLongBits(this.longitude);
        h *= 1000003;
        // The float's 32-bit pattern is used directly as its hash.
        h ^= Float.floatToIntBits(this.radius);
        h *= 1000003;
        h ^= (this.type == null) ? 0 : this.type.hashCode();
        h *= 1000003;
        h ^= (this.locationCode == null) ? 0 : this.locationCode.hashCode();
        h *= 1000003;
        h ^= this.isMonitored ? 1231 : 1237;
        h *= 1000003;
        h ^= this.isInside ? 1231 : 1237;
        h *= 1000003;
        h ^= (this.validEventTypes == null) ? 0 : this.validEventTypes.hashCode();
        h *= 1000003;
        h ^= (this.tags == null) ? 0 : this.tags.hashCode();
        return h;
    }

    static final class Builder extends Geozone.Builder {
        private Long id;
        private String name;
        /**
         * Primitive properties are boxed in the builder so build() can detect ones never set.
         */
        private Double latitude;
        private Double longitude;
        private Float radius;
        private String type;
        private String locationCode;
        private Boolean isMonitored;
        private Boolean isInside;
        private List<EventType> validEventTypes;
        private List<String> tags;
        Builder() {
        }
        /**
         * Copies all eleven properties, including nulls in the optional ones, so build() succeeds
         * at once on a copy.
         */
        Builder(Geozone source) {
            this.id = source.id();
            this.name = source.name();
            this.latitude = source.latitude();
            this.longitude = source.longitude();
            this.radius = source.radius();
            this.type = source.type();
            this.locationCode = source.locationCode();
            this.isMonitored = source.isMonitored();
            this.isInside = source.isInside();
            this.validEventTypes = source.validEventTypes();
            this.tags = source.tags();
        }
        /**
         * Accepts null, in which case build() reports id as missing.
         */
        @Override
        public Geozone.Builder id(Long id) {
            this.id = id;
            return this;
        }
        @Override
        public Geozone.Builder name(String name) {
            this.name = name;
            return this;
        }
        @Override
        public Geozone.Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }
        @Override
        public Geozone.Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }
        @Override
        public Geozone.Builder radius(float radius) {
            this.radius = radius;
            return this;
        }
        @Override
        public Geozone.Builder type(@Nullable String type) {
            this.type = type;
            return this;
        }
        @Override
        public Geozone.Builder locationCode(@Nullable String locationCode) {
            this.locationCode = locationCode;
            return this;
        }
        @Override
        public Geozone.Builder isMonitored(boolean isMonitored) {
            this.isMonitored = isMonitored;
            return this;
        }
        @Override
        public Geozone.Builder isInside(boolean isInside) {
            this.isInside = isInside;
            return this;
        }
        @Override
        public Geozone.Builder validEventTypes(@Nullable List<EventType> validEventTypes) {
            this.validEventTypes = validEventTypes;
            return this;
        }
        @Override
        public Geozone.Builder tags(@Nullable List<String> tags) {
            this.tags = tags;
            return this;
        }
        @Override
        public Geozone build() {
            // Checks the seven required properties; the four nullable ones are never reported.
            // Setting only id and name gives "Missing required properties: latitude longitude
            // radius isMonitored isInside".
            String missing = "";
            if (this.id == null) {
                missing += " id";
            }
            if (this.name == null) {
                missing += " name";
            }
            if (this.latitude == null) {
                missing += " latitude";
            }
            if (this.longitude == null) {
                missing += " longitude";
            }
            if (this.radius == null) {
                missing += " radius";
            }
            if (this.isMonitored == null) {
                missing += " isMonitored";
            }
            if (this.isInside == null) {
                missing += " isInside";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Primitive arguments are unboxed here, which cannot fail because the checks above
            // have already rejected any null among them.
            return new AutoValue_Geozone(
                    this.id,
                    this.name,
                    this.latitude,
                    this.longitude,
                    this.radius,
                    this.type,
                    this.locationCode,
                    this.isMonitored,
                    this.isInside,
                    this.validEventTypes,
                    this.tags);
        }
    }

}
