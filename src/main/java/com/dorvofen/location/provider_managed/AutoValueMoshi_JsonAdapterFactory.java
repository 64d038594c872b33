/*
 * Gives Moshi the adapter for each of ten model classes, chosen by the exact requested class. It
 * returns null for any other type and for any request that carries annotations, which makes Moshi
 * ask its other factories.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

/** Moshi adapter factory for the AutoValue classes of this package. */
public final class AutoValueMoshi_JsonAdapterFactory extends JsonAdapterFactory {
  @Override
  public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
    // Requests with qualifier annotations are declined, so only plain, unqualified lookups are
    // served here.
    if (!annotations.isEmpty()) {
      return null;
    }
    // Uses equals on the Type, so only the exact class matches: subclasses and parameterized types
    // fall through to null.
    if (type.equals(BeaconImpl.class)) {
      return BeaconImpl.jsonAdapter(moshi);
    }
    if (type.equals(BleImpl.class)) {
      return BleImpl.jsonAdapter(moshi);
    }
    if (type.equals(BuildingImpl.class)) {
      return BuildingImpl.jsonAdapter(moshi);
    }
    if (type.equals(CMXImpl.class)) {
      return CMXImpl.jsonAdapter(moshi);
    }
    if (type.equals(FloorImpl.class)) {
      return FloorImpl.jsonAdapter(moshi);
    }
    if (type.equals(PlatformConfigurationImpl.class)) {
      return PlatformConfigurationImpl.jsonAdapter(moshi);
    }
    if (type.equals(ReferencePointsImpl.class)) {
      return ReferencePointsImpl.jsonAdapter(moshi);
    }
    if (type.equals(SenionImpl.class)) {
      return SenionImpl.jsonAdapter(moshi);
    }
    if (type.equals(VbleFloorImpl.class)) {
      return VbleFloorImpl.jsonAdapter(moshi);
    }
    if (type.equals(VbleImpl.class)) {
      return VbleImpl.jsonAdapter(moshi);
    }
    return null;
  }
}
