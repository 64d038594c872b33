/*
 * A beacon identified by iBeacon uuid, major and minor. Its type field is fixed in the
 * constructor, and two instances are equal when those three values match.
 */
package com.galtanor.slutilities.dto;

import com.galtanor.obfuscated.JsonKey;

import java.util.Objects;

/**
 * An iBeacon: uuid, major and minor.
 */
public class BeaconV1DTO extends SenionBeaconDTO {

    @JsonKey(name = "uuid")
    public String uuid;

    @JsonKey(name = "major")
    public Integer major;

    @JsonKey(name = "minor")
    public Integer minor;

    public BeaconV1DTO() {
        // Sets the discriminator that the list converter's locator reads to build this subclass.
        senionBeaconType = SenionBeaconTypeEnumDTO.BEACON_V1;
    }

    @Override
    public boolean equals(Object o) {
        // The class check makes an instance of any subclass unequal to this one.
        if (!(o instanceof BeaconV1DTO) || o.getClass() != getClass()) {
            return false;
        }
        BeaconV1DTO other = (BeaconV1DTO) o;
        return Objects.equals(uuid, other.uuid) && Objects.equals(major, other.major) && Objects.equals(minor, other.minor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, major, minor);
    }
}
