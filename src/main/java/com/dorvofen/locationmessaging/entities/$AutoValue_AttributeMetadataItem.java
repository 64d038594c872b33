/*
 * Immutable value type for one attribute metadata entry: a name, its allowed values, an enabled
 * flag and an attribute type, with value-based equals, hashCode and toString. Instances come from
 * the nested Builder, whose build() checks that every property was set and then constructs an
 * AutoValue_AttributeMetadataItem. The constructor repeats the null checks, so no instance holds a
 * null reference.
 */
package com.dorvofen.locationmessaging.entities;

import java.util.List;

@SuppressWarnings("all")
abstract class $AutoValue_AttributeMetadataItem extends AttributeMetadataItem {

    private final String name;
    private final List<? extends Object> allowedValues;
    private final boolean enabled;
    private final String attributeType;

    /**
     * Throws NullPointerException naming the first null among name, allowedValues and
     * attributeType. The enabled flag is primitive and needs no check.
     */
    $AutoValue_AttributeMetadataItem(
            String name,
            List<? extends Object> allowedValues,
            boolean enabled,
            String attributeType) {
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        if (allowedValues == null) {
            throw new NullPointerException("Null allowedValues");
        }
        this.allowedValues = allowedValues;
        this.enabled = enabled;
        if (attributeType == null) {
            throw new NullPointerException("Null attributeType");
        }
        this.attributeType = attributeType;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public List<? extends Object> allowedValues() {
        return allowedValues;
    }

    @Override
    public boolean enabled() {
        return enabled;
    }

    @Override
    public String attributeType() {
        return attributeType;
    }

    @Override
    public String toString() {
        return "AttributeMetadataItem{"
                + "name=" + name + ", "
                + "allowedValues=" + allowedValues + ", "
                + "enabled=" + enabled + ", "
                + "attributeType=" + attributeType
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any AttributeMetadataItem and reads the other side through its accessors, so two
        // different implementations holding the same values compare equal.
        if (o instanceof AttributeMetadataItem) {
            AttributeMetadataItem that = (AttributeMetadataItem) o;
            return (this.name.equals(that.name()))
                    && (this.allowedValues.equals(that.allowedValues()))
                    && (this.enabled == that.enabled())
                    && (this.attributeType.equals(that.attributeType()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each property in declaration order, multiplies by 1000003 and XORs
        // in that property's hash, letting int overflow wrap. For a name hashing to 97, the first
        // step gives 1000003 ^ 97 = 999970.
        int h = 1;
        h *= 1000003;
        h ^= this.name.hashCode();
        h *= 1000003;
        h ^= this.allowedValues.hashCode();
        h *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        h ^= this.enabled ? 1231 : 1237;
        h *= 1000003;
        h ^= this.attributeType.hashCode();
        return h;
    }

    static final class Builder extends AttributeMetadataItem.Builder {
        private String name;
        private List<? extends Object> allowedValues;
        /**
         * Boxed so that an unset flag (null) can be told apart from false.
         */
        private Boolean enabled;
        private String attributeType;
        Builder() {
        }
        /**
         * Copies every property, so a builder made from an existing item already passes build()
         * and only the changed properties need setting.
         */
        Builder(AttributeMetadataItem source) {
            this.name = source.name();
            this.allowedValues = source.allowedValues();
            this.enabled = source.enabled();
            this.attributeType = source.attributeType();
        }
        @Override
        public AttributeMetadataItem.Builder name(String name) {
            this.name = name;
            return this;
        }
        @Override
        public AttributeMetadataItem.Builder allowedValues(List<? extends Object> allowedValues) {
            this.allowedValues = allowedValues;
            return this;
        }
        @Override
        public AttributeMetadataItem.Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
        @Override
        public AttributeMetadataItem.Builder attributeType(String attributeType) {
            this.attributeType = attributeType;
            return this;
        }
        @Override
        public AttributeMetadataItem build() {
            // Collects every unset property before failing, so one exception names them all. With
            // name and enabled unset, the message is "Missing required properties: name enabled".
            String missing = "";
            if (this.name == null) {
                missing += " name";
            }
            if (this.allowedValues == null) {
                missing += " allowedValues";
            }
            if (this.enabled == null) {
                missing += " enabled";
            }
            if (this.attributeType == null) {
                missing += " attributeType";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing enabled cannot fail here because the checks above have already rejected a
            // null.
            return new AutoValue_AttributeMetadataItem(
                    this.name,
                    this.allowedValues,
                    this.enabled,
                    this.attributeType);
        }
    }

}
