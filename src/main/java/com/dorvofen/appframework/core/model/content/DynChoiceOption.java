/*
 * Holds one selectable option of a choice: its display text, its own identifier and the identifier
 * of the choice it belongs to, read from JSON by Gson. It parcels its three strings in a fixed
 * order, and DynChoice relies on its CREATOR to write and read whole option lists.
 */
package com.dorvofen.appframework.core.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DynChoiceOption implements Parcelable {
    private static final String FIELD_TEXT = "Text";
    private static final String FIELD_OPTION_UUID = "OptionUUID";
    private static final String FIELD_CHOICE_UUID = "ChoiceUUID";

    @SerializedName(FIELD_TEXT)
    private String mText;

    @SerializedName(FIELD_OPTION_UUID)
    private String mOptionUUID;

    /**
     * Links the option back to its parent choice by identifier rather than by object reference.
     */
    @SerializedName(FIELD_CHOICE_UUID)
    private String mChoiceUUID;

    public DynChoiceOption() {
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getText() {
        return mText;
    }

    public void setOptionUUID(String optionUUID) {
        this.mOptionUUID = optionUUID;
    }

    public String getOptionUUID() {
        return mOptionUUID;
    }

    public void setChoiceUUID(String choiceUUID) {
        this.mChoiceUUID = choiceUUID;
    }

    public String getChoiceUUID() {
        return mChoiceUUID;
    }

    public static final Creator<DynChoiceOption> CREATOR = new Creator<DynChoiceOption>() {
        @Override
        public DynChoiceOption createFromParcel(Parcel in) {
            return new DynChoiceOption(in);
        }

        @Override
        public DynChoiceOption[] newArray(int size) {
            return new DynChoiceOption[size];
        }
    };

    /**
     * Reads the text, the option ID and then the choice ID, the order writeToParcel uses. Since
     * all three are strings, a swapped pair would not fail; it would silently exchange their
     * values.
     */
    public DynChoiceOption(Parcel in) {
        mText = in.readString();
        mOptionUUID = in.readString();
        mChoiceUUID = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mText);
        dest.writeString(mOptionUUID);
        dest.writeString(mChoiceUUID);
    }
}
