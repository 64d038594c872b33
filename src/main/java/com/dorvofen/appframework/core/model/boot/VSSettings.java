/*
 * Forms the root of the boot settings: an immutable AutoValue type holding the application and the
 * venue and layer lists, parsed from one JSON string by create. create builds a Gson carrying
 * every AutoValue factory the nested data needs, so a new nested AutoValue type only parses once
 * its factory is added to that chain.
 */
package com.dorvofen.appframework.core.model.boot;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class VSSettings implements Parcelable {
    @SerializedName(FIELD_APPLICATION)
    public abstract Application getApplication();

    @SerializedName(FIELD_VENUES)
    public abstract List<Venue> getVenues();

    @SerializedName(FIELD_LAYERS)
    public abstract List<Layer> getLayers();

    public static TypeAdapterFactory typeAdapterFactory() {
        return AutoValue_VSSettings.typeAdapterFactory();
    }

    /**
     * This Gson registers the VSSettings adapter factory and those of the nested AutoValue types,
     * which cannot be instantiated without their own adapters. Malformed JSON throws from fromJson.
     */
    public static VSSettings create(String vsSettingsJson) {
        // A new Gson is built on each call and nothing is cached. Floor is a plain class with
        // annotated fields, so Gson's reflection handles it without a factory, and a null string
        // yields null rather than an exception.
        return new GsonBuilder()
                .registerTypeAdapterFactory(typeAdapterFactory())
                .registerTypeAdapterFactory(Venue.typeAdapterFactory())
                .registerTypeAdapterFactory(Application.typeAdapterFactory())
                .registerTypeAdapterFactory(Campus.typeAdapterFactory())
                .registerTypeAdapterFactory(Building.typeAdapterFactory())
                .registerTypeAdapterFactory(MapSettings.typeAdapterFactory())
                .registerTypeAdapterFactory(GeoSettings.typeAdapterFactory())
                .registerTypeAdapterFactory(Layer.typeAdapterFactory())
                .registerTypeAdapterFactory(LayerMetadata.typeAdapterFactory())
                .registerTypeAdapterFactory(AppSettings.typeAdapterFactory())
                .registerTypeAdapterFactory(AdvertisementSettings.typeAdapterFactory())
                .registerTypeAdapterFactory(AppVersion.typeAdapterFactory())
                .create()
                .fromJson(vsSettingsJson, VSSettings.class);
    }

    private static final String FIELD_APPLICATION = "application";

    private static final String FIELD_VENUES = "venues";

    private static final String FIELD_LAYERS = "layers";

}
