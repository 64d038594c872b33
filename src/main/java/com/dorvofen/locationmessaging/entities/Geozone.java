package com.dorvofen.locationmessaging.entities;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * Geozone model.
 */
@AutoValue
public abstract class Geozone implements Parcelable {

    /**
     * Creates a {@link AutoValue_Geozone.Builder} with some defaults
     *
     * @return builder
     */
    public static Builder builder() {
        // The two on-device flags default to false because the server never sends them; id, name,
        // radius and coordinates still have to be set.
        return new AutoValue_Geozone.Builder()
                .isMonitored(false)
                .isInside(false);
    }

    /**
     * Converts a {@link Geozone} into a {@link AutoValue_Geozone.Builder}
     *
     * @return builder
     */
    public Builder toBuilder() {
        // Used to flip isMonitored or isInside on a copy, since instances are immutable.
        return new AutoValue_Geozone.Builder(this);
    }

    /**
     * The Geozone's id
     *
     * @return id
     */
    public abstract Long id();

    /**
     * This Geozone's name
     *
     * @return name
     */
    public abstract String name();

    /**
     * The Geozone's radius in meters
     *
     * @return radius in meters
     */
    public abstract float radius();

    /**
     * The latitude degree value.
     *
     * @return latitude
     */
    public abstract double latitude();

    /**
     * The longitude degree value.
     *
     * @return longitude
     */
    public abstract double longitude();

    /**
     * Tags that this Geozone is associated with.
     *
     * @return tags
     */
    public abstract @Nullable List<String> tags();

    /**
     * The location id
     *
     * @return location id or {@code null} if not defined on backend
     */
    public abstract @Nullable String locationCode();

    /**
     * Whether or not this geozone is currently being monitored
     * <p>
     * Not stored in the server. This is an on device value only and defaulted to false.
     * </p>
     *
     * @return isMonitored
     */
    public abstract boolean isMonitored();


    /**
     * The type
     *
     * @return type
     */
    public abstract @Nullable String type();

    /**
     * Whether or not this geofence is currently inside
     * <p>
     * Not stored in the server. This is an on device value only and defaulted to false.
     * </p>
     *
     * @return isInside
     */
    public abstract boolean isInside();

    /**
     * Event types that are valid for this Geozone
     *
     * @return valid event types
     */
    public abstract @Nullable List<EventType> validEventTypes();

    /**
     * Nullable properties may be left unset; radius, latitude and longitude are primitives and
     * must be set explicitly or build() throws.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        /**
         * The id is a boxed Long but not nullable, so passing null here fails.
         */
        public abstract Builder id(Long id);

        public abstract Builder name(String name);

        public abstract Builder radius(float radius);

        public abstract Builder latitude(double latitude);

        public abstract Builder longitude(double longitude);

        public abstract Builder tags(@Nullable List<String> tags);

        public abstract Builder locationCode(@Nullable String locationCode);

        public abstract Builder isMonitored(boolean isMonitored);

        public abstract Builder type(@Nullable String type);

        public abstract Builder isInside(boolean isInside);

        /**
         * A null list is distinct from an empty one and means the server gave no restriction data.
         */
        public abstract Builder validEventTypes(@Nullable List<EventType> eventTypes);

        public abstract Geozone build();
    }

}
