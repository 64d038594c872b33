package com.galtanor.slutilities.dto;

/** TODO */
public class BeaconV1DTO {
}
