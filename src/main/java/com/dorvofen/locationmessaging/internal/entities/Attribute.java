/*
 * Immutable pair of name and value strings. builder() returns the generated builder, whose build()
 * rejects missing fields.
 */
package com.dorvofen.locationmessaging.internal.entities;

public abstract class Attribute {
    public abstract String name();

    public abstract String value();

    public static Builder builder() {
        return new AutoValue_Attribute.Builder();
    }

    public abstract static class Builder {
        public abstract Builder name(String name);

        public abstract Builder value(String value);

        public abstract Attribute build();
    }
}
