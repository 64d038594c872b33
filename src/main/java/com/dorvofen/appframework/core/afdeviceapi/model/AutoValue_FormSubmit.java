/*
 * Concrete FormSubmit plus its Gson adapter and factory. The adapter writes a single data field.
 * When reading, it keeps only data and skips other fields and explicit nulls.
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
import java.util.List;

final class AutoValue_FormSubmit extends $AutoValue_FormSubmit {

  AutoValue_FormSubmit(
      List<FormDataItem> data) {
    super(data);
  }

  public static FormSubmitTypeAdapterFactory typeAdapterFactory() {
    return new FormSubmitTypeAdapterFactory();
  }

  public static final class FormSubmitTypeAdapter extends TypeAdapter<FormSubmit> {

    private final TypeAdapter<List<FormDataItem>> dataAdapter;

    public FormSubmitTypeAdapter(Gson gson) {
      // The list adapter is resolved from the Gson instance, so each item is written and read by
      // whatever FormDataItem adapter that instance has registered; FormSubmit.create registers
      // one for this reason.
      this.dataAdapter = gson.getAdapter(new TypeToken<List<FormDataItem>>() {});
    }

    @Override
    public void write(JsonWriter jsonWriter, FormSubmit object) throws IOException {
      // A null submission is written as JSON null instead of an empty object.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("data");
      dataAdapter.write(jsonWriter, object.data());
      jsonWriter.endObject();
    }

    @Override
    public FormSubmit read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      List<FormDataItem> data = null;
      while (jsonReader.hasNext()) {
        String _name_ = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name_) {
          case "data":
            data = dataAdapter.read(jsonReader);
            break;
          default:
            jsonReader.skipValue();
            break;
        }
      }
      jsonReader.endObject();
      // A missing or null data field leaves data null and the constructor throws, while
      // {"data":[],"x":1} yields an empty list.
      return new AutoValue_FormSubmit(data);
    }
  }

  public static final class FormSubmitTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      // Returning null for unrelated types passes the request on to Gson's other factories.
      if (!FormSubmit.class.isAssignableFrom(type.getRawType())) {
        return null;
      }
      return (TypeAdapter<T>) new FormSubmitTypeAdapter(gson);
    }
  }

}
