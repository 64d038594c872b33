/*
 * Groups the pages of one carousel with a scrolling-time value read from the "time" key. Both are
 * parcelled with a leading presence flag, so a null page list stays null after a round trip.
 */
package com.dorvofen.appframework.core.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DynCarouselPages extends DynElement implements Parcelable {
    private static final String FIELD_PAGES = "pages";
    private static final String FIELD_SCROLLING_TIME = "time";

    @SerializedName(FIELD_PAGES)
    private ArrayList<CarouselPage> mPages;

    @SerializedName(FIELD_SCROLLING_TIME)
    private int mScrollingTime;

    public static final Creator<DynCarouselPages> CREATOR = new Creator<DynCarouselPages>() {
        @Override
        public DynCarouselPages createFromParcel(Parcel in) {
            return new DynCarouselPages(in);
        }

        @Override
        public DynCarouselPages[] newArray(int size) {
            return new DynCarouselPages[size];
        }
    };

    public ArrayList<CarouselPage> getPages() {
        return mPages;
    }

    public int getScrollingTime() {
        return mScrollingTime;
    }

    public void setPages(ArrayList<CarouselPage> pages) {
        mPages = pages;
    }

    protected DynCarouselPages(Parcel in) {
        // Flag 0x01 means writeToParcel saw a list; readList then fills a fresh list, using
        // CarouselPage's class loader to resolve each element's class. Flag 0x00 leaves the list
        // null.
        if (in.readByte() == 0x01) {
            mPages = new ArrayList<CarouselPage>();
            in.readList(mPages, CarouselPage.class.getClassLoader());
        } else {
            mPages = null;
        }
        mScrollingTime = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (mPages == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(mPages);
        }
        // Written after the list in both branches, so the reader always finds it at this position.
        dest.writeInt(mScrollingTime);
    }
}
