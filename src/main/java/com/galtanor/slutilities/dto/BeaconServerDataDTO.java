package com.galtanor.slutilities.dto;

/** TODO */
public class BeaconServerDataDTO {
}
