/*
 * Adds Gson JSON conversion to AppVersion, whose data is an update URL, a version string and two
 * flags, force-update and notify-update. The factory returns an adapter for AppVersion types. The
 * adapter maps updateUrl to the JSON key updateURL and the flags to forceUpdateFlag and
 * notificationUpdateFlag. Strings are optional in both directions, while the flags are always
 * written and default to false when read.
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

@SuppressWarnings("all")
abstract class $AutoValue_AppVersion extends $$AutoValue_AppVersion {
  /**
   * Forwards all four values unchanged to the superclass constructor.
   */
  $AutoValue_AppVersion(
      String updateUrl,
      String appVersion,
      boolean shouldForceUpdate,
      boolean shouldNotifyUpdate) {
    super(updateUrl, appVersion, shouldForceUpdate, shouldNotifyUpdate);
  }

  public static AppVersionTypeAdapterFactory typeAdapterFactory() {
    return new AppVersionTypeAdapterFactory();
  }

  public static final class AppVersionTypeAdapter extends TypeAdapter<AppVersion> {
    private final TypeAdapter<String> updateUrlAdapter;
    private final TypeAdapter<String> appVersionAdapter;
    private final TypeAdapter<Boolean> shouldForceUpdateAdapter;
    private final TypeAdapter<Boolean> shouldNotifyUpdateAdapter;
    public AppVersionTypeAdapter(Gson gson) {
      this.updateUrlAdapter = gson.getAdapter(String.class);
      this.appVersionAdapter = gson.getAdapter(String.class);
      this.shouldForceUpdateAdapter = gson.getAdapter(Boolean.class);
      this.shouldNotifyUpdateAdapter = gson.getAdapter(Boolean.class);
    }
    @SuppressWarnings("unchecked")
    @Override
    public void write(JsonWriter jsonWriter, AppVersion object) throws IOException {
      jsonWriter.beginObject();
      // Null strings are left out of the output rather than written as JSON null; the JSON key is
      // updateURL even though the property is updateUrl.
      if (object.getUpdateUrl() != null) {
        jsonWriter.name("updateURL");
        updateUrlAdapter.write(jsonWriter, object.getUpdateUrl());
      }
      if (object.getAppVersion() != null) {
        jsonWriter.name("appVersion");
        appVersionAdapter.write(jsonWriter, object.getAppVersion());
      }
      // Both flags are primitives, so they are written every time; a default instance writes
      // forceUpdateFlag false and notificationUpdateFlag false.
      jsonWriter.name("forceUpdateFlag");
      shouldForceUpdateAdapter.write(jsonWriter, object.shouldForceUpdate());
      jsonWriter.name("notificationUpdateFlag");
      shouldNotifyUpdateAdapter.write(jsonWriter, object.shouldNotifyUpdate());
      jsonWriter.endObject();
    }
    @Override
    public AppVersion read(JsonReader jsonReader) throws IOException {
      jsonReader.beginObject();
      String updateUrl = null;
      String appVersion = null;
      boolean shouldForceUpdate = false;
      boolean shouldNotifyUpdate = false;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Nulls are skipped before the switch so the Boolean adapter is never asked to unbox null
        // into a primitive flag.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        // Example: {"appVersion":"v","forceUpdateFlag":true,"extra":5} yields appVersion "v",
        // shouldForceUpdate true, updateUrl null and shouldNotifyUpdate false; the extra key is
        // skipped.
        switch (_name) {
          case "updateURL": {
            updateUrl = updateUrlAdapter.read(jsonReader);
            continue;
          }
          case "appVersion": {
            appVersion = appVersionAdapter.read(jsonReader);
            continue;
          }
          case "forceUpdateFlag": {
            shouldForceUpdate = shouldForceUpdateAdapter.read(jsonReader);
            continue;
          }
          case "notificationUpdateFlag": {
            shouldNotifyUpdate = shouldNotifyUpdateAdapter.read(jsonReader);
            continue;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_AppVersion(
          updateUrl,
          appVersion,
          shouldForceUpdate,
          shouldNotifyUpdate);
    }
  }

  public static final class AppVersionTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      // Only types assignable to AppVersion get an adapter; null lets Gson fall through to its
      // other factories.
      return !AppVersion.class.isAssignableFrom(typeToken.getRawType()) ? null
          : (TypeAdapter<T>) new AppVersionTypeAdapter(gson);
    }
  }

}
