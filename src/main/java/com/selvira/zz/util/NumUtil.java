/*
 * String-to-number parsing that never throws, plus a single shared Random.
 */
package com.selvira.zz.util;

import java.util.Random;

/**
 * 数字工具：宽松的字符串转数字(去首尾空白，不合法时为0)与随机数。
 */
public class NumUtil {

	private static final Random RANDOM = new Random();

	/**
	 * " 100"得100；null、空串或非整数得0
	 */
	public static int toInt(String s) {
		if (s == null)
			return 0;
		try {
			// trim allows surrounding spaces; "1.5" or an out-of-range value throws and gives 0.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 同toInt，取long
	 */
	public static long parseLong(String s) {
		if (s == null)
			return 0L;
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	/**
	 * 非负随机整数(用于乱序)
	 */
	public static int randomInt() {
		// The range is 0 to Integer.MAX_VALUE - 1.
		return RANDOM.nextInt(Integer.MAX_VALUE);
	}
}
