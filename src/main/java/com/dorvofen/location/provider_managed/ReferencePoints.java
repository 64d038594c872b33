/*
 * Four named corners, each read from JSON as a map from string keys to double values under
 * topLeft, bottomLeft, topRight and bottomRight.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.Json;

import java.util.Map;

@AutoMoshi
public interface ReferencePoints {

    @Json(name = "topLeft") Map<String, Double> topLeft();

    @Json(name = "bottomLeft") Map<String, Double> bottomLeft();

    @Json(name = "topRight") Map<String, Double> topRight();

    @Json(name = "bottomRight") Map<String, Double> bottomRight();
}
