/*
 * Describes a choice form input: its size, default option, mandatory flag, error colour, help text
 * and list of DynChoiceOption entries, mapped from JSON by Gson and moved between Android
 * components as a Parcelable. Options are parcelled as a typed list through
 * DynChoiceOption.CREATOR, so each option's own write and read order nests inside this one. As a
 * DynFormElement, it reports through isMandatory whether a value is required.
 */
package com.dorvofen.appframework.core.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DynChoice extends DynFormElement implements Parcelable {
    private static final String FIELD_SIZE = "Size";
    private static final String FIELD_DEFAULT_OPTION = "DefaultOption";
    private static final String FIELD_UUID = "UUID";
    private static final String FIELD_MANDATORY = "Mandatory";
    private static final String FIELD_ERROR_COLOR = "ErrorColor";
    private static final String FIELD_OPTIONS = "options";
    private static final String FIELD_HELP_TEXT = "HelpText";

    @SerializedName(FIELD_SIZE)
    private String mSize;

    @SerializedName(FIELD_DEFAULT_OPTION)
    private String mDefaultOption;

    @SerializedName(FIELD_UUID)
    private String mUUID;

    /**
     * Stored as an int from JSON; isMandatory treats only the value 1 as required.
     */
    @SerializedName(FIELD_MANDATORY)
    private int mMandatory;

    @SerializedName(FIELD_ERROR_COLOR)
    private String mErrorColor;

    @SerializedName(FIELD_OPTIONS)
    private List<DynChoiceOption> mOptions;

    @SerializedName(FIELD_HELP_TEXT)
    private String mHelpText;

    public static final Creator<DynChoice> CREATOR = new Creator<DynChoice>() {
        @Override
        public DynChoice createFromParcel(Parcel in) {
            return new DynChoice(in);
        }

        @Override
        public DynChoice[] newArray(int size) {
            return new DynChoice[size];
        }
    };

    public DynChoice() {
    }

    public void setSize(String size) {
        this.mSize = size;
    }

    public String getSize() {
        return mSize;
    }

    public void setDefaultOption(String defaultOption) {
        this.mDefaultOption = defaultOption;
    }

    public String getDefaultOption() {
        return mDefaultOption;
    }

    public void setUUID(String uUID) {
        this.mUUID = uUID;
    }

    public String getUUID() {
        return mUUID;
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

    public void setOptions(List<DynChoiceOption> options) {
        this.mOptions = options;
    }

    public List<DynChoiceOption> getOptions() {
        return mOptions;
    }

    /**
     * The comparison is exact: 1 gives true, while 0, 2 or -1 all give false.
     */
    @Override
    public boolean isMandatory() {
        return mMandatory == 1;
    }

    public DynChoice(Parcel in) {
        mSize = in.readString();
        mDefaultOption = in.readString();
        mUUID = in.readString();
        mMandatory = in.readInt();
        mErrorColor = in.readString();
        // A new list is allocated before reading, so mOptions is not null after unparcelling.
        // readTypedList fills that list using the option CREATOR.
        mOptions = new ArrayList<DynChoiceOption>();
        in.readTypedList(mOptions, DynChoiceOption.CREATOR);
        // Help text comes last on both sides and must stay after the options list, whose length is
        // written into the stream ahead of its elements.
        mHelpText = in.readString();
    }

    public String getHelpText() {
        return mHelpText;
    }

    public void setHelpText(String helpText) {
        mHelpText = helpText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the Parcel constructor field for field; the inherited DynElement fields are not
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSize);
        dest.writeString(mDefaultOption);
        dest.writeString(mUUID);
        dest.writeInt(mMandatory);
        dest.writeString(mErrorColor);
        dest.writeTypedList(mOptions);
        dest.writeString(mHelpText);
    }
}
