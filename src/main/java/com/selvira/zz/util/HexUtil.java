/*
 * Converts between byte arrays and hex text; toByteArray(toHexString(b)) gives back b.
 */
package com.selvira.zz.util;

/**
 * 字节与十六进制字符串互转(每字节两位，小写；解析时大小写均可)。
 */
public class HexUtil {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String toHexString(byte[] data) {
		if (data == null)
			return null;
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// Java bytes are signed, so >> 4 on 0xA5 sign-extends; the 0x0f mask keeps 0xa, and
			// the pair reads "a5".
			out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
			out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
		}
		return new String(out);
	}

	/**
	 * 奇数长度或含非十六进制字符时抛IllegalArgumentException。
	 */
	public static byte[] toByteArray(String hex) {
		if (hex == null)
			return null;
		if (hex.length() % 2 != 0)
			throw new IllegalArgumentException("odd hex length: " + hex.length());
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(i * 2), 16);
			int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
			// Character.digit returns -1 for any character that is not a hex digit.
			if (hi < 0 || lo < 0)
				throw new IllegalArgumentException("bad hex: " + hex);
			// hi 0xa and lo 0x5 combine to 0xa5, which is stored as the signed byte -91.
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
