/*
 * Settings bound by @Json: two strings, a floorIDMapping from string keys to long values, and two
 * doubles, confidenceFactor and acceptanceRadius.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.Json;

import java.util.Map;

@AutoMoshi
public interface Senion {

    @Json(name = "mapKey") String mapKey();

    @Json(name = "customerId") String customerId();

    @Json(name = "floorIDMapping") Map<String, Long> floorIdMapping();

    @Json(name = "confidenceFactor") double confidenceFactor();

    @Json(name = "acceptanceRadius") double acceptanceRadius();
}
