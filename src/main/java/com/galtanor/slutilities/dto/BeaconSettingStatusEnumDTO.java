package com.galtanor.slutilities.dto;

import com.galtanor.obfuscated.JsonKey;

/**
 * Whether a beacon setting is on, as the beacon server takes it.
 */
public enum BeaconSettingStatusEnumDTO {
    /**
     * The JSON names match the constant names. Keep both in step when renaming.
     */
    @JsonKey(name = "UNKNOWN")
    UNKNOWN,
    @JsonKey(name = "ENABLED")
    ENABLED,
    @JsonKey(name = "DISABLED")
    DISABLED
}
