/*
 * Holds the data for one dynamic button (text, images for the normal and selected states, size,
 * type, alignment, link target and six auxiliary IDs), mapped from JSON by Gson and passed between
 * Android components as a Parcelable. It extends DynElement for shared layout fields, but only the
 * fields declared here travel through writeToParcel and the Parcel constructor, which must read
 * them in exactly the order they are written. A button that is parcelled and rebuilt keeps its own
 * fields, while the inherited ones and mSourceGUUID come back at their defaults.
 */
package com.dorvofen.appframework.core.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DynButton extends DynElement implements Parcelable {
    private static final String FIELD_BYTESIZE = "Bytesize";
    private static final String FIELD_AUX_ID1 = "AuxID1";
    private static final String FIELD_IMAGE_URL = "ImageURL";
    private static final String FIELD_WIDTH = "Width";
    private static final String FIELD_TYPE = "Type";
    private static final String FIELD_UUID = "UUID";
    private static final String FIELD_HEIGHT = "Height";
    private static final String FIELD_TEXT_ALIGNMENT = "TextAlignment";
    private static final String FIELD_SELECTED_IMAGE_URL = "SelectedImageURL";
    private static final String FIELD_DISPLAY_TEXT = "DisplayText";
    private static final String FIELD_AUX_ID6 = "AuxID6";
    private static final String FIELD_AUX_ID4 = "AuxID4";
    private static final String FIELD_LINK_UUID = "LinkUUID";
    private static final String FIELD_AUX_ID5 = "AuxID5";
    private static final String FIELD_AUX_ID3 = "AuxID3";
    private static final String FIELD_AUX_ID2 = "AuxID2";

    private String mSourceGUUID;
    @SerializedName(FIELD_BYTESIZE)
    private int mBytesize;

    @SerializedName(FIELD_AUX_ID1)
    private String mAuxID1;

    @SerializedName(FIELD_IMAGE_URL)
    private String mImageURL;

    @SerializedName(FIELD_WIDTH)
    private int mWidth;

    @SerializedName(FIELD_TYPE)
    private int mType;

    @SerializedName(FIELD_UUID)
    private String mUUID;

    @SerializedName(FIELD_HEIGHT)
    private int mHeight;

    @SerializedName(FIELD_TEXT_ALIGNMENT)
    private int mTextAlignment;

    @SerializedName(FIELD_SELECTED_IMAGE_URL)
    private String mSelectedImageURL;

    @SerializedName(FIELD_DISPLAY_TEXT)
    private String mDisplayText;

    @SerializedName(FIELD_AUX_ID6)
    private String mAuxID6;

    @SerializedName(FIELD_AUX_ID4)
    private String mAuxID4;

    @SerializedName(FIELD_LINK_UUID)
    private String mLinkUUID;

    @SerializedName(FIELD_AUX_ID5)
    private String mAuxID5;

    @SerializedName(FIELD_AUX_ID3)
    private String mAuxID3;

    @SerializedName(FIELD_AUX_ID2)
    private String mAuxID2;

    /**
     * Lets Android rebuild a button, or an array of buttons, from a Parcel; Parcelable requires
     * this static field to be named CREATOR.
     */
    public static final Creator<DynButton> CREATOR = new Creator<DynButton>() {
        @Override
        public DynButton createFromParcel(Parcel in) {
            return new DynButton(in);
        }

        @Override
        public DynButton[] newArray(int size) {
            return new DynButton[size];
        }
    };

    /**
     * Leaves every field at its Java default (null strings, zero ints) until setters or Gson fill
     * it.
     */
    public DynButton() {
    }

    public void setBytesize(int bytesize) {
        this.mBytesize = bytesize;
    }

    public int getBytesize() {
        return mBytesize;
    }

    public void setAuxID1(String auxID1) {
        this.mAuxID1 = auxID1;
    }

    public String getAuxID1() {
        return mAuxID1;
    }

    public void setImageURL(String imageURL) {
        this.mImageURL = imageURL;
    }

    public String getImageURL() {
        return mImageURL;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setUUID(String uUID) {
        this.mUUID = uUID;
    }

    public String getUUID() {
        return mUUID;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setTextAlignment(int textAlignment) {
        this.mTextAlignment = textAlignment;
    }

    public int getTextAlignment() {
        return mTextAlignment;
    }

    public void setSelectedImageURL(String selectedImageURL) {
        this.mSelectedImageURL = selectedImageURL;
    }

    public String getSelectedImageURL() {
        return mSelectedImageURL;
    }

    public void setDisplayText(String displayText) {
        this.mDisplayText = displayText;
    }

    public String getDisplayText() {
        return mDisplayText;
    }

    public void setAuxID6(String auxID6) {
        this.mAuxID6 = auxID6;
    }

    public String getAuxID6() {
        return mAuxID6;
    }

    public void setAuxID4(String auxID4) {
        this.mAuxID4 = auxID4;
    }

    public String getAuxID4() {
        return mAuxID4;
    }

    public void setLinkUUID(String linkUUID) {
        this.mLinkUUID = linkUUID;
    }

    public String getLinkUUID() {
        return mLinkUUID;
    }

    public void setAuxID5(String auxID5) {
        this.mAuxID5 = auxID5;
    }

    public String getAuxID5() {
        return mAuxID5;
    }

    public void setAuxID3(String auxID3) {
        this.mAuxID3 = auxID3;
    }

    public String getAuxID3() {
        return mAuxID3;
    }

    public String getAuxID2() {
        return mAuxID2;
    }

    public void setAuxID2(String auxID2) {
        this.mAuxID2 = auxID2;
    }

    /**
     * Reads sixteen values in the same order writeToParcel uses: bytesize, aux 1, image URL,
     * width, type, UUID, height, text alignment, selected image, display text, then aux 6, aux 4,
     * link, aux 5, aux 3, aux 2. Because ints and strings are interleaved, one swapped or missing
     * read shifts every later value and misreads the stream.
     */
    public DynButton(Parcel in) {
        mBytesize = in.readInt();
        mAuxID1 = in.readString();
        mImageURL = in.readString();
        mWidth = in.readInt();
        mType = in.readInt();
        mUUID = in.readString();
        mHeight = in.readInt();
        mTextAlignment = in.readInt();
        mSelectedImageURL = in.readString();
        mDisplayText = in.readString();
        mAuxID6 = in.readString();
        mAuxID4 = in.readString();
        mLinkUUID = in.readString();
        mAuxID5 = in.readString();
        mAuxID3 = in.readString();
        mAuxID2 = in.readString();
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the contract with the Parcel constructor, so a new field must go in at
     * the same position in both. mSourceGUUID and the inherited DynElement fields are left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mBytesize);
        dest.writeString(mAuxID1);
        dest.writeString(mImageURL);
        dest.writeInt(mWidth);
        dest.writeInt(mType);
        dest.writeString(mUUID);
        dest.writeInt(mHeight);
        dest.writeInt(mTextAlignment);
        dest.writeString(mSelectedImageURL);
        dest.writeString(mDisplayText);
        dest.writeString(mAuxID6);
        dest.writeString(mAuxID4);
        dest.writeString(mLinkUUID);
        dest.writeString(mAuxID5);
        dest.writeString(mAuxID3);
        dest.writeString(mAuxID2);
    }

    public String getSourceGUUID() {
        return mSourceGUUID;
    }

    public void setSourceGUUID(String sourceGUUID) {
        this.mSourceGUUID = sourceGUUID;
    }
}
