package com.norretro.api.util;

import java.util.regex.Pattern;

/**
 * 参数检查工具。所有方法都允许传入null。
 */
public class ApiChecker {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");

	private ApiChecker() {
	}

	/**
	 * null或空串。
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 有内容：去掉首尾空白后不为空，也不是服务器常返回的"null"。
	 */
	public static boolean isValid(String str) {
		if (str == null) {
			return false;
		}
		String s = str.trim();
		return s.length() > 0 && !"null".equalsIgnoreCase(s);
	}

	/**
	 * 两个都为null时相等。
	 */
	public static boolean isEqual(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str.trim()).matches();
	}

	/**
	 * 去掉首尾空白，null返回""。
	 */
	public static String trim(String str) {
		return str == null ? "" : str.trim();
	}

	/**
	 * 用于显示的文字：null和"null"都显示为空。
	 */
	public static String safeText(String str) {
		return (str == null || "null".equals(str)) ? "" : str;
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}
}
