/*
 * Turns HTML character references back into characters in one left-to-right pass. At each '&' it
 * looks for the next ';' and decodes the name between them, either as a numeric code point or
 * through the fixed name table. Any reference it cannot decode is copied unchanged.
 */
package com.selvira.zz.html;

import java.util.HashMap;
import java.util.Map;

/**
 * 把HTML字符实体还原成字符：&amp;lt; &amp;gt; &amp;amp; &amp;quot; &amp;apos; &amp;nbsp;
 * 等命名实体和&amp;#数字; &amp;#x十六进制;。不认识的实体原样保留。
 */
public class HTMLDecoder {

	/**
	 * Filled once in the static block and only read afterwards. Lookups are case-sensitive, so
	 * "LT" is not found and stays as written.
	 */
	private static final Map<String, String> ENTITIES = new HashMap<String, String>();

	static {
		ENTITIES.put("lt", "<");
		ENTITIES.put("gt", ">");
		ENTITIES.put("amp", "&");
		ENTITIES.put("quot", "\"");
		ENTITIES.put("apos", "'");
		ENTITIES.put("nbsp", "\u00a0");
		ENTITIES.put("copy", "\u00a9");
		ENTITIES.put("reg", "\u00ae");
		ENTITIES.put("middot", "\u00b7");
		ENTITIES.put("hellip", "\u2026");
		ENTITIES.put("mdash", "\u2014");
		ENTITIES.put("ndash", "\u2013");
		ENTITIES.put("lsquo", "\u2018");
		ENTITIES.put("rsquo", "\u2019");
		ENTITIES.put("ldquo", "\u201c");
		ENTITIES.put("rdquo", "\u201d");
	}

	private HTMLDecoder() {
	}

	/**
	 * 例："a &amp;lt;b&amp;gt; &amp;#20320;" 得 "a &lt;b&gt; 你"。null返回null。
	 */
	public static String decode(String str) {
		// A string with no '&' is returned as the same object, without building a copy.
		if (str == null || str.indexOf('&') < 0) {
			return str;
		}
		StringBuilder sb = new StringBuilder(str.length());
		int len = str.length();
		int i = 0;
		while (i < len) {
			char c = str.charAt(i);
			int semi;
			// The name must be non-empty and at most nine characters (semi - i <= 10). For "a & b;
			// c" the name " b" is not in the table, so only the '&' is copied and scanning resumes
			// at the next character.
			if (c == '&' && (semi = str.indexOf(';', i + 1)) > i + 1 && semi - i <= 10) {
				String name = str.substring(i + 1, semi);
				String value = null;
				if (name.charAt(0) == '#') {
					try {
						int code;
						if (name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X')) {
							// For "&#x41;" this parses "41" as hex, 65, giving "A". For "&#x;" it
							// parses an empty string and throws.
							code = Integer.parseInt(name.substring(2), 16);
						} else {
							code = Integer.parseInt(name.substring(1));
						}
						// Negative or too-large numbers are rejected here, which leaves the
						// reference as written.
						if (Character.isValidCodePoint(code)) {
							value = new String(Character.toChars(code));
						}
					} catch (NumberFormatException e) {
						value = null;
					}
				} else {
					value = ENTITIES.get(name);
				}
				if (value != null) {
					sb.append(value);
					i = semi + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
