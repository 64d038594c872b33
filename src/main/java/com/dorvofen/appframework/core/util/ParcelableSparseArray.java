package com.dorvofen.appframework.core.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * A {@link SparseArray} that can travel in an Intent extra, such as a button's positional
 * arguments. Values are written with {@link Parcel#writeValue(Object)}, so they must be types a
 * Parcel can hold (strings in practice).
 */
public class ParcelableSparseArray extends SparseArray<Object> implements Parcelable {

    public static final Creator<ParcelableSparseArray> CREATOR = new Creator<ParcelableSparseArray>() {
        @Override
        public ParcelableSparseArray createFromParcel(Parcel source) {
            return new ParcelableSparseArray(source);
        }

        @Override
        public ParcelableSparseArray[] newArray(int size) {
            return new ParcelableSparseArray[size];
        }
    };

    public ParcelableSparseArray() {
        super();
    }

    /**
     * Reads back what writeToParcel wrote: the count, then each key and value pair in that order.
     * Values are read with this class's loader.
     */
    protected ParcelableSparseArray(Parcel source) {
        super();
        int size = source.readInt();
        for (int i = 0; i < size; i++) {
            int key = source.readInt();
            put(key, source.readValue(ParcelableSparseArray.class.getClassLoader()));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The size goes first so the reading constructor knows how many pairs follow.
        dest.writeInt(size());
        for (int i = 0; i < size(); i++) {
            dest.writeInt(keyAt(i));
            dest.writeValue(valueAt(i));
        }
    }
}
