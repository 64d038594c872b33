package com.galtanor.obfuscated;

/**
 * Read-only access to three vector components.
 */
public interface Vector3 {

  /**
   * Returns the x component of the vector.
   * <p>
   * @return the x component of the vector
   */
  public double getX();

  /**
   * Returns the y component of the vector.
   * <p>
   * @return the y component of the vector
   */
  public double getY();

  /**
   * Returns the z component of the vector.
   * <p>
   * @return the z component of the vector
   */
  public double getZ();
}
