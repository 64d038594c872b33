/*
 * Wraps beacon encryption key data read under the JSON key beaconData, holding one list for Senion
 * beacons and one for iBeacons; it has no converter of its own.
 */
package com.galtanor.slutilities.dto;

import com.galtanor.obfuscated.JsonKey;
import com.galtanor.obfuscated.MessageEncryptionKeyData;

import java.util.List;

/**
 * The MapKeyDataDTO holds information i.e. related to the beacons.
 */
public class MapKeyDataDTO {
    @JsonKey(name = "beaconData")
    public BeaconDataDTO beaconData;

    public static class BeaconDataDTO {
        @JsonKey(name = "senionBeaconMessageEncryptionKeyData")
        public List<MessageEncryptionKeyData> senionBeaconMessageEncryptionKeyData;

        @JsonKey(name = "ibeaconMessageEncryptionKeyData")
        public List ibeaconMessageEncryptionKeyData;
    }
}
