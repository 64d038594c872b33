/*
 * Describes a beacon by its type tag and builds such descriptions from radio detections. The
 * nested enum lists the two beacon kinds, parses their names, and builds the TypeLocator that the
 * install, move and remove converters use to pick BeaconV1DTO or BeaconV2DTO while reading JSON.
 * convertRadioMeasurementToDto goes the other way, turning a Detection into a V1 or V2 object.
 */
package com.galtanor.slutilities.dto;

import com.galtanor.obfuscated.JsonKey;
import com.galtanor.obfuscated.TypeLocator;
import com.galtanor.obfuscated.QuantityType;
import com.galtanor.obfuscated.BeaconId;
import com.galtanor.obfuscated.AndroidSenionBeaconMeasurement;
import com.galtanor.obfuscated.Detection;

/**
 * Data object describing a beacon.
 */
public class SenionBeaconDTO {
    public enum SenionBeaconTypeEnumDTO {
        @JsonKey(name = "BEACON_V1")
        BEACON_V1("BEACON_V1"),

        @JsonKey(name = "BEACON_V2")
        BEACON_V2("BEACON_V2");

        private final String parsingName;

        private SenionBeaconTypeEnumDTO(String parsingName) {
            this.parsingName = parsingName;
        }

        /**
         * Builds a fresh locator on each call, keyed on the given JSON field name, with one
         * registration per enum constant; a new constant needs its own register line here.
         */
        public static TypeLocator<String> getTypeLocator(final String key) {
            TypeLocator<String> locator = new TypeLocator<>(key);
            locator.register(SenionBeaconTypeEnumDTO.BEACON_V1.parsingName(), BeaconV1DTO.class);
            locator.register(SenionBeaconTypeEnumDTO.BEACON_V2.parsingName(), BeaconV2DTO.class);

            return locator;
        }

        /**
         * Matches case-insensitively, so "beacon_v2" yields BEACON_V2; any other string, including
         * null, lets the loop finish and throws IllegalArgumentException.
         */
        public static SenionBeaconTypeEnumDTO parse(String parsingName) {
            for (final SenionBeaconTypeEnumDTO val : values()) {
                if (val.parsingName().equalsIgnoreCase(parsingName)) {
                    return val;
                }
            }

            throw new IllegalArgumentException();
        }

        public String parsingName() {
            return parsingName;
        }
    }

    @JsonKey(name = "senionBeaconType")
    public SenionBeaconTypeEnumDTO senionBeaconType;

    /**
     * Converts the {@link Detection} to a {@link SenionBeaconDTO}.
     * @param detection {@link Detection}
     * @return Converted {@link SenionBeaconDTO}
     */
    public static SenionBeaconDTO convertRadioMeasurementToDto(final Detection detection) {
        SenionBeaconDTO senionBeaconDto = null;

        // Senion beacon detections become BeaconV2DTO with the identity string plus UUID, major
        // and minor, while iBeacon detections become BeaconV1DTO without the identity string. Any
        // other radio type leaves the result null.
        if (detection.getRadioType().equals(QuantityType.BLE_SENIONBEACON)) {
            // The cast relies on every BLE_SENIONBEACON detection being an
            // AndroidSenionBeaconMeasurement; any other class would throw ClassCastException here.
            AndroidSenionBeaconMeasurement beacon = (AndroidSenionBeaconMeasurement) detection;
            BeaconId beaconId = beacon.getIdentity().toBeaconId();
            BeaconV2DTO beaconV2Dto = new BeaconV2DTO();
            beaconV2Dto.senionBeaconId = beacon.getIdentity().asString();
            beaconV2Dto.uuid = beaconId.getUuidString();
            beaconV2Dto.minor = beaconId.getMinor();
            beaconV2Dto.major = beaconId.getMajor();

            senionBeaconDto = beaconV2Dto;
        } else if (detection.getRadioType().equals(QuantityType.BLE_IBEACON)) {
            BeaconId beaconId = detection.getIdentity().toBeaconId();
            BeaconV1DTO beaconV1Dtot = new BeaconV1DTO();
            beaconV1Dtot.uuid = beaconId.getUuidString();
            beaconV1Dtot.minor = beaconId.getMinor();
            beaconV1Dtot.major = beaconId.getMajor();

            senionBeaconDto = beaconV1Dtot;
        }

        return senionBeaconDto;
    }
}
