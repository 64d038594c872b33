/*
 * Supplies Gson serialization for AdvertisementSettings: a factory hands Gson a type adapter for
 * that type, and the adapter writes and reads a flat JSON object of seven ads-prefixed keys.
 * Reading starts every field at 0 or false, overwrites those whose key appears with a non-null
 * value, skips unknown keys, and builds a concrete AutoValue_AdvertisementSettings. The
 * constructor here only forwards the seven values to its superclass.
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
abstract class $AutoValue_AdvertisementSettings extends $$AutoValue_AdvertisementSettings {
  $AutoValue_AdvertisementSettings(
      int interstitialZone,
      int bannerFrequency,
      boolean isNativeEnabled,
      int bannerZone,
      int nativeBannerZone,
      int interstitialFrequency,
      int directoryRow) {
    super(interstitialZone, bannerFrequency, isNativeEnabled, bannerZone, nativeBannerZone, interstitialFrequency, directoryRow);
  }

  /**
   * Register the returned factory with a GsonBuilder so Gson uses AdvertisementSettingsTypeAdapter
   * for this type.
   */
  public static AdvertisementSettingsTypeAdapterFactory typeAdapterFactory() {
    return new AdvertisementSettingsTypeAdapterFactory();
  }

  public static final class AdvertisementSettingsTypeAdapter extends TypeAdapter<AdvertisementSettings> {
    private final TypeAdapter<Integer> interstitialZoneAdapter;
    private final TypeAdapter<Integer> bannerFrequencyAdapter;
    private final TypeAdapter<Boolean> isNativeEnabledAdapter;
    private final TypeAdapter<Integer> bannerZoneAdapter;
    private final TypeAdapter<Integer> nativeBannerZoneAdapter;
    private final TypeAdapter<Integer> interstitialFrequencyAdapter;
    private final TypeAdapter<Integer> directoryRowAdapter;
    /**
     * Looks up Gson's boxed Integer and Boolean adapters once, one per property, so every read and
     * write reuses them.
     */
    public AdvertisementSettingsTypeAdapter(Gson gson) {
      this.interstitialZoneAdapter = gson.getAdapter(Integer.class);
      this.bannerFrequencyAdapter = gson.getAdapter(Integer.class);
      this.isNativeEnabledAdapter = gson.getAdapter(Boolean.class);
      this.bannerZoneAdapter = gson.getAdapter(Integer.class);
      this.nativeBannerZoneAdapter = gson.getAdapter(Integer.class);
      this.interstitialFrequencyAdapter = gson.getAdapter(Integer.class);
      this.directoryRowAdapter = gson.getAdapter(Integer.class);
    }
    @SuppressWarnings("unchecked")
    @Override
    public void write(JsonWriter jsonWriter, AdvertisementSettings object) throws IOException {
      // All seven keys are always written, since the values are primitives and never null; default
      // settings produce every key with 0 or false.
      jsonWriter.beginObject();
      jsonWriter.name("adsInterstitialZone");
      interstitialZoneAdapter.write(jsonWriter, object.getInterstitialZone());
      jsonWriter.name("adsBannerFrequency");
      bannerFrequencyAdapter.write(jsonWriter, object.getBannerFrequency());
      jsonWriter.name("adsNativeEnable");
      isNativeEnabledAdapter.write(jsonWriter, object.isNativeEnabled());
      jsonWriter.name("adsBannerZone");
      bannerZoneAdapter.write(jsonWriter, object.getBannerZone());
      jsonWriter.name("adsNativeBannerZone");
      nativeBannerZoneAdapter.write(jsonWriter, object.getNativeBannerZone());
      jsonWriter.name("adsInterstitialFrequency");
      interstitialFrequencyAdapter.write(jsonWriter, object.getInterstitialFrequency());
      jsonWriter.name("adsDirectoryRow");
      directoryRowAdapter.write(jsonWriter, object.getDirectoryRow());
      jsonWriter.endObject();
    }
    @Override
    public AdvertisementSettings read(JsonReader jsonReader) throws IOException {
      // Missing keys leave the defaults below, so {} reads as all zeros and false.
      jsonReader.beginObject();
      int interstitialZone = 0;
      int bannerFrequency = 0;
      boolean isNativeEnabled = false;
      int bannerZone = 0;
      int nativeBannerZone = 0;
      int interstitialFrequency = 0;
      int directoryRow = 0;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A JSON null is consumed and ignored before dispatch; reading it through the boxed
        // adapter would yield null and fail when unboxed into the primitive local.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.skipValue();
          continue;
        }
        // Keys match exactly, and if a key repeats the last non-null value wins. Example:
        // {"adsBannerZone":3,"adsNativeEnable":null,"x":1} gives bannerZone 3, isNativeEnabled
        // false and every other field 0.
        switch (_name) {
          case "adsInterstitialZone": {
            interstitialZone = interstitialZoneAdapter.read(jsonReader);
            continue;
          }
          case "adsBannerFrequency": {
            bannerFrequency = bannerFrequencyAdapter.read(jsonReader);
            continue;
          }
          case "adsNativeEnable": {
            isNativeEnabled = isNativeEnabledAdapter.read(jsonReader);
            continue;
          }
          case "adsBannerZone": {
            bannerZone = bannerZoneAdapter.read(jsonReader);
            continue;
          }
          case "adsNativeBannerZone": {
            nativeBannerZone = nativeBannerZoneAdapter.read(jsonReader);
            continue;
          }
          case "adsInterstitialFrequency": {
            interstitialFrequency = interstitialFrequencyAdapter.read(jsonReader);
            continue;
          }
          case "adsDirectoryRow": {
            directoryRow = directoryRowAdapter.read(jsonReader);
            continue;
          }
          // An unknown key's value, including a nested object or array, is skipped whole so the
          // reader stays positioned at the next name.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_AdvertisementSettings(
          interstitialZone,
          bannerFrequency,
          isNativeEnabled,
          bannerZone,
          nativeBannerZone,
          interstitialFrequency,
          directoryRow);
    }
  }

  public static final class AdvertisementSettingsTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      // Returns null for any type not assignable to AdvertisementSettings, which tells Gson to ask
      // its other factories; subclasses of AdvertisementSettings also match.
      return !AdvertisementSettings.class.isAssignableFrom(typeToken.getRawType()) ? null
          : (TypeAdapter<T>) new AdvertisementSettingsTypeAdapter(gson);
    }
  }

}
