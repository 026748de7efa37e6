package com.norretro.api.util;

/**
 * 单词本工具。
 */
public class WordBookUtils {

	/** 学词助手的单词本id，与商品“小助手”的编号相同 */
	public static final String STUDY_HELPER_ID = "6000";

	private WordBookUtils() {
	}

	/**
	 * 是否学词助手单词本，这种单词本打开学词助手页面而不是课程列表。
	 */
	public static boolean isStudyHelper(String bookId) {
		return STUDY_HELPER_ID.equals(bookId);
	}
}
