/*
 * Converts Application values to and from JSON objects for Gson. ApplicationTypeAdapterFactory
 * hands Gson an ApplicationTypeAdapter for Application and its subtypes. That adapter looks up the
 * adapter for each field type once and reuses it on every call. Writing always emits the three int
 * fields and emits the four object fields only when they are non-null. Reading fills locals that
 * start at 0 or null, overwrites them for each recognised key, and finally passes them to the
 * AutoValue_Application constructor in its fixed parameter order.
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

abstract class $AutoValue_Application extends $$AutoValue_Application {

    /**
     * There are three int parameters here (defaultAppBuilding, appId, defaultAppCampus), so
     * swapping two of them at a call site still compiles but stores each number in the wrong
     * field; all seven values are forwarded unchanged and in the same order.
     */
    $AutoValue_Application(
            final int defaultAppBuilding,
            final String appName,
            final int appId,
            final AppSettings appSettings,
            final int defaultAppCampus,
            final AdvertisementSettings appAdvertisementSettings,
            final AppVersion appVersion) {
        super(defaultAppBuilding, appName, appId, appSettings, defaultAppCampus, appAdvertisementSettings, appVersion);
    }

    /**
     * Gson only consults a factory after it is registered, for example through
     * GsonBuilder.registerTypeAdapterFactory; each call returns a fresh, stateless instance.
     */
    public static ApplicationTypeAdapterFactory typeAdapterFactory() {
        return new ApplicationTypeAdapterFactory();
    }

    public static final class ApplicationTypeAdapterFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
            // Returning null tells Gson this factory does not handle the type, so Gson tries its
            // next factory. isAssignableFrom also accepts subtypes of Application, and those are
            // read back as AutoValue_Application.
            Class<? super T> rawType = type.getRawType();
            if (!Application.class.isAssignableFrom(rawType)) {
                return null;
            }
            return (TypeAdapter<T>) new ApplicationTypeAdapter(gson);
        }
    }

    public static final class ApplicationTypeAdapter extends TypeAdapter<Application> {

        private final TypeAdapter<Integer> intAdapter;
        private final TypeAdapter<String> stringAdapter;
        private final TypeAdapter<AppSettings> appSettingsAdapter;
        private final TypeAdapter<AdvertisementSettings> advertisementSettingsAdapter;
        private final TypeAdapter<AppVersion> appVersionAdapter;

        /**
         * Adapters are resolved once here instead of on every call; the Integer adapter serves all
         * three int fields, so the values are boxed on write and unboxed on read.
         */
        public ApplicationTypeAdapter(final Gson gson) {
            this.intAdapter = gson.getAdapter(Integer.class);
            this.stringAdapter = gson.getAdapter(String.class);
            this.appSettingsAdapter = gson.getAdapter(AppSettings.class);
            this.advertisementSettingsAdapter = gson.getAdapter(AdvertisementSettings.class);
            this.appVersionAdapter = gson.getAdapter(AppVersion.class);
        }

        @Override
        public void write(final JsonWriter jsonWriter, final Application application) throws IOException {
            // Keys are written in this fixed order. defaultAppBuilding, appId and defaultAppCampus
            // always appear, while a null name, settings, advertisement settings or version omits
            // its key entirely instead of writing JSON null.
            jsonWriter.beginObject();
            jsonWriter.name("defaultAppBuilding");
            this.intAdapter.write(jsonWriter, application.getDefaultBuilding());
            if (application.getName() != null) {
                jsonWriter.name("appName");
                this.stringAdapter.write(jsonWriter, application.getName());
            }
            jsonWriter.name("appId");
            this.intAdapter.write(jsonWriter, application.getAppId());
            if (application.getAppSettings() != null) {
                jsonWriter.name("appSettings");
                this.appSettingsAdapter.write(jsonWriter, application.getAppSettings());
            }
            jsonWriter.name("defaultAppCampus");
            this.intAdapter.write(jsonWriter, application.getDefaultCampus());
            if (application.getAdvertisementSettings() != null) {
                jsonWriter.name("appAdvertisementSettings");
                this.advertisementSettingsAdapter.write(jsonWriter, application.getAdvertisementSettings());
            }
            if (application.getAppVersion() != null) {
                jsonWriter.name("appVersion");
                this.appVersionAdapter.write(jsonWriter, application.getAppVersion());
            }
            jsonWriter.endObject();
        }

        @Override
        public Application read(final JsonReader jsonReader) throws IOException {
            // beginObject throws when the next token is not the start of an object, so a bare null
            // or an array handed to this adapter is rejected here.
            jsonReader.beginObject();
            // These starting values of 0 or null are what a key that is absent, null-valued or
            // unknown leaves in the result.
            int defaultAppBuilding = 0;
            String appName = null;
            int appId = 0;
            AppSettings appSettings = null;
            int defaultAppCampus = 0;
            AdvertisementSettings appAdvertisementSettings = null;
            AppVersion appVersion = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Null members are consumed before the switch, so an int local is never unboxed
                // from a null Integer, and an explicit null behaves like a missing key. For
                // example, {"appId":7,"appName":null,"x":[1]} gives appId 7, appName null and
                // defaultAppBuilding 0.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }
                // If a key appears twice, the later value overwrites the earlier one, so the last
                // occurrence wins.
                switch (_name) {
                    case "defaultAppBuilding":
                        defaultAppBuilding = this.intAdapter.read(jsonReader);
                        break;
                    case "appName":
                        appName = this.stringAdapter.read(jsonReader);
                        break;
                    case "appId":
                        appId = this.intAdapter.read(jsonReader);
                        break;
                    case "appSettings":
                        appSettings = this.appSettingsAdapter.read(jsonReader);
                        break;
                    case "defaultAppCampus":
                        defaultAppCampus = this.intAdapter.read(jsonReader);
                        break;
                    case "appAdvertisementSettings":
                        appAdvertisementSettings = this.advertisementSettingsAdapter.read(jsonReader);
                        break;
                    case "appVersion":
                        appVersion = this.appVersionAdapter.read(jsonReader);
                        break;
                    // Unrecognised keys are skipped whole, including any nested objects or arrays,
                    // so extra members do not stop parsing.
                    default:
                        jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            // endObject only succeeds after the loop has consumed every member. The constructor
            // then receives the locals in its declared order, which differs from nothing but must
            // match it exactly.
            return new AutoValue_Application(defaultAppBuilding, appName, appId, appSettings, defaultAppCampus,
                    appAdvertisementSettings, appVersion);
        }
    }
}
