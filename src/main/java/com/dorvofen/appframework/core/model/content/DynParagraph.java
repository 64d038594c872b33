/*
 * Holds one paragraph content element. Gson fills its fields from the JSON keys named by the
 * private constants, and Android passes it between components as a Parcel. The Parcel constructor
 * and writeToParcel handle the same four fields in the same order: UUID, padding, alignment, then
 * text. That shared order is what lets a parceled copy match the sender. Only fields declared in
 * this class are written.
 */
package com.dorvofen.appframework.core.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Parses an individual paragraph component.
 */
public class DynParagraph extends DynElement implements Parcelable {

    /**
     * The key constant can be declared below the field because a static final String is a
     * compile-time constant, and an annotation may use one.
     */
    @SerializedName(FIELD_UUID)
    private String mUUID;
    private static final String FIELD_UUID = "UUID";

    @SerializedName(FIELD_PADDING)
    private String mPadding;
    private static final String FIELD_PADDING = "Padding";

    /**
     * Stays 0 when the JSON has no TextAlignment key, since nothing else assigns it.
     */
    @SerializedName(FIELD_TEXT_ALIGNMENT)
    private int mTextAlignment;
    private static final String FIELD_TEXT_ALIGNMENT = "TextAlignment";

    @SerializedName(FIELD_DISPLAY_TEXT)
    private String mDisplayText;
    private static final String FIELD_DISPLAY_TEXT = "DisplayText";

    public DynParagraph() {
    }

    public void setUUID(String uUID) {
        mUUID = uUID;
    }

    public String getUUID() {
        return mUUID;
    }

    public void setPadding(String padding) {
        mPadding = padding;
    }

    public String getPadding() {
        return mPadding;
    }

    public void setTextAlignment(int textAlignment) {
        mTextAlignment = textAlignment;
    }

    public int getTextAlignment() {
        return mTextAlignment;
    }

    public void setDisplayText(String displayText) {
        mDisplayText = displayText;
    }

    public String getDisplayText() {
        return mDisplayText;
    }

    /**
     * Reads must follow the write order in writeToParcel exactly. Swapping two reads of the same
     * type silently mixes their values, and swapping a string read with the int read shifts every
     * later read.
     */
    public DynParagraph(Parcel in) {
        mUUID = in.readString();
        mPadding = in.readString();
        mTextAlignment = in.readInt();
        mDisplayText = in.readString();
    }

    public static final Parcelable.Creator<DynParagraph> CREATOR = new Parcelable.Creator<DynParagraph>() {
        @Override
        public DynParagraph createFromParcel(Parcel in) {
            return new DynParagraph(in);
        }

        @Override
        public DynParagraph[] newArray(int size) {
            return new DynParagraph[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUUID);
        dest.writeString(mPadding);
        dest.writeInt(mTextAlignment);
        dest.writeString(mDisplayText);
    }

}
