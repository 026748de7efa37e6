package com.norretro.api.util;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * 字符串工具。所有方法都允许传入null。
 * com.selvira.zz.util.StringUtil 继承本类。
 */
public class StrUtil {

	/** 邮箱格式：name@domain.tld */
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");

	protected StrUtil() {
	}

	/**
	 * null、空串或只有空白字符时为true。
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 两个都为null时相等。
	 */
	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	public static boolean equalsIgnoreCase(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
	}

	/**
	 * null变成""，其他原样返回。
	 */
	public static String nvl(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 第一个separator之后的部分，找不到时返回""。例："bytes 1-2/30"取"/"之后得"30"。
	 */
	public static String substringAfter(String str, String separator) {
		if (str == null || str.length() == 0) {
			return str;
		}
		if (separator == null) {
			return "";
		}
		int pos = str.indexOf(separator);
		if (pos == -1) {
			return "";
		}
		return str.substring(pos + separator.length());
	}

	/**
	 * 第一个separator之前的部分，找不到时返回整个字符串。
	 */
	public static String substringBefore(String str, String separator) {
		if (str == null || str.length() == 0 || separator == null) {
			return str;
		}
		if (separator.length() == 0) {
			return "";
		}
		int pos = str.indexOf(separator);
		if (pos == -1) {
			return str;
		}
		return str.substring(0, pos);
	}

	/**
	 * 最后一个separator之后的部分，找不到时返回""。例：取url的文件名。
	 */
	public static String substringAfterLast(String str, String separator) {
		if (str == null || str.length() == 0) {
			return str;
		}
		if (separator == null || separator.length() == 0) {
			return "";
		}
		int pos = str.lastIndexOf(separator);
		if (pos == -1 || pos == str.length() - separator.length()) {
			return "";
		}
		return str.substring(pos + separator.length());
	}

	/**
	 * 把text中所有的search换成replacement。
	 */
	public static String replace(String text, String search, String replacement) {
		if (text == null || text.length() == 0 || search == null || search.length() == 0
				|| replacement == null) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.length());
		int start = 0;
		int pos = text.indexOf(search, start);
		while (pos != -1) {
			sb.append(text, start, pos).append(replacement);
			start = pos + search.length();
			pos = text.indexOf(search, start);
		}
		sb.append(text, start, text.length());
		return sb.toString();
	}

	/**
	 * 是否邮箱地址。
	 */
	public static boolean isNameAdressFormat(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * 汉字及中文标点（全角字符）为true，点词时当作分隔符。
	 */
	public static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
	}

	/**
	 * 只由英文字母组成（非空）时为true。
	 */
	public static boolean isEnLetter(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 对url中的空格和非ASCII字符按UTF-8做%编码，url本身的结构字符(/ : ? & = %)不变。
	 * 例："http://a/b c/词.mp3" 变成 "http://a/b%20c/%E8%AF%8D.mp3"。
	 */
	public static String urlEncode(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(url.length());
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > ' ' && c < 0x7f) {
				sb.append(c);
				continue;
			}
			int end = i + 1;
			if (Character.isHighSurrogate(c) && end < url.length()
					&& Character.isLowSurrogate(url.charAt(end))) {
				end++;
			}
			try {
				byte[] bytes = url.substring(i, end).getBytes("UTF-8");
				for (int k = 0; k < bytes.length; k++) {
					sb.append('%');
					sb.append(Character.toUpperCase(Character.forDigit((bytes[k] >> 4) & 0xF, 16)));
					sb.append(Character.toUpperCase(Character.forDigit(bytes[k] & 0xF, 16)));
				}
			} catch (UnsupportedEncodingException e) {
				sb.append(c);
			}
			i = end - 1;
		}
		return sb.toString();
	}
}
