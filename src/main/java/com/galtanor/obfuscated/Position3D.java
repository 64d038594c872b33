package com.galtanor.obfuscated;

/**
 * A generic interface for a 3D position.
 */
public interface  Position3D
{
    /**
     * Gets the x position.
     * @return x position
     */
    double getX();

    /**
     * Gets the y position.
     * @return y position
     */
    double getY();

    /**
     * Gets the z position.
     * @return z position
     */
    double getZ();
}
