/*
 * Groups Codec subclasses, one for each array type. Nine of them call setArray(true) in their
 * constructor to mark themselves as array codecs; ObjectArray does not.
 */
package com.galtanor.obfuscated;

public class ArrayTypes {
	public ArrayTypes() {
	}

	public static class ByteArray extends Codec<byte[]> {
		public ByteArray() {
			this.setArray(true);
		}
	}

	public static class IntArray extends Codec<int[]> {
		public IntArray() {
			this.setArray(true);
		}
	}

	public static class FloatArray extends Codec<float[]> {
		public FloatArray() {
			this.setArray(true);
		}
	}

	public static class LongArray extends Codec<long[]> {
		public LongArray() {
			this.setArray(true);
		}
	}

	public static class ShortArray extends Codec<short[]> {
		public ShortArray() {
			this.setArray(true);
		}
	}

	public static class CharArray extends Codec<char[]> {
		public CharArray() {
			this.setArray(true);
		}
	}

	public static class DoubleArray extends Codec<double[]> {
		public DoubleArray() {
			this.setArray(true);
		}
	}

	public static class BooleanArray extends Codec<boolean[]> {
		public BooleanArray() {
			this.setArray(true);
		}
	}

	public static class StringArray extends Codec<String[]> {
		public StringArray() {
			this.setArray(true);
		}
	}

	public static class ObjectArray extends Codec<Object[]> {
		/**
		 * Unlike the other nested classes, this one never calls setArray, so it keeps whatever
		 * default Codec gives it.
		 */
		public ObjectArray() {
		}
	}
}
