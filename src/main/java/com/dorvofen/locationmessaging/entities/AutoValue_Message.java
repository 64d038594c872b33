/*
 * Adds Parcel support to Message values by pairing writeToParcel with CREATOR.createFromParcel.
 * The sequence is campaignId, then five nullable strings each preceded by a presence flag, then
 * hasExtras and isRead as 1 or 0, then the metadata list behind its own flag. Any change to the
 * fields must be made in both methods at the same position. Otherwise every later read takes the
 * wrong data.
 */
package com.dorvofen.locationmessaging.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_Message extends $AutoValue_Message {

    // Parcelable data below:
    public static final Parcelable.Creator<AutoValue_Message> CREATOR =
            new Parcelable.Creator<AutoValue_Message>() {

                @Override
                public AutoValue_Message createFromParcel(Parcel in) {

                    // readArrayList uses this loader to recreate the MessageMetadata elements,
                    // which are Parcelable themselves.
                    ClassLoader cl = AutoValue_Message.class.getClassLoader();
                    // Arguments are evaluated left to right, which keeps the reads aligned with
                    // the writes. For example, flags 0,1,1,1,1 give a campaignType string and null
                    // for the four title and message fields.
                    return new AutoValue_Message(
                            in.readLong(),
                            in.readInt() == 0 ? in.readString() : null,
                            in.readInt() == 0 ? in.readString() : null,
                            in.readInt() == 0 ? in.readString() : null,
                            in.readInt() == 0 ? in.readString() : null,
                            in.readInt() == 0 ? in.readString() : null,
                            in.readInt() == 1 ? true : false, in.readInt() == 1 ? true : false,
                            in.readInt() == 0 ? in.readArrayList(cl) : null
                    );
                }

                @Override
                public AutoValue_Message[] newArray(int size) {
                    return new AutoValue_Message[size];
                }

            };

    AutoValue_Message(
            long campaignId,
            String campaignType,
            String notificationTitle,
            String notificationMessage,
            String promotionTitle,
            String promotionMessage,
            boolean hasExtras,
            boolean isRead,
            List<MessageMetadata> metadata) {
        super(campaignId, campaignType, notificationTitle, notificationMessage, promotionTitle, promotionMessage,
                hasExtras, isRead, metadata);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // campaignId is a primitive, so it needs no presence flag.
        dest.writeLong(campaignId());

        // A flag of 1 means null and nothing follows; a flag of 0 is followed by the string. The
        // four string fields below repeat this pattern.
        if (campaignType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(campaignType());
        }

        if (notificationTitle() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(notificationTitle());
        }

        if (notificationMessage() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(notificationMessage());
        }

        if (promotionTitle() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(promotionTitle());
        }

        if (promotionMessage() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(promotionMessage());
        }

        // hasExtras and isRead are written as 1 or 0 and read back by comparing with 1.
        dest.writeInt(hasExtras() ? 1 : 0);
        dest.writeInt(isRead() ? 1 : 0);

        // The metadata list gets the same flag as the strings, so a null list is kept apart from
        // an empty one.
        if (metadata() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeList(metadata());
        }

    }
}
