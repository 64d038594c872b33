/*
 * Converts LoginResponse values to and from JSON with Gson, using the members "token", "url",
 * "layers" and "data". The factory supplies the adapter for LoginResponse and its subtypes. On
 * write, token is always emitted and each optional member is emitted only when non-null. On read,
 * any member order is accepted, nulls and unknown keys are skipped, and the result is built
 * through the constructor, which requires a token.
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
import java.util.List;
import java.util.Map;

final class AutoValue_LoginResponse extends $AutoValue_LoginResponse {

  AutoValue_LoginResponse(
      String token,
      String url,
      List<String> layers,
      Map<String, String> data) {
    super(token, url, layers, data);
  }

  public static LoginResponseTypeAdapterFactory typeAdapterFactory() {
    return new LoginResponseTypeAdapterFactory();
  }

  public static final class LoginResponseTypeAdapter extends TypeAdapter<LoginResponse> {
    private final TypeAdapter<String> tokenAdapter;
    private final TypeAdapter<String> urlAdapter;
    private final TypeAdapter<List<String>> layersAdapter;
    private final TypeAdapter<Map<String, String>> dataAdapter;

    public LoginResponseTypeAdapter(Gson gson) {
      this.tokenAdapter = gson.getAdapter(String.class);
      this.urlAdapter = gson.getAdapter(String.class);
      // The anonymous TypeToken subclasses keep the generic types, so Gson resolves an adapter for
      // a list of strings and a string-to-string map instead of raw collections.
      this.layersAdapter = gson.getAdapter(new TypeToken<List<String>>(){});
      this.dataAdapter = gson.getAdapter(new TypeToken<Map<String, String>>(){});
    }

    @Override
    public void write(JsonWriter jsonWriter, LoginResponse object) throws IOException {
      jsonWriter.beginObject();
      jsonWriter.name("token");
      tokenAdapter.write(jsonWriter, object.token());
      // Null optional members are left out of the output, and read turns an absent member back
      // into null, so writing and then reading gives an equal value.
      if (object.url() != null) {
        jsonWriter.name("url");
        urlAdapter.write(jsonWriter, object.url());
      }
      if (object.layers() != null) {
        jsonWriter.name("layers");
        layersAdapter.write(jsonWriter, object.layers());
      }
      if (object.data() != null) {
        jsonWriter.name("data");
        dataAdapter.write(jsonWriter, object.data());
      }
      jsonWriter.endObject();
    }

    @Override
    public LoginResponse read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String token = null;
      String url = null;
      List<String> layers = null;
      Map<String, String> data = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit JSON null, such as "layers":null, is skipped and leaves that local null,
        // just like a missing key.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        switch (_name) {
          case "token": {
            token = tokenAdapter.read(jsonReader);
            break;
          }
          case "url": {
            url = urlAdapter.read(jsonReader);
            break;
          }
          case "layers": {
            layers = layersAdapter.read(jsonReader);
            break;
          }
          case "data": {
            data = dataAdapter.read(jsonReader);
            break;
          }
          default: {
            // Unrecognised members are skipped whole, including nested arrays or objects, so the
            // reader stays aligned on the next name.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // A body without a non-null "token" makes the constructor throw NullPointerException. The
      // other three members may be absent.
      return new AutoValue_LoginResponse(token, url, layers, data);
    }
  }

  public static final class LoginResponseTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")  // we use a runtime check to make sure the 'T's equal
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      // A null result means this factory does not handle the type, and Gson tries its remaining
      // factories.
      return LoginResponse.class.isAssignableFrom(type.getRawType())
          ? (TypeAdapter<T>) new LoginResponseTypeAdapter(gson)
          : null;
    }
  }
}
