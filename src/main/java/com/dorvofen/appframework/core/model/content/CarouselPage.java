/*
 * Describes one page of a carousel (its own identifier, the page it points to, its position and a
 * height) filled by Gson from the JSON keys in the constants and carried between Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so both must change together.
 */
package com.dorvofen.appframework.core.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CarouselPage implements Parcelable {
    private static final String FIELD_DISPLAY_ORDER = "DisplayOrder";
    private static final String FIELD_PAGE_UUID = "PageUUID";
    /**
     * mUUID is filled from the carousel key rather than a plain UUID key, so editing this constant
     * changes which JSON value lands in mUUID.
     */
    private static final String FIELD_UUID = "CarouselUUID";
    private static final String FIELD_CALCULATED_HEIGHT = "calculatedHeight";

    @SerializedName(FIELD_UUID)
    private String mUUID;

    @SerializedName(FIELD_PAGE_UUID)
    private String mPageUUID;

    @SerializedName(FIELD_DISPLAY_ORDER)
    private int mDisplayOrder;

    /**
     * Only JSON or a Parcel can set this value, because the class has no setter for it.
     */
    @SerializedName(FIELD_CALCULATED_HEIGHT)
    private int mCalculatedHeight;

    public static final Creator<CarouselPage> CREATOR = new Creator<CarouselPage>() {
        @Override
        public CarouselPage createFromParcel(Parcel in) {
            return new CarouselPage(in);
        }

        @Override
        public CarouselPage[] newArray(int size) {
            return new CarouselPage[size];
        }
    };

    public String getUUID() {
        return mUUID;
    }

    public void setUUID(String uUID) {
        this.mUUID = uUID;
    }

    public String getPageUUID() {
        return mPageUUID;
    }

    public void setPageUUID(String pageUUID) {
        this.mPageUUID = pageUUID;
    }

    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.mDisplayOrder = displayOrder;
    }

    /**
     * Protected, so code outside the package gets instances through CREATOR or Gson. It reads two
     * strings and then two ints, matching the write order.
     */
    protected CarouselPage(Parcel in) {
        mUUID = in.readString();
        mPageUUID = in.readString();
        mDisplayOrder = in.readInt();
        mCalculatedHeight = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUUID);
        dest.writeString(mPageUUID);
        dest.writeInt(mDisplayOrder);
        dest.writeInt(mCalculatedHeight);
    }

    public int getCalculatedHeight() {
        return mCalculatedHeight;
    }
}
