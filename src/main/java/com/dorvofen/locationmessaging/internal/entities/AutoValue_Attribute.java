/*
 * Concrete value class behind Attribute. It holds a required name and value and defines equality
 * and hashing from both. The Builder collects the fields, and build() throws IllegalStateException
 * naming each missing one before calling the constructor. So the constructor's
 * NullPointerException is only a second guard on that path.
 */
package com.dorvofen.locationmessaging.internal.entities;

final class AutoValue_Attribute extends Attribute {

  private final String name;

  private final String value;

  private AutoValue_Attribute(
      String name,
      String value) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (value == null) {
      throw new NullPointerException("Null value");
    }
    this.value = value;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String value() {
    return value;
  }

  @Override
  public String toString() {
    return "Attribute{"
        + "name=" + name + ", "
        + "value=" + value
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Checks against Attribute rather than this class, so any Attribute whose two strings are
    // equal counts as equal.
    if (o instanceof Attribute) {
      Attribute that = (Attribute) o;
      return (this.name.equals(that.name()))
           && (this.value.equals(that.value()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Computes ((1*1000003) ^ nameHash) * 1000003 ^ valueHash, with int overflow wrapping
    // silently.
    int h = 1;
    h *= 1000003;
    h ^= name.hashCode();
    h *= 1000003;
    h ^= value.hashCode();
    return h;
  }

  static final class Builder extends Attribute.Builder {
    private String name;
    private String value;
    Builder() {
    }
    /**
     * Starts from an existing attribute's fields, so a copy can change one of them.
     */
    Builder(Attribute source) {
      this.name = source.name();
      this.value = source.value();
    }
    @Override
    public Attribute.Builder name(String name) {
      this.name = name;
      return this;
    }
    @Override
    public Attribute.Builder value(String value) {
      this.value = value;
      return this;
    }
    @Override
    public Attribute build() {
      // With both fields null, the message reads "Missing required properties: name value".
      String missing = "";
      if (this.name == null) {
        missing += " name";
      }
      if (this.value == null) {
        missing += " value";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Attribute(
          this.name,
          this.value);
    }
  }

}
