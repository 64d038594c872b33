/*
 * Describes a media picker form input: its identifier, type, mandatory flag, error colour, width
 * and alignment, mapped from JSON by Gson and parcelled as six values in a fixed order. It
 * declares its own alignment field and overrides the DynElement accessors, so getAlignment and
 * setAlignment on a picker read and write this field and never the inherited one.
 */
package com.dorvofen.appframework.core.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DynMediaPicker extends DynFormElement implements Parcelable {
    private static final String FIELD_UUID = "UUID";
    private static final String FIELD_TYPE = "Type";
    private static final String FIELD_MANDATORY = "Mandatory";
    private static final String FIELD_ERROR_COLOR = "ErrorColor";
    private static final String FIELD_WIDTH = "Width";
    private static final String FIELD_ALIGNMENT = "Alignment";

    @SerializedName(FIELD_UUID)
    private String mUUID;

    @SerializedName(FIELD_TYPE)
    private int mType;

    @SerializedName(FIELD_MANDATORY)
    private int mMandatory;

    @SerializedName(FIELD_ERROR_COLOR)
    private String mErrorColor;

    @SerializedName(FIELD_WIDTH)
    private int mWidth;

    /**
     * Shadows DynElement's private mAlignment and is filled from the "Alignment" JSON key, so it
     * is the value callers see through the overridden getter.
     */
    @SerializedName(FIELD_ALIGNMENT)
    private int mAlignment;

    public static final Creator<DynMediaPicker> CREATOR = new Creator<DynMediaPicker>() {
        @Override
        public DynMediaPicker createFromParcel(Parcel in) {
            return new DynMediaPicker(in);
        }

        @Override
        public DynMediaPicker[] newArray(int size) {
            return new DynMediaPicker[size];
        }
    };

    public DynMediaPicker() {
    }

    public void setUUID(String uUID) {
        this.mUUID = uUID;
    }

    public String getUUID() {
        return mUUID;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setMandatory(int mandatory) {
        this.mMandatory = mandatory;
    }

    public int getMandatory() {
        return mMandatory;
    }

    public void setErrorColor(String errorColor) {
        this.mErrorColor = errorColor;
    }

    public String getErrorColor() {
        return mErrorColor;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    @Override
    public void setAlignment(int alignment) {
        this.mAlignment = alignment;
    }

    @Override
    public int getAlignment() {
        return mAlignment;
    }

    /**
     * Only a stored 1 counts as mandatory; any other number, including 2, reads as optional.
     */
    @Override
    public boolean isMandatory() {
        return mMandatory == 1;
    }

    /**
     * Reads the UUID, type, mandatory flag, error colour, width and alignment in the order
     * writeToParcel writes them. Because alignment is this class's own field, it survives a parcel
     * round trip, while the inherited DynElement fields do not.
     */
    public DynMediaPicker(Parcel in) {
        mUUID = in.readString();
        mType = in.readInt();
        mMandatory = in.readInt();
        mErrorColor = in.readString();
        mWidth = in.readInt();
        mAlignment = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUUID);
        dest.writeInt(mType);
        dest.writeInt(mMandatory);
        dest.writeString(mErrorColor);
        dest.writeInt(mWidth);
        dest.writeInt(mAlignment);
    }
}
