/*
 * Describes one image element (identifier, byte size, width, height, layout, display text and
 * image URL) filled by Gson from the keys in the constants and carried between Android components
 * as a Parcelable. The Parcel constructor and writeToParcel are a pair that must list the seven
 * fields in the same order; the inherited DynElement fields are not part of that stream.
 */
package com.dorvofen.appframework.core.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DynImage extends DynElement implements Parcelable {
    private static final String FIELD_UUID = "UUID";
    private static final String FIELD_BYTESIZE = "Bytesize";
    private static final String FIELD_HEIGHT = "Height";
    private static final String FIELD_DISPLAY_TEXT = "DisplayText";
    private static final String FIELD_IMAGE_URL = "ImageURL";
    private static final String FIELD_WIDTH = "Width";
    private static final String FIELD_LAYOUT = "Layout";

    @SerializedName(FIELD_UUID)
    private String mUUID;

    @SerializedName(FIELD_BYTESIZE)
    private int mBytesize;

    @SerializedName(FIELD_HEIGHT)
    private int mHeight;

    @SerializedName(FIELD_DISPLAY_TEXT)
    private String mDisplayText;

    @SerializedName(FIELD_IMAGE_URL)
    private String mImageURL;

    @SerializedName(FIELD_WIDTH)
    private int mWidth;

    /**
     * Held as a raw int taken straight from JSON; nothing here checks its range.
     */
    @SerializedName(FIELD_LAYOUT)
    private int mLayout;

    public static final Creator<DynImage> CREATOR = new Creator<DynImage>() {
        @Override
        public DynImage createFromParcel(Parcel in) {
            return new DynImage(in);
        }

        @Override
        public DynImage[] newArray(int size) {
            return new DynImage[size];
        }
    };

    /**
     * Leaves fields at their Java defaults (null strings, zero sizes) until setters or Gson fill
     * them.
     */
    public DynImage() {
    }

    public void setUUID(String uUID) {
        this.mUUID = uUID;
    }

    public String getUUID() {
        return mUUID;
    }

    public void setBytesize(int bytesize) {
        this.mBytesize = bytesize;
    }

    public int getBytesize() {
        return mBytesize;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setDisplayText(String displayText) {
        this.mDisplayText = displayText;
    }

    public String getDisplayText() {
        return mDisplayText;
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

    public void setLayout(int layout) {
        this.mLayout = layout;
    }

    public int getLayout() {
        return mLayout;
    }

    /**
     * Reads the UUID, bytesize, height, display text, image URL, width and layout, in that order.
     * Strings and ints alternate, so an out-of-order read would pair the wrong type with the wrong
     * field and misalign every later value.
     */
    public DynImage(Parcel in) {
        mUUID = in.readString();
        mBytesize = in.readInt();
        mHeight = in.readInt();
        mDisplayText = in.readString();
        mImageURL = in.readString();
        mWidth = in.readInt();
        mLayout = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay a mirror of the Parcel constructor; any new field goes in at the same position in
     * both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUUID);
        dest.writeInt(mBytesize);
        dest.writeInt(mHeight);
        dest.writeString(mDisplayText);
        dest.writeString(mImageURL);
        dest.writeInt(mWidth);
        dest.writeInt(mLayout);
    }
}
