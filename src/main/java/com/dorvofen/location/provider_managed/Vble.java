/*
 * Moshi mapping of a Vble provider config: confidence factor, floor list, mobile SDK key and
 * numeric type, each read from its same-named JSON key.
 */
package com.dorvofen.location.provider_managed;

import com.squareup.moshi.Json;

import java.util.List;

public interface Vble {
    @Json(name = "confidenceFactor")
    double confidenceFactor();
    
    @Json(name = "floors")
    List<VbleFloorImpl> floors();

    @Json(name = "mobileSdkKey")
    String mobileSdkKey();

    @Json(name = "type")
    int type();
}
