/*
 * Singleton entry point that reads a word's familiarity from DBUserWord for the user held in
 * MDataBase.UID.
 */
package com.selvira.zz.db;

import com.selvira.zz.manage.MDataBase;

/**
 * 学词版的单词学习记录入口，记录在主程序的用户单词表(DBUserWord)里，按当前用户保存。
 */
public class WordRecordDao {

	private static WordRecordDao instance = null;

	private WordRecordDao() {
	}

	public static synchronized WordRecordDao getInstance() {
		if (instance == null) {
			instance = new WordRecordDao();
		}
		return instance;
	}

	/**
	 * 当前用户对这个单词的熟悉度(0..100)，没有记录时为 0。
	 * 熟悉度不分词书，bookName 只是调用处的上下文。
	 */
	public static int getFamiliarity(String bookName, String word) {
		// The uid is read at call time, so the result follows whichever user is current when this
		// is called.
		return DBUserWord.getInstance().getDegree(MDataBase.UID, word);
	}
}
