package com.dorvofen.locationmessaging.entities;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.Date;

/**
 * The Campaign model
 */
@AutoValue
public abstract class Campaign implements Parcelable {

    /**
     * The type of campaign
     */
    public enum Type {
        /**
         * Enum constant names may be persisted or parceled by name, so renaming one breaks already
         * stored values.
         */
        GEOFENCE,
        BEACON
    }

    /**
     * Creates a AutoValue_Campaign.Builder
     *
     * @return {@link AutoValue_Campaign.Builder}
     */
    public static Builder builder() {
        // Only the type gets a default here, so a build without id, name, cooldown, startTime or
        // endTime fails in the generated builder; lastDisplayedTime may stay unset because it is
        // nullable.
        return new AutoValue_Campaign.Builder()
                .type(Type.GEOFENCE);
    }

    /**
     * Converts a {@link Campaign} into a {@link AutoValue_Campaign.Builder}
     *
     * @return Builder
     */
    public Builder toBuilder() {
        // Copies every field into a new builder so one value can be changed without touching this
        // immutable instance.
        return new AutoValue_Campaign.Builder(this);
    }

    /**
     * Campaign id
     *
     * @return id
     */
    public abstract long id();

    /**
     * Campaign name
     *
     * @return name
     */
    public abstract String name();

    /**
     * The type of campaign
     *
     * @return type
     */
    public abstract Type type();

    /**
     * Cooldown. The amount in time considered between eligible notifications.
     *
     * @return cooldownMS
     */
    public abstract long cooldown();

    /**
     * The start time for this campaign
     *
     * @return startDate
     */
    public abstract Date startTime();

    /**
     * The end time for this campaign
     *
     * @return endTime
     */
    public abstract Date endTime();

    /**
     * Last time this {@link Campaign} was toggled (was actually eligible to be displayed to the user)
     *
     * @return Last Time Displayed
     */
    @Nullable
    public abstract Date lastDisplayedTime();

    /**
     * AutoValue generates the implementation; every non-nullable property must be set before
     * build() or it throws.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(long id);

        public abstract Builder name(String name);

        public abstract Builder type(Type type);

        public abstract Builder cooldown(long cooldownMS);

        public abstract Builder startTime(Date startDate);

        public abstract Builder endTime(Date endTime);

        /**
         * The only optional field; leaving it unset yields a campaign that has never been
         * displayed.
         */
        public abstract Builder lastDisplayedTime(@Nullable Date timestamp);

        public abstract Campaign build();
    }
}
