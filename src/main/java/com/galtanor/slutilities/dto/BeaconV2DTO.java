/*
 * A beacon of the SDK's own kind, written with its id and iBeacon fields. Its equality and hash
 * use only senionBeaconId.
 */
package com.galtanor.slutilities.dto;

import com.galtanor.obfuscated.JsonKey;

import java.util.Objects;

/**
 * A beacon of the SDK's own kind: its id, and the iBeacon identity it also sends.
 */
public class BeaconV2DTO extends SenionBeaconDTO {

    @JsonKey(name = "senionBeaconId")
    public String senionBeaconId;

    @JsonKey(name = "uuid")
    public String uuid;

    @JsonKey(name = "major")
    public Integer major;

    @JsonKey(name = "minor")
    public Integer minor;

    public BeaconV2DTO() {
        // Sets the discriminator that the list converter's locator reads to build this subclass.
        senionBeaconType = SenionBeaconTypeEnumDTO.BEACON_V2;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BeaconV2DTO)) {
            return false;
        }
        // uuid, major and minor play no part in equality, and two instances with null ids are
        // equal.
        return Objects.equals(senionBeaconId, ((BeaconV2DTO) o).senionBeaconId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(senionBeaconId);
    }
}
