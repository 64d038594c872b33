/*
 * Carries one suggested beacon position as an id, a 3D location and a server update time. Its
 * Converter reads single objects directly and lists from a values array, with no type locator
 * because no field holds a beacon. It writes with the *.class pattern excluded.
 */
package com.galtanor.slutilities.dto;

import com.galtanor.obfuscated.JsonKey;
import com.galtanor.obfuscated.JsonDeserializerBuilder;
import com.galtanor.obfuscated.JsonSerializerBuilder;
import com.galtanor.obfuscated.DtoConverter;

import java.util.List;

/**
 * Data object to suggest beacon placements.
 */
public class SuggestedBeaconPlacementDTO {
    public static class Converter extends DtoConverter<SuggestedBeaconPlacementDTO> {
        @Override
        public SuggestedBeaconPlacementDTO deserialize(String string) {
            return new JsonDeserializerBuilder<SuggestedBeaconPlacementDTO>()
                    .fromJson(string, SuggestedBeaconPlacementDTO.class);
        }

        @Override
        public List<SuggestedBeaconPlacementDTO> deserializeList(String string) {
            return new JsonDeserializerBuilder<List<SuggestedBeaconPlacementDTO>>()
                    .forArray("values", SuggestedBeaconPlacementDTO.class)
                    .fromJson(string);
        }

        @Override
        public String serialize(SuggestedBeaconPlacementDTO dto) {
            return new JsonSerializerBuilder().exclude("*.class")
                    .toJson(dto);
        }

        @Override
        public String serializeList(List<SuggestedBeaconPlacementDTO> list) {
            return new JsonSerializerBuilder().exclude("*.class")
                    .toJson(list);
        }
    }

    /**
     * The same key identifies the placement that an InstallBeaconDTO refers to.
     */
    @JsonKey(name = "suggestedPlacementId")
    public String suggestedPlacementId;

    @JsonKey(name = "location")
    public SLCoordinate3DDTO location;

    @JsonKey(name = "serverUpdateTime")
    public long serverUpdateTime;
}
