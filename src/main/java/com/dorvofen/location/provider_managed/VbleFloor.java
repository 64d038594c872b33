/*
 * Moshi mapping of one Vble floor: id, maas id, and upper-left and lower-right corners as
 * string-keyed maps of doubles.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.Json;

import java.util.Map;

public interface VbleFloor {
    @Json(name = "id")
    String id();

    @Json(name = "lowerRight")
    Map<String, Double> lowerRight();

    @Json(name = "maasId")
    int maasId();

    @Json(name = "upperLeft")
    Map<String, Double> upperLeft();
}
