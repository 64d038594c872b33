package com.dorvofen.locationmessaging.entities;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * Message model.
 */
@AutoValue
public abstract class Message implements Parcelable {

    /**
     * These strings are compared with campaignType() values, which come as plain strings rather
     * than an enum, so spelling must match exactly.
     */
    public static final String CAMPAIGN_TYPE_ANNOUNCEMENT = "ANNOUNCEMENT";
    /**
     * The wire value is STORE_CHECKIN, while the analytics event for a checkin is named CHECKIN.
     */
    public static final String CAMPAIGN_TYPE_CHECKIN = "STORE_CHECKIN";
    public static final String CAMPAIGN_TYPE_GEOFENCE_ENTRY = "GEOFENCE_ENTRY";
    public static final String CAMPAIGN_TYPE_GEOFENCE_EXIT = "GEOFENCE_EXIT";

    /**
     * Creates a {@link AutoValue_Message.Builder}
     *
     * @return builder
     */
    public static Builder builder() {
        // Only isRead and hasExtras get defaults; campaignId must still be set before build().
        return new AutoValue_Message.Builder()
                .isRead(false)
                .hasExtras(false);
    }

    /**
     * Converts a {@link Message} into a {@link AutoValue_Message.Builder}
     *
     * @return builder
     */
    public Builder toBuilder() {
        // Typically used to mark a message read on a copy without changing the original.
        return new AutoValue_Message.Builder(this);
    }

    /**
     * The campaign's identifiers
     *
     * @return campaignId
     */
    public abstract long campaignId();

    /**
     * The message title
     *
     * @return title
     */
    public abstract @Nullable String promotionTitle();

    /**
     * The message notification title
     *
     * @return notificationTitle
     */
    public abstract @Nullable String notificationTitle();

    /**
     * The message body
     *
     * @return message
     */
    public abstract @Nullable String promotionMessage();

    /**
     * The message notification body
     *
     * @return message
     */
    public abstract @Nullable String notificationMessage();

    /**
     * Campaign type this message came from
     *
     * @return type
     */
    public abstract @Nullable String campaignType();

    /**
     * Was this message read. Defaults to {@code false}
     *
     * @return isRead
     */
    public abstract boolean isRead();

    /**
     * Whether or not this message has extra data
     *
     * @return if this has extra data this will be {@code true}, otherwise {@code false}
     */
    public abstract boolean hasExtras();

    /**
     * Metadata dictionary for this message
     *
     * @return metadata
     */
    public abstract @Nullable List<MessageMetadata> metadata();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder campaignId(long campaignId);

        public abstract Builder promotionTitle(@Nullable String title);

        public abstract Builder notificationTitle(@Nullable String notificationTitle);

        public abstract Builder promotionMessage(@Nullable String message);

        public abstract Builder notificationMessage(@Nullable String notificationMessage);

        /**
         * The getter is nullable but this setter is not annotated, so passing null may be rejected
         * by the generated builder.
         */
        public abstract Builder campaignType(String campaignType);

        public abstract Builder isRead(boolean isRead);

        public abstract Builder hasExtras(boolean hasExtras);

        /**
         * Not annotated nullable here although the getter is, so null may be rejected depending on
         * how the generated code treats the getter annotation.
         */
        public abstract Builder metadata(List<MessageMetadata> metadata);

        public abstract Message build();
    }
}
