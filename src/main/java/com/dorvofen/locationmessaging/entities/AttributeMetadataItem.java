/*
 * Declares a Parcelable value with a name, an attribute type, a list of allowed values and an
 * enabled flag, all read through abstract accessors. Instances are made through builder(), or
 * through toBuilder() to start from an existing one.
 */
package com.dorvofen.locationmessaging.entities;

import android.os.Parcelable;

import java.util.List;

public abstract class AttributeMetadataItem implements Parcelable {

    public abstract String name();

    public abstract String attributeType();

    /**
     * The element type is left open as List<?>, so callers must know what the list holds.
     */
    public abstract List<?> allowedValues();

    public abstract boolean enabled();

    public static AttributeMetadataItem.Builder builder() {
        return new $AutoValue_AttributeMetadataItem.Builder();
    }

    /**
     * Returns a builder created from this instance, as a starting point for a changed instance.
     */
    public AttributeMetadataItem.Builder toBuilder() {
        return new $AutoValue_AttributeMetadataItem.Builder(this);
    }

    /**
     * Setters return the builder for chaining, and build() produces the finished value.
     */
    public abstract static class Builder {

        public abstract AttributeMetadataItem.Builder name(String name);

        public abstract AttributeMetadataItem.Builder attributeType(String attributeType);

        public abstract AttributeMetadataItem.Builder allowedValues(List<?> allowedValues);

        public abstract AttributeMetadataItem.Builder enabled(boolean enabled);

        public abstract AttributeMetadataItem build();
    }
}
