package com.galtanor.slutilities.dto;

/** TODO */
public enum BeaconSettingStatusEnumDTO {
    DISABLED, ENABLED, UNKNOWN;
}
