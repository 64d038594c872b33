package com.galtanor.slutilities.dto;

import com.galtanor.obfuscated.JsonKey;

/**
 * A coordinate as the beacon server takes it.
 */
public class SLCoordinate3DDTO {

    @JsonKey(name = "latitude")
    public double latitude;

    @JsonKey(name = "longitude")
    public double longitude;

    /**
     * Boxed, so a coordinate without a floor sends null rather than floor 0.
     */
    @JsonKey(name = "floorNr")
    public Integer floorNr;
}
