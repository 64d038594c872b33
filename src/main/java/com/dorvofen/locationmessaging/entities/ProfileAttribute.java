package com.dorvofen.locationmessaging.entities;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.Map;

/**
 * Update ProfileAttribute object
 *
 * This object implements the {@code Parcelable} interface.
 */
@AutoValue
public abstract class ProfileAttribute implements Parcelable{

    /**
     * A JSON fragment for the opening of a profileAttributes object; nothing shown here reads it.
     */
    private final static String PROFILE_ATTRIBUTES_PREFIX = "\"profileAttributes\":{";

    /**
     * Creates a {@link AutoValue_ProfileAttribute.Builder}.
     *
     * @return Builder
     */
    public static Builder builder() {
        // Both profileAttributes and deviceId start unset; the map is required, so build() fails
        // without it.
        return new AutoValue_ProfileAttribute.Builder();
    }

    /**
     * Converts a {@link ProfileAttribute} into a {@link AutoValue_ProfileAttribute.Builder}.
     *
     * @return Builder
     */
    public Builder toBuilder() {
        // Copies the map reference and deviceId into a new builder, so changes to the map object
        // are visible through both values.
        return new AutoValue_ProfileAttribute.Builder(this);
    }

    /**
     * Required; the analytics code walks every entry, so a null map would fail there.
     */
    public abstract Map<String,String> profileAttributes();

    /**
     * The device registration string
     *
     * @return deviceRegKey
     */
    public abstract @Nullable String deviceId();

    /**
     * The builder class that is used to create {@link ProfileAttribute} instances.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        /**
         * Set the profile attribute map.
         *
         * @param profileAttributes
         * @return The builder.
         */
        public abstract Builder profileAttributes(Map<String,String> profileAttributes);

        /**
         * Set the device registration string.
         *
         * @param deviceId
         * @return The builder.
         */
        public abstract Builder deviceId(@Nullable String deviceId);

        /**
         * Construct a {@link ProfileAttribute} from the builder.
         *
         * @return The constructed {@link ProfileAttribute}.
         */
        public abstract ProfileAttribute build();
    }
}
