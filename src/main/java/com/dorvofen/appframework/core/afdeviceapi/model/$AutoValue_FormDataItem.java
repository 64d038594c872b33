/*
 * Immutable id/value pair whose constructor throws a NullPointerException naming the first null
 * field. Equality accepts any FormDataItem and compares both fields through its accessors.
 * hashCode folds the two field hashes in with the multiplier 1000003, so equal items hash alike.
 */
package com.dorvofen.appframework.core.afdeviceapi.model;

abstract class $AutoValue_FormDataItem extends FormDataItem {

  private final String id;
  private final String value;

  $AutoValue_FormDataItem(
      String id,
      String value) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (value == null) {
      throw new NullPointerException("Null value");
    }
    this.value = value;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String value() {
    return value;
  }

  @Override
  public String toString() {
    return "FormDataItem{"
        + "id=" + id + ", "
        + "value=" + value
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o != this) {
      if (o instanceof FormDataItem) {
        FormDataItem that = (FormDataItem) o;
        return (this.id.equals(that.id()))
             && (this.value.equals(that.value()));
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Order matters: swapping id and value generally yields a different hash.
    int h = 1;
    h *= 1000003;
    h ^= id.hashCode();
    h *= 1000003;
    h ^= value.hashCode();
    return h;
  }

}
