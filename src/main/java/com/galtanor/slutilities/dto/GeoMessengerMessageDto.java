/*
 * A message as the zones server sends it, turned into the SDK's GeoMessengerMessage.
 */
package com.galtanor.slutilities.dto;

import com.galtanor.obfuscated.JsonKey;
import com.galtanor.slutilities.geomessenger.GeoMessengerMessage;

/**
 * A geo-messenger message as the zones server sends it.
 */
public class GeoMessengerMessageDto {

    @JsonKey(name = "id")
    public String id;

    @JsonKey(name = "title")
    public String title;

    @JsonKey(name = "text")
    public String text;

    /**
     * Copies id, title and text as they are, nulls included.
     */
    public GeoMessengerMessage toGeoMessengerMessage() {
        return new GeoMessengerMessage(id, title, text);
    }
}
