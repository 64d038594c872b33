package com.galtanor.slutilities.dto;

/** TODO */
public class BeaconV2DTO {
}
