package com.galtanor.obfuscated;

/**
 * A model of the floor pressure profile.
 */
public interface PressureModel {
    /**
     * Evaluates the model for the specified pressure value.
     */
    public double evaluate(double x);
}
