/*
 * Converts LoginRequest values to and from JSON with Gson, using the members "username",
 * "password" and "PWDeviceId". The factory supplies the adapter for LoginRequest and its subtypes.
 * On write, PWDeviceId is left out when it is null. On read, members arrive in any order, nulls
 * and unknown keys are skipped, and the collected values pass through the constructor's null
 * checks.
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

final class AutoValue_LoginRequest extends $AutoValue_LoginRequest {

  AutoValue_LoginRequest(
      String username,
      String password,
      String PWDeviceId) {
    super(username, password, PWDeviceId);
  }

  public static LoginRequestTypeAdapterFactory typeAdapterFactory() {
    return new LoginRequestTypeAdapterFactory();
  }

  public static final class LoginRequestTypeAdapter extends TypeAdapter<LoginRequest> {
    private final TypeAdapter<String> usernameAdapter;
    private final TypeAdapter<String> passwordAdapter;
    private final TypeAdapter<String> PWDeviceIdAdapter;

    public LoginRequestTypeAdapter(Gson gson) {
      this.usernameAdapter = gson.getAdapter(String.class);
      this.passwordAdapter = gson.getAdapter(String.class);
      this.PWDeviceIdAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, LoginRequest object) throws IOException {
      jsonWriter.beginObject();
      jsonWriter.name("username");
      usernameAdapter.write(jsonWriter, object.username());
      jsonWriter.name("password");
      passwordAdapter.write(jsonWriter, object.password());
      // Omitting a null PWDeviceId is still lossless, because read leaves the value null when the
      // key is missing.
      if (object.PWDeviceId() != null) {
        jsonWriter.name("PWDeviceId");
        PWDeviceIdAdapter.write(jsonWriter, object.PWDeviceId());
      }
      jsonWriter.endObject();
    }

    @Override
    public LoginRequest read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String username = null;
      String password = null;
      String PWDeviceId = null;
      // If a key appears twice, the later value overwrites the earlier one.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Checking for NULL before the switch means an explicit null behaves the same as an absent
        // key.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "username": {
            username = usernameAdapter.read(jsonReader);
            break;
          }
          case "password": {
            password = passwordAdapter.read(jsonReader);
            break;
          }
          case "PWDeviceId": {
            PWDeviceId = PWDeviceIdAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Username and password must have been present with non-null values, or the constructor
      // throws NullPointerException. For example, {"username":"u"} fails because password is null.
      // PWDeviceId may be missing.
      return new AutoValue_LoginRequest(username, password, PWDeviceId);
    }
  }

  public static final class LoginRequestTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")  // we use a runtime check to make sure the 'T's equal
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      // Gson offers this factory every type it looks up. A null result passes the type on to the
      // next factory.
      return LoginRequest.class.isAssignableFrom(type.getRawType())
          ? (TypeAdapter<T>) new LoginRequestTypeAdapter(gson)
          : null;
    }
  }
}
