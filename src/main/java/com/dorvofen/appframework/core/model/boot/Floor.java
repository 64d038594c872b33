/*
 * Holds one floor record with its active flag, name, several integer ids and keys, and a list of
 * Beacon objects. Gson uses the no-arg constructor and fills the private fields by reflection from
 * the @SerializedName keys. The class moves between Android components as a Parcelable whose write
 * and read methods share one fixed field order.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Floor implements Parcelable {

    @SerializedName(FIELD_FLOOR_ACTIVE)
    private boolean mFloorActive;

    /**
     * The list is kept by reference: setFloorBeacons stores the caller's list and getFloorBeacons
     * returns it, so changes made on either side show through.
     */
    @SerializedName(FIELD_BEACONS)
    private List<Beacon> mBeacons;

    @SerializedName(FIELD_SENION_FLOOR_ID)
    private int mSenionFloorId;

    @SerializedName(FIELD_MSE_FLOOR_KEY)
    private int mMSEFloorKey;

    @SerializedName(FIELD_FLOOR_NAME)
    private String mFloorName;

    @SerializedName(FIELD_SENION_FLOOR_KEY)
    private int mSenionFloorKey;

    @SerializedName(FIELD_FLOOR_ID)
    private int mFloorId;

    public void setFloorActive(final boolean floorActive) {
        mFloorActive = floorActive;
    }

    public boolean isFloorActive() {
        return mFloorActive;
    }

    public void setFloorBeacons(final List<Beacon> beacons) {
        mBeacons = beacons;
    }

    public List<Beacon> getFloorBeacons() {
        return mBeacons;
    }

    public void setSenionFloorId(final int senionFloorId) {
        mSenionFloorId = senionFloorId;
    }

    public int getSenionFloorId() {
        return mSenionFloorId;
    }

    public void setMSEFloorKeyiO(final int mseFloorKey) {
        mMSEFloorKey = mseFloorKey;
    }

    public int getMSEFloorKeyiO() {
        return mMSEFloorKey;
    }

    public void setFloorName(final String floorName) {
        mFloorName = floorName;
    }

    public String getFloorName() {
        return mFloorName;
    }

    public void setSenionFloorKeyiO(final int senionFloorKey) {
        mSenionFloorKey = senionFloorKey;
    }

    public int getSenionFloorKeyiO() {
        return mSenionFloorKey;
    }

    public void setFloorId(final int floorId) {
        mFloorId = floorId;
    }

    public int getFloorId() {
        return mFloorId;
    }

    /**
     * Android reads this public static field to unpack a Floor; newArray only allocates an empty
     * array.
     */
    public static final Creator<Floor> CREATOR = new Creator<Floor>() {
        @Override
        public Floor createFromParcel(final Parcel in) {
            return new Floor(in);
        }

        @Override
        public Floor[] newArray(final int size) {
            return new Floor[size];
        }

    };

    public Floor() {
    }

    /**
     * Reads back in the order writeToParcel wrote: active flag, beacon list, two ints, name, two
     * ints. Changing the order on one side misaligns every later field.
     */
    public Floor(final Parcel in) {
        mFloorActive = in.readInt() == 1;
        // readTypedList fills an existing list rather than creating one, so a fresh list is made
        // first; each element is rebuilt with Beacon.CREATOR.
        mBeacons = new ArrayList<>();
        in.readTypedList(mBeacons, Beacon.CREATOR);
        mSenionFloorId = in.readInt();
        mMSEFloorKey = in.readInt();
        mFloorName = in.readString();
        mSenionFloorKey = in.readInt();
        mFloorId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // mFloorActive is stored as 1 or 0, and only 1 reads back as true.
        dest.writeInt(mFloorActive ? 1 : 0);
        // Each Beacon is written by its own writeToParcel, so Beacon's field order becomes part of
        // this parcel too.
        dest.writeTypedList(mBeacons);
        dest.writeInt(mSenionFloorId);
        dest.writeInt(mMSEFloorKey);
        dest.writeString(mFloorName);
        dest.writeInt(mSenionFloorKey);
        dest.writeInt(mFloorId);
    }

    @Override
    public String toString() {
        // Prints each value under its JSON key, except the beacons, which are labelled
        // floorBeacons and shown through the list's own toString.
        return FIELD_FLOOR_ACTIVE + " = " + mFloorActive
                + ", floorBeacons = " + mBeacons
                + ", " + FIELD_SENION_FLOOR_ID + " = " + mSenionFloorId
                + ", " + FIELD_MSE_FLOOR_KEY + " = " + mMSEFloorKey
                + ", " + FIELD_FLOOR_NAME + " = " + mFloorName
                + ", " + FIELD_SENION_FLOOR_KEY + " = " + mSenionFloorKey
                + ", " + FIELD_FLOOR_ID + " = " + mFloorId;
    }

    private static final String FIELD_FLOOR_ACTIVE = "floorActive";

    private static final String FIELD_BEACONS = "beacons";

    private static final String FIELD_SENION_FLOOR_ID = "senionFloorId";

    private static final String FIELD_MSE_FLOOR_KEY = "mseFloorKey";

    private static final String FIELD_FLOOR_NAME = "floorName";

    private static final String FIELD_SENION_FLOOR_KEY = "senionFloorKey";

    private static final String FIELD_FLOOR_ID = "floorId";

}
