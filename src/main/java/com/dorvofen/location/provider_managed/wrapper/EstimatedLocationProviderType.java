/*
 * Names three provider kinds, BLE, vendor and fused, as enum constants.
 */
package com.dorvofen.location.provider_managed.wrapper;

public enum EstimatedLocationProviderType {

    EstimatedLocationProviderTypeBLE,
    EstimatedLocationProviderTypeVendor,
    EstimatedLocationProviderTypeFused
}
