/*
 * Describes one campus and the buildings it holds as an immutable AutoValue type, whose generated
 * class supplies the storage, the Parcelable code and the Gson adapter. With no create method
 * here, instances come from JSON through typeAdapterFactory.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class Campus implements Parcelable {
    @SerializedName(FIELD_CAMPUS_ID)
    public abstract int getId();

    @SerializedName(FIELD_CAMPUS_NAME)
    public abstract String getName();

    @SerializedName(FIELD_CAMPUS_PROPERTY_UUID)
    @Nullable
    public abstract String getPropertyUUID();

    @SerializedName(FIELD_CAMPUS_SUBTITLE)
    @Nullable
    public abstract String getSubtitle();

    @SerializedName(FIELD_CAMPUS_DESCRIPTION)
    @Nullable
    public abstract String getDescription();

    @SerializedName(FIELD_CAMPUS_IMAGE)
    @Nullable
    public abstract String getImage();

    @SerializedName(FIELD_CAMPUS_BUILDINGS)
    public abstract List<Building> getBuildings();

    /**
     * Returns the generated Gson factory; parsing a Campus also needs the Building factory for the
     * nested list.
     */
    public static TypeAdapterFactory typeAdapterFactory() {
        return AutoValue_Campus.typeAdapterFactory();
    }

    private static final String FIELD_CAMPUS_ID = "campusId";

    private static final String FIELD_CAMPUS_NAME = "campusName";

    private static final String FIELD_CAMPUS_PROPERTY_UUID = "campusPropertyUUID";

    private static final String FIELD_CAMPUS_SUBTITLE = "campusSubtitle";

    private static final String FIELD_CAMPUS_DESCRIPTION = "campusDescription";

    private static final String FIELD_CAMPUS_IMAGE = "campusImage";

    private static final String FIELD_CAMPUS_BUILDINGS = "buildings";

}
