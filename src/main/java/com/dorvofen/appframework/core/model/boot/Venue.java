/*
 * Describes one venue and its campuses as an immutable AutoValue type. Unlike Building and Campus,
 * every value here is @Nullable, so a venue with any key missing still parses.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class Venue implements Parcelable {
    @SerializedName(FIELD_VENUE_UUID)
    @Nullable
    public abstract String getVenueUUID();

    @SerializedName(FIELD_VENUE_NAME)
    @Nullable
    public abstract String getVenueName();

    @SerializedName(FIELD_VENUE_SUBTITLE)
    @Nullable
    public abstract String getVenueSubtitle();

    @SerializedName(FIELD_VENUE_IMAGE)
    @Nullable
    public abstract String getVenueImage();

    /**
     * May return null, so callers check before walking the campuses and their buildings.
     */
    @SerializedName(FIELD_VENUE_CAMPUSES)
    @Nullable
    public abstract List<Campus> getCampuses();

    public static TypeAdapterFactory typeAdapterFactory() {
        return AutoValue_Venue.typeAdapterFactory();
    }

    private static final String FIELD_VENUE_UUID = "venueUUID";

    private static final String FIELD_VENUE_NAME = "venueName";

    private static final String FIELD_VENUE_SUBTITLE = "venueSubtitle";

    private static final String FIELD_VENUE_IMAGE = "venueImage";

    private static final String FIELD_VENUE_CAMPUSES = "campuses";

}
