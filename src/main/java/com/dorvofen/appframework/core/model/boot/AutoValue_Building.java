/*
 * Moves a building record through a Parcel and rebuilds it through CREATOR, reading back in the
 * same order it was written. The order is id, name, optional address, floor list, map settings,
 * geo settings and directory list, matching the constructor. Only the address carries a null flag
 * (0 present, 1 null). The name, both settings objects and both lists are written directly with no
 * flag.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_Building extends $AutoValue_Building {

    AutoValue_Building(
            int id,
            String name,
            String address,
            List<Floor> floors,
            MapSettings mapSettings,
            GeoSettings geoSettings,
            List<String> directories) {
        super(id, name, address, floors, mapSettings, geoSettings, directories);
    }

    public static final Parcelable.Creator<AutoValue_Building> CREATOR
            = new Parcelable.Creator<AutoValue_Building>() {
        @Override
        public AutoValue_Building createFromParcel(Parcel in) {
            ClassLoader cl = AutoValue_Building.class.getClassLoader();
            // readArrayList is given this class's loader so the Floor elements written by
            // writeList can be rebuilt; the same loader serves the map and geo settings reads.
            return new AutoValue_Building(
                in.readInt(),
                in.readString(),
                in.readInt() == 0 ? in.readString() : null,
                in.readArrayList(cl),
                (MapSettings) in.readParcelable(cl),
                (GeoSettings) in.readParcelable(cl),
                in.readArrayList(cl)
            );
        }

        @Override
        public AutoValue_Building[] newArray(int size) {
            return new AutoValue_Building[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getId());
        dest.writeString(getName());
        if (getAddress() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getAddress());
        }
        dest.writeList(getFloors());
        dest.writeParcelable(getMapSettings(), 0);
        dest.writeParcelable(getGeoSettings(), 0);
        dest.writeList(getDirectories());
    }
}
