/*
 * Converts ForgotPasswordRequest values to and from JSON with Gson. The factory hands out an
 * adapter whenever the requested raw type is ForgotPasswordRequest or a subtype. The adapter
 * writes a single "email" member. When reading, it scans every member of the object, keeps "email"
 * and skips the rest. The parsed value goes through the constructor, which rejects a null email.
 */
package com.dorvofen.appframework.core.auth.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_ForgotPasswordRequest extends $AutoValue_ForgotPasswordRequest {

  AutoValue_ForgotPasswordRequest(
      String email) {
    super(email);
  }

  public static ForgotPasswordRequestTypeAdapterFactory typeAdapterFactory() {
    return new ForgotPasswordRequestTypeAdapterFactory();
  }

  public static final class ForgotPasswordRequestTypeAdapter extends TypeAdapter<ForgotPasswordRequest> {
    private final TypeAdapter<String> emailAdapter;

    public ForgotPasswordRequestTypeAdapter(Gson gson) {
      // The String adapter is looked up once per adapter instance and reused for every write and
      // read.
      this.emailAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, ForgotPasswordRequest object) throws IOException {
      jsonWriter.beginObject();
      jsonWriter.name("email");
      emailAdapter.write(jsonWriter, object.email());
      jsonWriter.endObject();
    }

    @Override
    public ForgotPasswordRequest read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String email = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A JSON null for any member is skipped, which leaves the matching local at its initial
        // null.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "email": {
            email = emailAdapter.read(jsonReader);
            break;
          }
          default: {
            // Unknown members are skipped, so extra keys in the input do not break parsing.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // If no non-null "email" was seen, email is still null here and construction throws
      // NullPointerException. For example, {"email":null} fails.
      return new AutoValue_ForgotPasswordRequest(email);
    }
  }

  public static final class ForgotPasswordRequestTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")  // we use a runtime check to make sure the 'T's equal
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      // Returning null tells Gson that this factory does not handle the type, so Gson asks its
      // other factories.
      return ForgotPasswordRequest.class.isAssignableFrom(type.getRawType())
          ? (TypeAdapter<T>) new ForgotPasswordRequestTypeAdapter(gson)
          : null;
    }
  }
}
