package com.galtanor.slutilities.dto;

import com.galtanor.obfuscated.JsonKey;

/**
 * The map server's answer for a map key: the current map version and where to download its files,
 * with the beacon keys of the map.
 */
public class MapKeyPointerInfoWithUrlsDTO {

    @JsonKey(name = "mapKey")
    public String mapKey;

    /**
     * Per the class doc, slnrUrl and slnrBinaryUrl locate the files of the version named here.
     */
    @JsonKey(name = "slnrVersionId")
    public String slnrVersionId;

    @JsonKey(name = "slnrUrl")
    public String slnrUrl;

    @JsonKey(name = "slnrBinaryUrl")
    public String slnrBinaryUrl;

    @JsonKey(name = "data")
    public MapKeyDataDTO data;
}
