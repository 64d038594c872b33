/*
 * Converts GeoSettings, which holds a longitude, a latitude, a geofence radius and an optional
 * location code, to and from JSON. The factory supplies a GeoSettingsTypeAdapter for GeoSettings
 * and its subtypes. That adapter uses Gson's Double, String and Integer adapters and writes keys
 * prefixed with map. On reading, any missing or null coordinate or radius is filled with 0.
 */
package com.dorvofen.appframework.core.model.boot;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_GeoSettings extends $$AutoValue_GeoSettings {

    /**
     * Longitude comes before latitude here, and the two doubles can be swapped without a type
     * error, so every caller must keep this order.
     */
    $AutoValue_GeoSettings(
            final double longitude,
            final String geofenceLocationCode,
            final double latitude,
            final int geofenceRadius) {
        super(longitude, geofenceLocationCode, latitude, geofenceRadius);
    }

    public static GeoSettingsTypeAdapterFactory typeAdapterFactory() {
        return new GeoSettingsTypeAdapterFactory();
    }

    public static final class GeoSettingsTypeAdapterFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
            Class<? super T> rawType = type.getRawType();
            // For any type that is not GeoSettings or a subtype, the null return lets Gson fall
            // through to its other factories.
            if (!GeoSettings.class.isAssignableFrom(rawType)) {
                return null;
            }
            return (TypeAdapter<T>) new GeoSettingsTypeAdapter(gson);
        }
    }

    public static final class GeoSettingsTypeAdapter extends TypeAdapter<GeoSettings> {
        private final TypeAdapter<Double> doubleAdapter;
        private final TypeAdapter<String> stringAdapter;
        private final TypeAdapter<Integer> intAdapter;

        public GeoSettingsTypeAdapter(final Gson gson) {
            this.doubleAdapter = gson.getAdapter(Double.class);
            this.stringAdapter = gson.getAdapter(String.class);
            this.intAdapter = gson.getAdapter(Integer.class);
        }

        @Override
        public void write(final JsonWriter jsonWriter, final GeoSettings geoSettings)
                throws IOException {
            // Only mapGeofenceLocationCode is conditional. The coordinates and the radius are
            // always written, with longitude before the code and latitude after it.
            jsonWriter.beginObject();
            jsonWriter.name("mapGeoLongitude");
            this.doubleAdapter.write(jsonWriter, geoSettings.getLongitude());
            if (geoSettings.getGeofenceLocationCode() != null) {
                jsonWriter.name("mapGeofenceLocationCode");
                this.stringAdapter.write(jsonWriter, geoSettings.getGeofenceLocationCode());
            }
            jsonWriter.name("mapGeoLatitude");
            this.doubleAdapter.write(jsonWriter, geoSettings.getLatitude());
            jsonWriter.name("mapGeofenceRadius");
            this.intAdapter.write(jsonWriter, geoSettings.getGeofenceRadius());
            jsonWriter.endObject();
        }

        @Override
        public GeoSettings read(final JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();
            // Because the defaults are 0, a missing mapGeoLatitude yields latitude 0.0, which
            // cannot be told apart from a real zero. For example, {"mapGeoLatitude":52.5} gives
            // latitude 52.5, longitude 0.0 and radius 0.
            double longitude = 0;
            String geofenceLocationCode = null;
            double latitude = 0;
            int geofenceRadius = 0;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                switch (_name) {
                    case "mapGeoLongitude":
                        longitude = this.doubleAdapter.read(jsonReader);
                        break;
                    case "mapGeofenceLocationCode":
                        geofenceLocationCode = this.stringAdapter.read(jsonReader);
                        break;
                    case "mapGeoLatitude":
                        latitude = this.doubleAdapter.read(jsonReader);
                        break;
                    case "mapGeofenceRadius":
                        // The radius is read through the Integer adapter, so a fractional value
                        // such as 12.5 makes the read fail instead of being rounded.
                        geofenceRadius = this.intAdapter.read(jsonReader);
                        break;
                    default:
                        jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            // The arguments follow the constructor order (longitude, code, latitude, radius), not
            // the order of the keys.
            return new AutoValue_GeoSettings(longitude, geofenceLocationCode, latitude,
                    geofenceRadius);
        }
    }
}
