/*
 * Declares a single BLE setting, its confidence factor, read from JSON.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.Json;

public interface Ble {

  @Json(name = "confidenceFactor")
  double confidenceFactor();
}
