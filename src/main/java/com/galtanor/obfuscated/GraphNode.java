/*
 * Graph vertex that carries a display name and a floor position; equality and hashing depend on
 * the key alone.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.FloorPoint;

public class GraphNode {
  private final Object key;
  private final String name;
  private final FloorPoint position;

  public GraphNode(final Object key, final String name, final FloorPoint position) {
    this.key = key;
    this.name = name;
    this.position = position;
  }

  public FloorPoint getPosition() {
    return position;
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals(final Object obj) {
    // Name and position are ignored, so two nodes with the same key are equal even at different
    // positions. A null key equals only another null key.
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    final GraphNode other = (GraphNode) obj;
    if (key == null) {
      if (other.key != null) return false;
    } else if (!key.equals(other.key)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Hashes only the key, which keeps it consistent with equals.
    result = prime * result + ((key == null) ? 0 : key.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return "{" + key + ", " + name + ", " + position + "}";
  }
}
