/*
 * Holds one beacon's identifiers, name and alert list, with the JSON keys for Gson set by the
 * SerializedName annotations, and carries the beacon across a Parcel. writeToParcel writes minor,
 * alerts, name, major and UUID in that order. The Parcel constructor reads them back in the same
 * order, with the alerts going through the typed-list calls and BeaconAlert.CREATOR. Unlike the
 * value classes beside it, the fields can be changed through setters, and none carries a null
 * flag.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Beacon implements Parcelable {

    /**
     * Key names Gson uses when reading or writing the fields below; each JSON key differs from the
     * m-prefixed field name it maps to.
     */
    private static final String FIELD_BEACON_ALERTS = "beaconAlerts";
    private static final String FIELD_BEACON_MAJOR = "beaconMajor";
    private static final String FIELD_BEACON_MINOR = "beaconMinor";
    private static final String FIELD_BEACON_NAME = "beaconName";
    private static final String FIELD_BEACON_UUID = "beaconUUID";

    @SerializedName(FIELD_BEACON_MINOR)
    private int mBeaconMinor;

    @SerializedName(FIELD_BEACON_ALERTS)
    private List<BeaconAlert> mBeaconAlerts;

    @SerializedName(FIELD_BEACON_NAME)
    private String mBeaconName;

    @SerializedName(FIELD_BEACON_MAJOR)
    private int mBeaconMajor;

    @SerializedName(FIELD_BEACON_UUID)
    private String mBeaconUUID;

    public void setBeaconMinor(int BeaconMinor) {
        this.mBeaconMinor = BeaconMinor;
    }

    public int getBeaconMinor() {
        return mBeaconMinor;
    }

    public void setBeaconAlerts(List<BeaconAlert> BeaconAlerts) {
        this.mBeaconAlerts = BeaconAlerts;
    }

    public List<BeaconAlert> getBeaconAlerts() {
        return mBeaconAlerts;
    }

    public void setBeaconName(String BeaconName) {
        this.mBeaconName = BeaconName;
    }

    public String getBeaconName() {
        return mBeaconName;
    }

    public void setBeaconMajor(int BeaconMajor) {
        this.mBeaconMajor = BeaconMajor;
    }

    public int getBeaconMajor() {
        return mBeaconMajor;
    }

    public void setBeaconUUID(String BeaconUUID) {
        this.mBeaconUUID = BeaconUUID;
    }

    public String getBeaconUUID() {
        return mBeaconUUID;
    }

    @Override
    public String toString() {
        return "beaconMinor = " + mBeaconMinor +
                ", beaconAlerts = " + mBeaconAlerts +
                ", beaconName = " + mBeaconName +
                ", beaconMajor = " + mBeaconMajor +
                ", beaconUUID = " + mBeaconUUID;
    }

    /**
     * The no-argument constructor leaves both ints at 0 and the list and strings at null, as a
     * starting point for the setters or for Gson to fill.
     */
    public Beacon() {

    }

    public Beacon(Parcel in) {
        mBeaconMinor = in.readInt();
        // readTypedList fills the list passed in rather than returning one, so the list is created
        // here first.
        mBeaconAlerts = new ArrayList<>();
        in.readTypedList(mBeaconAlerts, BeaconAlert.CREATOR);
        mBeaconName = in.readString();
        mBeaconMajor = in.readInt();
        mBeaconUUID = in.readString();
    }

    public static final Creator<Beacon> CREATOR = new Creator<Beacon>() {
        @Override
        public Beacon createFromParcel(Parcel in) {
            return new Beacon(in);
        }

        @Override
        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mBeaconMinor);
        dest.writeTypedList(mBeaconAlerts);
        dest.writeString(mBeaconName);
        dest.writeInt(mBeaconMajor);
        dest.writeString(mBeaconUUID);
    }
}
