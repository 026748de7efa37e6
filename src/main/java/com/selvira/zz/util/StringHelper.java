/*
 * Measures display width by character code; for example "ab中" counts 1 + 1 + 2 = 4.
 */
package com.selvira.zz.util;

/**
 * 字符串显示宽度
 */
public class StringHelper {

	/**
	 * 显示长度：ASCII字符算1，其他(中文等全角)算2；null为0
	 */
	public static int displayLength(String s) {
		if (s == null)
			return 0;
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			len += s.charAt(i) < 0x80 ? 1 : 2;
		}
		return len;
	}
}
