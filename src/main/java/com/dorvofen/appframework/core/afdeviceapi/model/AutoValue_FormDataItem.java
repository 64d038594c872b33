/*
 * Concrete FormDataItem plus its Gson adapter and the factory that supplies it. The adapter writes
 * an object with id first and then value. When reading, it accepts the fields in any order and
 * builds the item through the null-checking constructor.
 */
package com.dorvofen.appframework.core.afdeviceapi.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_FormDataItem extends $AutoValue_FormDataItem {

  AutoValue_FormDataItem(
      String id,
      String value) {
    super(id, value);
  }

  public static FormDataItemTypeAdapterFactory typeAdapterFactory() {
    return new FormDataItemTypeAdapterFactory();
  }

  public static final class FormDataItemTypeAdapter extends TypeAdapter<FormDataItem> {

    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<String> valueAdapter;

    public FormDataItemTypeAdapter(Gson gson) {
      // Both adapters are the String adapter from the same Gson instance.
      this.idAdapter = gson.getAdapter(String.class);
      this.valueAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, FormDataItem object) throws IOException {
      jsonWriter.beginObject();
      jsonWriter.name("id");
      idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("value");
      valueAdapter.write(jsonWriter, object.value());
      jsonWriter.endObject();
    }

    @Override
    public FormDataItem read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String id = null;
      String value = null;
      // Unknown names are skipped, and an explicit JSON null is consumed and ignored, so
      // {"id":null,"value":"x"} leaves id unset.
      while (jsonReader.hasNext()) {
        String _name_ = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name_) {
          case "id":
            id = idAdapter.read(jsonReader);
            break;
          case "value":
            value = valueAdapter.read(jsonReader);
            break;
          default:
            jsonReader.skipValue();
            break;
        }
      }
      jsonReader.endObject();
      // If id or value never appeared, the constructor throws NullPointerException, so both fields
      // are required on input.
      return new AutoValue_FormDataItem(id, value);
    }
  }

  public static final class FormDataItemTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      // Returning null for unrelated types lets Gson ask its other factories; subtypes of
      // FormDataItem also get this adapter.
      if (!FormDataItem.class.isAssignableFrom(type.getRawType())) {
        return null;
      }
      return (TypeAdapter<T>) new FormDataItemTypeAdapter(gson);
    }
  }

}
