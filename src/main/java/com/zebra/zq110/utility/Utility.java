package com.zebra.zq110.utility;

/**
 * Byte array helpers shared by the handlers, the MSR parser and the connectivity classes.
 */
public final class Utility {
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public static String toHexString(byte[] data) {
		return toHexString(data, 0, data.length);
	}

	/**
	 * Writes each byte as two upper-case hex digits followed by a space.
	 */
	public static String toHexString(byte[] data, int offset, int length) {
		StringBuilder sb = new StringBuilder(length * 3);
		for (int i = offset; i < offset + length; i++) {
			sb.append(HEX_DIGITS[(data[i] >> 4) & 0x0f]).append(HEX_DIGITS[data[i] & 0x0f]).append(' ');
		}
		return sb.toString();
	}

	public static byte[] copyOfRange(byte[] data, int from, int to) {
		byte[] copy = new byte[to - from];
		System.arraycopy(data, from, copy, 0, copy.length);
		return copy;
	}

	/**
	 * Returns the index where values first stands in data, or -1.
	 */
	public static int linearSearch(byte[] data, byte[] values) {
		for (int i = 0; i + values.length <= data.length; i++) {
			int j = 0;
			while (j < values.length && data[i + j] == values[j]) {
				j++;
			}
			if (j == values.length) {
				return i;
			}
		}
		return -1;
	}
}
