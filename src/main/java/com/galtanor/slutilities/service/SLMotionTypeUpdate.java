/*
 * Packs a motion type into a Parcel as its enum name so the service can broadcast it, and CREATOR
 * rebuilds it with valueOf.
 */
package com.galtanor.slutilities.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.type.SLMotionType;

/**
 * A motion type broadcast by the location service.
 */
public class SLMotionTypeUpdate implements Parcelable {

    private final SLMotionType motionType;

    public SLMotionTypeUpdate(SLMotionType motionType) {
        this.motionType = motionType;
    }

    public SLMotionType getMotionType() {
        return motionType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null motion type throws NullPointerException here from name(), and on reading, a name
        // that SLMotionType lacks makes valueOf throw IllegalArgumentException.
        dest.writeString(motionType.name());
    }

    public static final Creator<SLMotionTypeUpdate> CREATOR = new Creator<SLMotionTypeUpdate>() {
        @Override
        public SLMotionTypeUpdate createFromParcel(Parcel in) {
            return new SLMotionTypeUpdate(SLMotionType.valueOf(in.readString()));
        }

        @Override
        public SLMotionTypeUpdate[] newArray(int size) {
            return new SLMotionTypeUpdate[size];
        }
    };
}
