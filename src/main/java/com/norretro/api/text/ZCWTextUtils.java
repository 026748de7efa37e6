package com.norretro.api.text;

import com.norretro.api.util.ApiChecker;

/**
 * 点词文本的内容检查。
 */
public class ZCWTextUtils {

	private ZCWTextUtils() {
	}

	/** 有可显示的内容(见ApiChecker.isValid) */
	public static boolean isValid(String text) {
		return ApiChecker.isValid(text);
	}

	/** null或空串 */
	public static boolean isEmpty(String text) {
		return ApiChecker.isEmpty(text);
	}
}
