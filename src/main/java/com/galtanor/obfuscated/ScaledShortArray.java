/*
 * Stores doubles as shorts holding the value times 100, which gives two decimal places over
 * roughly -327.68 to 327.67, and converts them back on read.
 */
package com.galtanor.obfuscated;

import java.util.Arrays;

/** Array of doubles stored as shorts scaled by 100. */
public class ScaledShortArray {
  private short[] values;

  public ScaledShortArray(final int size) {
    allocate(size);
  }

  /**
   * The array is kept as given, so later writes through either reference are seen by both.
   */
  public ScaledShortArray(final short[] values) {
    this.values = values;
  }

  private void allocate(final int size) {
    values = new short[size];
  }

  public double getValue(final int index) {
    // Both bounds are checked up front so the message can name the largest valid index.
    if (index < 0) {
      throw new ArrayIndexOutOfBoundsException("invalid index " + index);
    } else if (index >= size()) {
      throw new ArrayIndexOutOfBoundsException("invalid index " + index + ", max index is " + (size() - 1));
    }
    return values[index] / 100d;
  }

  public int size() {
    return values.length;
  }

  public void setValue(final int index, final double value) {
    if (index < 0) {
      throw new ArrayIndexOutOfBoundsException("invalid index " + index);
    } else if (index >= size()) {
      throw new ArrayIndexOutOfBoundsException("invalid index " + index + ", max index is " + (size() - 1));
    }
    // The int cast truncates toward zero, and the short cast keeps only the low 16 bits. So 12.345
    // is stored as 1234 and reads back as 12.34, and -1.239 reads back as -1.23. 400.0 becomes
    // 40000, which wraps to -25536 and reads back as -255.36.
    values[index] = (short) (int) (value * 100);
  }

  public double[] toDoubleArray() {
    final int size = size();
    final double[] dblArr = new double[size];
    for (int i = 0; i < size; i++) {
      dblArr[i] = getValue(i);
    }
    return dblArr;
  }

  public int argMax() {
    return MathUtils.indexOfMaxShort(values);
  }

  public double getMaxValue() {
    // Goes through getValue, so the index from argMax is range-checked and rescaled.
    return getValue(argMax());
  }

  public short[] getRawValues() {
    return values;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    final ScaledShortArray other = (ScaledShortArray) obj;
    if (!Arrays.equals(values, other.values)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + Arrays.hashCode(values);
    return result;
  }

  @Override
  public String toString() {
    return Arrays.toString(values);
  }
}
