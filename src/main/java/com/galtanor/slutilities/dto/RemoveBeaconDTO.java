/*
 * Carries a request to remove a beacon, identified only by the beacon object and two version
 * identifiers, with no location. Its Converter reads JSON with the SenionBeaconDTO type locator on
 * the senionBeacon field, prefixed with values when a list arrives as a values array. It writes
 * single objects and lists with the *.class pattern excluded.
 */
package com.galtanor.slutilities.dto;

import com.galtanor.obfuscated.JsonKey;
import com.galtanor.obfuscated.JsonDeserializerBuilder;
import com.galtanor.obfuscated.JsonSerializerBuilder;
import com.galtanor.obfuscated.JsonSerializable;
import com.galtanor.obfuscated.DtoConverter;

import java.util.List;

/**
 * Data object to remove a beacon.
 */
public class RemoveBeaconDTO implements JsonSerializable {
    public static class Converter extends DtoConverter<RemoveBeaconDTO> {

        @Override
        public RemoveBeaconDTO deserialize(String string) {
            // The locator is what lets the field declared as SenionBeaconDTO be filled with a
            // BeaconV1DTO or BeaconV2DTO, chosen by the senionBeaconType value.
            return new JsonDeserializerBuilder<RemoveBeaconDTO>()
                    .withLocator("senionBeacon", SenionBeaconDTO.SenionBeaconTypeEnumDTO.getTypeLocator("senionBeaconType"))
                    .fromJson(string, RemoveBeaconDTO.class);
        }

        @Override
        public List<RemoveBeaconDTO> deserializeList(String string) {
            return new JsonDeserializerBuilder<List<RemoveBeaconDTO>>()
                    .forArray("values", RemoveBeaconDTO.class)
                    .withLocator("values.senionBeacon", SenionBeaconDTO.SenionBeaconTypeEnumDTO.getTypeLocator("senionBeaconType"))
                    .fromJson(string);
        }

        @Override
        public String serialize(RemoveBeaconDTO dto) {
            return new JsonSerializerBuilder().exclude("*.class")
                    .toJson(dto);
        }

        @Override
        public String serializeList(List<RemoveBeaconDTO> dtos) {
            return new JsonSerializerBuilder().exclude("*.class")
                    .toJson(dtos);
        }
    }

    @JsonKey(name = "senionBeacon")
    public SenionBeaconDTO senionBeacon;

    @JsonKey(name = "sliVersionId")
    public String sliVersionId;

    @JsonKey(name = "slnrVersionId")
    public String slnrVersionId;
}
