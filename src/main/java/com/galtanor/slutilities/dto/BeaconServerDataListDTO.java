/*
 * One beacon upload: a list of sightings with a Converter that reads and writes it as JSON. On
 * reading, the converter attaches a locator at each senionBeacon so that every nested beacon is
 * built as the subclass its senionBeaconType names. On writing, class properties are left out.
 */
package com.galtanor.slutilities.dto;

import com.galtanor.obfuscated.DtoConverter;
import com.galtanor.obfuscated.JsonDeserializerBuilder;
import com.galtanor.obfuscated.JsonKey;
import com.galtanor.obfuscated.JsonSerializerBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The beacons of one upload.
 */
public class BeaconServerDataListDTO {

    /** Reads and writes the upload as JSON {"beacons": [...]}. */
    public static class Converter extends DtoConverter<BeaconServerDataListDTO> {

        @Override
        public BeaconServerDataListDTO deserialize(String string) {
            // The path "beacons.senionBeacon" points at the beacon inside each element of the
            // beacons list.
            return new JsonDeserializerBuilder<BeaconServerDataListDTO>()
                    .withLocator("beacons.senionBeacon", SenionBeaconDTO.SenionBeaconTypeEnumDTO.getTypeLocator("senionBeaconType"))
                    .fromJson(string, BeaconServerDataListDTO.class);
        }

        @Override
        public List<BeaconServerDataListDTO> deserializeList(String string) {
            // The list form expects an object whose "values" array holds the uploads, so every
            // path here begins with values.
            return new JsonDeserializerBuilder<List<BeaconServerDataListDTO>>()
                    .forArray("values", BeaconServerDataListDTO.class)
                    .withLocator("values.beacons.senionBeacon", SenionBeaconDTO.SenionBeaconTypeEnumDTO.getTypeLocator("senionBeaconType"))
                    .fromJson(string);
        }

        @Override
        public String serialize(BeaconServerDataListDTO dto) {
            // Excluding "*.class" at every depth keeps getClass() from appearing as a property in
            // the JSON.
            return new JsonSerializerBuilder().exclude("*.class").toJson(dto);
        }

        @Override
        public String serializeList(List<BeaconServerDataListDTO> dtos) {
            return new JsonSerializerBuilder().exclude("*.class").toJson(dtos);
        }
    }

    /**
     * Starts as an empty list, so a new upload can be filled by adding to it directly.
     */
    @JsonKey(name = "beacons")
    public List<BeaconServerDataDTO> beacons = new ArrayList<>();
}
