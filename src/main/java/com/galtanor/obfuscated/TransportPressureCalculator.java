package com.galtanor.obfuscated;

/**
 * Calculates the transport pressure value for a pressure measurement based on the current link segment.
 */
public interface TransportPressureCalculator {
    /**
     * Calculates the transport pressure value for the specified segment and delta pressure.
     */
    public double calculate(LinkSegment segment, double deltaPressure);
}
