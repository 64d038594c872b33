/*
 * Parcels the top-level settings record as the venue list, the layer list and the nested
 * application, with no null flags, and CREATOR rebuilds it in that same order.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_VSSettings extends $AutoValue_VSSettings {

    AutoValue_VSSettings(
            List<Venue> venues,
            List<Layer> layers,
            Application application) {
        super(venues, layers, application);
    }

    public static final Parcelable.Creator<AutoValue_VSSettings> CREATOR
            = new Parcelable.Creator<AutoValue_VSSettings>() {
        @Override
        public AutoValue_VSSettings createFromParcel(Parcel in) {
            ClassLoader cl = AutoValue_VSSettings.class.getClassLoader();
            // One class loader from this class serves both list reads and the Application read, so
            // the Venue, Layer and Application classes can be resolved while unpacking.
            return new AutoValue_VSSettings(
                in.readArrayList(cl),
                in.readArrayList(cl),
                (Application) in.readParcelable(cl)
            );
        }

        @Override
        public AutoValue_VSSettings[] newArray(int size) {
            return new AutoValue_VSSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(getVenues());
        dest.writeList(getLayers());
        dest.writeParcelable(getApplication(), 0);
    }
}
