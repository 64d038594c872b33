/*
 * Carries a request to install a beacon, giving where it goes, which beacon it is, two version
 * identifiers and the placement suggestion it fulfils. The nested Converter turns JSON into
 * instances and back. When reading, it attaches the type locator from SenionBeaconDTO so that the
 * senionBeacon object is built as BeaconV1DTO or BeaconV2DTO according to its senionBeaconType
 * value.
 */
package com.galtanor.slutilities.dto;

import com.galtanor.obfuscated.JsonKey;
import com.galtanor.obfuscated.JsonDeserializerBuilder;
import com.galtanor.obfuscated.JsonSerializerBuilder;
import com.galtanor.obfuscated.JsonSerializable;
import com.galtanor.obfuscated.DtoConverter;

import java.util.List;

/**
 * Data object to install a beacon.
 */
public class InstallBeaconDTO implements JsonSerializable {
    public static class Converter extends DtoConverter<InstallBeaconDTO> {

        @Override
        public InstallBeaconDTO deserialize(String string) {
            return new JsonDeserializerBuilder<InstallBeaconDTO>()
                    .withLocator("senionBeacon", SenionBeaconDTO.SenionBeaconTypeEnumDTO.getTypeLocator("senionBeaconType"))
                    .fromJson(string, InstallBeaconDTO.class);
        }

        @Override
        public List<InstallBeaconDTO> deserializeList(String string) {
            // List input is read from a top-level values array, so the locator path is prefixed
            // with values as well.
            return new JsonDeserializerBuilder<List<InstallBeaconDTO>>()
                    .forArray("values", InstallBeaconDTO.class)
                    .withLocator("values.senionBeacon", SenionBeaconDTO.SenionBeaconTypeEnumDTO.getTypeLocator("senionBeaconType"))
                    .fromJson(string);
        }

        @Override
        public String serialize(InstallBeaconDTO dto) {
            return new JsonSerializerBuilder().exclude("*.class")
                    .toJson(dto);
        }

        @Override
        public String serializeList(List<InstallBeaconDTO> dtos) {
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
     * Links the install to a SuggestedBeaconPlacementDTO, which carries the same key.
     */
    @JsonKey(name = "suggestedPlacementId")
    public String suggestedPlacementId;
}
