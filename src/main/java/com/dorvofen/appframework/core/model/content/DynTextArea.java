/*
 * Holds one text area form element. Gson fills its ten fields from the JSON keys named by the
 * constants, and Android copies it across components through Parcel. Mandatory is kept as the raw
 * int from JSON, and isMandatory turns it into the boolean the form element contract asks for. The
 * alignment accessors override DynFormElement and keep the value in this class's own field. Parcel
 * reads and writes share one field order that ends with alignment, then max length.
 */
package com.dorvofen.appframework.core.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Parses an individual text area component.
 */
public class DynTextArea extends DynFormElement implements Parcelable {

    @SerializedName(FIELD_SIZE)
    private String mSize;
    private static final String FIELD_SIZE = "Size";

    @SerializedName(FIELD_UUID)
    private String mUUID;
    private static final String FIELD_UUID = "UUID";

    /**
     * Kept as an int rather than a boolean, so the raw JSON number survives; only the value 1
     * counts as mandatory.
     */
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
     * Lets Gson build an instance before setting fields; until keys are applied, every int field
     * is 0 and every String is null.
     */
    public DynTextArea() {
    }

    public void setSize(String size) {
        mSize = size;
    }

    public String getSize() {
        return mSize;
    }

    public void setUUID(String uUID) {
        mUUID = uUID;
    }

    public String getUUID() {
        return mUUID;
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

    public void setPrefill(int prefill) {
        mPrefill = prefill;
    }

    public int getPrefill() {
        return mPrefill;
    }

    /**
     * Overrides the DynFormElement setter. The value lands in this class's mAlignment, which is
     * the field writeToParcel sends.
     */
    @Override
    public void setAlignment(int alignment) {
        mAlignment = alignment;
    }

    @Override
    public int getAlignment() {
        return mAlignment;
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    /**
     * Uses strict equality, so 1 gives true while 0, 2 or -1 all give false.
     */
    @Override
    public boolean isMandatory() {
        return mMandatory == 1;
    }

    /**
     * Must mirror writeToParcel field for field: size, UUID, mandatory, min length, error color,
     * prompt, prefill tag, prefill, alignment, max length. DynTextField puts max length before
     * alignment, so the two orders are not interchangeable.
     */
    public DynTextArea(Parcel in) {
        mSize = in.readString();
        mUUID = in.readString();
        mMandatory = in.readInt();
        mMinLength = in.readInt();
        mErrorColor = in.readString();
        mPrompt = in.readString();
        mPrefillTag = in.readString();
        mPrefill = in.readInt();
        mAlignment = in.readInt();
        mMaxLength = in.readInt();
    }

    public static final Parcelable.Creator<DynTextArea> CREATOR = new Parcelable.Creator<DynTextArea>() {
        @Override
        public DynTextArea createFromParcel(Parcel in) {
            return new DynTextArea(in);
        }

        @Override
        public DynTextArea[] newArray(int size) {
            return new DynTextArea[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel carries no field names, only positions. Any change to this order needs the
        // same change in the Parcel constructor.
        dest.writeString(mSize);
        dest.writeString(mUUID);
        dest.writeInt(mMandatory);
        dest.writeInt(mMinLength);
        dest.writeString(mErrorColor);
        dest.writeString(mPrompt);
        dest.writeString(mPrefillTag);
        dest.writeInt(mPrefill);
        dest.writeInt(mAlignment);
        dest.writeInt(mMaxLength);
    }

}
