/*
 * Carries the auto-value-moshi @MoshiAdapterFactory marker. create returns an
 * AutoValueMoshi_JsonAdapterFactory for registering with a Moshi builder, so the value types in
 * this package can be adapted.
 */
package com.dorvofen.location.provider_managed;

import com.ryanharter.auto.value.moshi.MoshiAdapterFactory;
import com.squareup.moshi.JsonAdapter;

@MoshiAdapterFactory
public abstract class JsonAdapterFactory implements JsonAdapter.Factory {

  public static JsonAdapter.Factory create() {
    return new AutoValueMoshi_JsonAdapterFactory();
  }
}
