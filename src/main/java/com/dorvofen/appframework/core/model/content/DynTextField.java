/*
 * Holds one text field form element: the text area's fields without size, plus a type and a width.
 * Gson maps eleven JSON keys onto the fields, and Parcel carries them between Android components.
 * isMandatory derives a boolean from the stored int, and the alignment accessors override
 * DynFormElement. The Parcel constructor and writeToParcel share one field order, in which max
 * length comes before alignment.
 */
package com.dorvofen.appframework.core.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Parses an individual text field component.
 */
public class DynTextField extends DynFormElement implements Parcelable {

    @SerializedName(FIELD_UUID)
    private String mUUID;
    private static final String FIELD_UUID = "UUID";

    /**
     * Raw int from JSON with no range check; a missing key leaves it at 0.
     */
    @SerializedName(FIELD_TYPE)
    private int mType;
    private static final String FIELD_TYPE = "Type";

    @SerializedName(FIELD_MANDATORY)
    private int mMandatory;
    private static final String FIELD_MANDATORY = "Mandatory";

    @SerializedName(FIELD_MIN_LENGTH)
    private int mMinLength;
    private static final String FIELD_MIN_LENGTH = "MinLength";

    @SerializedName(FIELD_ERROR_COLOR)
    private String mErrorColor;
    private static final String FIELD_ERROR_COLOR = "ErrorColor";

    @SerializedName(FIELD_PROMPT)
    private String mPrompt;
    private static final String FIELD_PROMPT = "Prompt";

    @SerializedName(FIELD_PREFILL_TAG)
    private String mPrefillTag;
    private static final String FIELD_PREFILL_TAG = "PrefillTag";

    @SerializedName(FIELD_WIDTH)
    private int mWidth;
    private static final String FIELD_WIDTH = "Width";

    @SerializedName(FIELD_PREFILL)
    private int mPrefill;
    private static final String FIELD_PREFILL = "Prefill";

    @SerializedName(FIELD_ALIGNMENT)
    private int mAlignment;
    private static final String FIELD_ALIGNMENT = "Alignment";

    @SerializedName(FIELD_MAX_LENGTH)
    private int mMaxLength;
    private static final String FIELD_MAX_LENGTH = "MaxLength";

    /**
     * Lets Gson create the object first; ints start at 0 and Strings at null until keys are
     * applied.
     */
    public DynTextField() {
    }

    public void setUUID(String uUID) {
        mUUID = uUID;
    }

    public String getUUID() {
        return mUUID;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setMandatory(int mandatory) {
        mMandatory = mandatory;
    }

    public int getMandatory() {
        return mMandatory;
    }

    public void setMinLength(int minLength) {
        mMinLength = minLength;
    }

    public int getMinLength() {
        return mMinLength;
    }

    public void setErrorColor(String errorColor) {
        mErrorColor = errorColor;
    }

    public String getErrorColor() {
        return mErrorColor;
    }

    public void setPrompt(String prompt) {
        mPrompt = prompt;
    }

    public String getPrompt() {
        return mPrompt;
    }

    public void setPrefillTag(String prefillTag) {
        mPrefillTag = prefillTag;
    }

    public String getPrefillTag() {
        return mPrefillTag;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setPrefill(int prefill) {
        mPrefill = prefill;
    }

    public int getPrefill() {
        return mPrefill;
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    /**
     * Satisfies the DynFormElement contract but stores into this class's own field, which is the
     * one that gets parceled.
     */
    @Override
    public void setAlignment(int alignment) {
        mAlignment = alignment;
    }

    @Override
    public int getAlignment() {
        return mAlignment;
    }

    /**
     * Only 1 yields true. Any other stored value yields false, including the 0 left by a missing
     * Mandatory key.
     */
    @Override
    public boolean isMandatory() {
        return mMandatory == 1;
    }

    /**
     * Read order is UUID, type, mandatory, min length, error color, prompt, prefill tag, width,
     * prefill, max length, alignment, exactly as written below. mAlignment is read last here,
     * unlike in DynTextArea.
     */
    public DynTextField(Parcel in) {
        mUUID = in.readString();
        mType = in.readInt();
        mMandatory = in.readInt();
        mMinLength = in.readInt();
        mErrorColor = in.readString();
        mPrompt = in.readString();
        mPrefillTag = in.readString();
        mWidth = in.readInt();
        mPrefill = in.readInt();
        mMaxLength = in.readInt();
        mAlignment = in.readInt();
    }

    /**
     * Android looks up this static field by name when unparceling; newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<DynTextField> CREATOR = new Parcelable.Creator<DynTextField>() {
        @Override
        public DynTextField createFromParcel(Parcel in) {
            return new DynTextField(in);
        }

        @Override
        public DynTextField[] newArray(int size) {
            return new DynTextField[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints and Strings go in by position only. Inserting a field here means inserting the
        // matching read at the same place in the constructor.
        dest.writeString(mUUID);
        dest.writeInt(mType);
        dest.writeInt(mMandatory);
        dest.writeInt(mMinLength);
        dest.writeString(mErrorColor);
        dest.writeString(mPrompt);
        dest.writeString(mPrefillTag);
        dest.writeInt(mWidth);
        dest.writeInt(mPrefill);
        dest.writeInt(mMaxLength);
        dest.writeInt(mAlignment);
    }

}
