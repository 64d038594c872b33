package com.dorvofen.locationmessaging.entities;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * Message Metadata model.
 */
@AutoValue
public abstract class MessageMetadata implements Parcelable {

    /**
     * Creates a {@link AutoValue_MessageMetadata.Builder}
     *
     * @return builder
     */
    public static Builder builder() {
        // No defaults: campaignId, key and value must all be set before build(); only id may stay
        // null.
        return new AutoValue_MessageMetadata.Builder();
    }

    /**
     * Converts a {@link MessageMetadata} into a {@link AutoValue_MessageMetadata.Builder}
     *
     * @return builder
     */
    public Builder toBuilder() {
        // Returns a builder holding every current field, so unchanged values carry over.
        return new AutoValue_MessageMetadata.Builder(this);
    }

    /**
     * Id of this metadata key/value pair
     *
     * @return id
     */
    public abstract @Nullable Long id();

    /**
     * The campaign that this metadata is associated to
     *
     * @return campaignId
     */
    public abstract long campaignId();

    /**
     * The metadata key
     *
     * @return key
     */
    public abstract String key();

    /**
     * The metadata value
     *
     * @return value
     */
    public abstract String value();

    @AutoValue.Builder
    public abstract static class Builder {
        /**
         * A null id marks a pair that has not yet received an identifier.
         */
        public abstract Builder id(@Nullable Long id);

        public abstract Builder campaignId(long campaignId);

        public abstract Builder key(String key);

        public abstract Builder value(String value);

        public abstract MessageMetadata build();
    }
}
