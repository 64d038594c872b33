/*
 * Converts Venue values, made of four strings and a list of Campus, to and from JSON objects with
 * Gson. Writing emits only the non-null fields. Reading maps the same five keys back in any order.
 * A venue whose fields are all null therefore writes as {} and reads back with all fields null.
 * The factory supplies this adapter for Venue and its subtypes and returns null for any other
 * type.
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
import java.util.List;

abstract class $AutoValue_Venue extends $$AutoValue_Venue {

  $AutoValue_Venue(
      String venueName,
      String venueImage,
      String venueSubtitle,
      String venueUUID,
      List<Campus> campuses) {
    super(venueName, venueImage, venueSubtitle, venueUUID, campuses);
  }

  public static VenueTypeAdapterFactory typeAdapterFactory() {
    return new VenueTypeAdapterFactory();
  }

  public static final class VenueTypeAdapter extends TypeAdapter<Venue> {

    private final TypeAdapter<String> venueNameAdapter;
    private final TypeAdapter<String> venueImageAdapter;
    private final TypeAdapter<String> venueSubtitleAdapter;
    private final TypeAdapter<String> venueUUIDAdapter;
    /**
     * Campus elements are converted by whatever adapter this Gson instance resolves for Campus;
     * the TypeToken subclass carries the List element type past erasure.
     */
    private final TypeAdapter<List<Campus>> campusesAdapter;

    /**
     * Adapters are looked up once per adapter instance, and the factory builds a new instance on
     * every create call.
     */
    public VenueTypeAdapter(Gson gson) {
      this.venueNameAdapter = gson.getAdapter(String.class);
      this.venueImageAdapter = gson.getAdapter(String.class);
      this.venueSubtitleAdapter = gson.getAdapter(String.class);
      this.venueUUIDAdapter = gson.getAdapter(String.class);
      this.campusesAdapter = gson.getAdapter(new TypeToken<List<Campus>>() {});
    }

    @Override
    public void write(JsonWriter jsonWriter, Venue object) throws IOException {
      // Every field is optional on output; for a round trip each key here must match the one in
      // read, for example "venueUUID" on both sides.
      jsonWriter.beginObject();
      if (object.getVenueName() != null) {
        jsonWriter.name("venueName");
        venueNameAdapter.write(jsonWriter, object.getVenueName());
      }
      if (object.getVenueImage() != null) {
        jsonWriter.name("venueImage");
        venueImageAdapter.write(jsonWriter, object.getVenueImage());
      }
      if (object.getVenueSubtitle() != null) {
        jsonWriter.name("venueSubtitle");
        venueSubtitleAdapter.write(jsonWriter, object.getVenueSubtitle());
      }
      if (object.getVenueUUID() != null) {
        jsonWriter.name("venueUUID");
        venueUUIDAdapter.write(jsonWriter, object.getVenueUUID());
      }
      if (object.getCampuses() != null) {
        jsonWriter.name("campuses");
        campusesAdapter.write(jsonWriter, object.getCampuses());
      }
      jsonWriter.endObject();
    }

    @Override
    public Venue read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String venueName = null;
      String venueImage = null;
      String venueSubtitle = null;
      String venueUUID = null;
      List<Campus> campuses = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // JSON nulls are skipped before the switch, so an explicit null and a missing key both
        // leave the field null; a repeated key keeps its last non-null value.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "venueName": {
            venueName = venueNameAdapter.read(jsonReader);
            break;
          }
          case "venueImage": {
            venueImage = venueImageAdapter.read(jsonReader);
            break;
          }
          case "venueSubtitle": {
            venueSubtitle = venueSubtitleAdapter.read(jsonReader);
            break;
          }
          case "venueUUID": {
            venueUUID = venueUUIDAdapter.read(jsonReader);
            break;
          }
          case "campuses": {
            campuses = campusesAdapter.read(jsonReader);
            break;
          }
          // skipValue consumes the unknown value so the reader moves on to the next name.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Arguments go in declaration order; swapping two String arguments would still compile but
      // would put values in the wrong fields.
      return new AutoValue_Venue(venueName, venueImage, venueSubtitle, venueUUID, campuses);
    }
  }

  public static final class VenueTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      return !Venue.class.isAssignableFrom(typeToken.getRawType()) ? null
          : (TypeAdapter<T>) new VenueTypeAdapter(gson);
    }
  }

}
