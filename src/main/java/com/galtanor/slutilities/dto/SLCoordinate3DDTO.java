package com.galtanor.slutilities.dto;

/** TODO */
public class SLCoordinate3DDTO {
}
