/*
 * Holds the list of form items given to the constructor, stored without copying, and rejects a
 * null list. Equality and hashing delegate to the list, so two submissions are equal only when
 * they have equal items in the same order.
 */
package com.dorvofen.appframework.core.afdeviceapi.model;

import java.util.List;

abstract class $AutoValue_FormSubmit extends FormSubmit {

  private final List<FormDataItem> data;

  $AutoValue_FormSubmit(
      List<FormDataItem> data) {
    if (data == null) {
      throw new NullPointerException("Null data");
    }
    this.data = data;
  }

  @Override
  public List<FormDataItem> data() {
    return data;
  }

  @Override
  public String toString() {
    return "FormSubmit{"
        + "data=" + data
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormSubmit) {
      FormSubmit that = (FormSubmit) o;
      return (this.data.equals(that.data()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= data.hashCode();
    return h;
  }

}
