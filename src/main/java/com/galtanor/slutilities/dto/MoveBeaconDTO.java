/*
 * Carries a request to move an existing beacon to a new location, naming the beacon and two
 * version identifiers. Its Converter mirrors the one in InstallBeaconDTO. Reading attaches the
 * SenionBeaconDTO type locator at senionBeacon, or at values.senionBeacon when a list arrives
 * wrapped in a values array, and writing excludes the *.class pattern.
 */
package com.galtanor.slutilities.dto;

import com.galtanor.obfuscated.JsonKey;
import com.galtanor.obfuscated.JsonDeserializerBuilder;
import com.galtanor.obfuscated.JsonSerializerBuilder;
import com.galtanor.obfuscated.JsonSerializable;
import com.galtanor.obfuscated.DtoConverter;

import java.util.List;

/**
 * Data object to move a beacon.
 */
public class MoveBeaconDTO implements JsonSerializable {
    public static class Converter extends DtoConverter<MoveBeaconDTO> {

        @Override
        public MoveBeaconDTO deserialize(String string) {
            return new JsonDeserializerBuilder<MoveBeaconDTO>()
                    .withLocator("senionBeacon", SenionBeaconDTO.SenionBeaconTypeEnumDTO.getTypeLocator("senionBeaconType"))
                    .fromJson(string, MoveBeaconDTO.class);
        }

        @Override
        public List<MoveBeaconDTO> deserializeList(String string) {
            return new JsonDeserializerBuilder<List<MoveBeaconDTO>>()
                    .forArray("values", MoveBeaconDTO.class)
                    .withLocator("values.senionBeacon", SenionBeaconDTO.SenionBeaconTypeEnumDTO.getTypeLocator("senionBeaconType"))
                    .fromJson(string);
        }

        @Override
        public String serialize(MoveBeaconDTO dto) {
            return new JsonSerializerBuilder().exclude("*.class")
                    .toJson(dto);
        }

        @Override
        public String serializeList(List<MoveBeaconDTO> dtos) {
            return new JsonSerializerBuilder().exclude("*.class")
                    .toJson(dtos);
        }

    }

    @JsonKey(name = "location")
    public SLCoordinate3DDTO location;

    @JsonKey(name = "senionBeacon")
    public SenionBeaconDTO senionBeacon;

    @JsonKey(name = "sliVersionId")
    public String sliVersionId;

    @JsonKey(name = "slnrVersionId")
    public String slnrVersionId;

    /**
     * Defaults to true for every new instance, so callers must clear it explicitly to get false.
     */
    @JsonKey(name = "moveOnImage")
    public boolean moveOnImage = true;
}
