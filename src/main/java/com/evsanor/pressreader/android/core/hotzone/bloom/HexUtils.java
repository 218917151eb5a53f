/*
 * Converts a string of hexadecimal digit pairs into bytes, rejecting odd lengths and non-hex
 * characters with a RuntimeException.
 */
package com.evsanor.pressreader.android.core.hotzone.bloom;

public final class HexUtils {
	protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * For example, "0aFF" yields the two bytes 0x0A and 0xFF. Both upper and lower case digits are
	 * accepted.
	 */
	public static byte[] hexToBytes(String s) {
		int length = s.length();
		if (length % 2 == 1)
			throw new RuntimeException("Odd-length string");

		byte[] data = new byte[length / 2];
		for (int i = 0; i < length; i += 2) {
			int d1 = Character.digit(s.charAt(i), 16);
			int d2 = Character.digit(s.charAt(i + 1), 16);
			if (d1 == -1 || d2 == -1)
				throw new RuntimeException("Non-hexadecimal digit found");
			// The first digit of each pair becomes the high four bits.
			data[i / 2] = (byte) ((d1 << 4) + d2);
		}
		return data;
	}
}
