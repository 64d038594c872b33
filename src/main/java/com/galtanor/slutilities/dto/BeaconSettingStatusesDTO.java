/*
 * Whether each of four beacon messages or features is unknown, enabled or disabled, as the beacon
 * reports it.
 */
package com.galtanor.slutilities.dto;

import com.galtanor.obfuscated.JsonKey;

/**
 * The settings a beacon reports about itself.
 */
public class BeaconSettingStatusesDTO {

    @JsonKey(name = "iosWakeUpMessageStatus")
    public BeaconSettingStatusEnumDTO iosWakeUpMessageStatus;

    @JsonKey(name = "ibeaconMessageStatus")
    public BeaconSettingStatusEnumDTO ibeaconMessageStatus;

    @JsonKey(name = "rotatingIdStatus")
    public BeaconSettingStatusEnumDTO rotatingIdStatus;

    @JsonKey(name = "nameMessageStatus")
    public BeaconSettingStatusEnumDTO nameMessageStatus;
}
