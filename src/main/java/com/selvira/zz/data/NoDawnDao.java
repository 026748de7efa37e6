/*
 * A thin singleton that passes add, remove and lookup straight to WordBookDao and returns its
 * results unchanged.
 */
package com.selvira.zz.data;

import com.selvira.zz.db.WordBookDao;
import com.selvira.zz.vo.VoWord;
import com.selvira.zz.vo.WordBookEntry;

/**
 * 生词本的增删查，学习页用的名字。数据在 WordBookDao(表 wordbook_entry)里。
 */
public class NoDawnDao {

	private static NoDawnDao instance = null;

	private NoDawnDao() {
	}

	public static synchronized NoDawnDao getInstance() {
		if (instance == null) {
			instance = new NoDawnDao();
		}
		return instance;
	}

	public boolean add(WordBookEntry entry) {
		return WordBookDao.getInstance().addEntry(entry);
	}

	public boolean remove(WordBookEntry entry) {
		return WordBookDao.getInstance().removeEntry(entry);
	}

	/**
	 * 生词本里的这个单词，不在生词本里时为 null
	 */
	public VoWord findWord(String uid, String word) {
		// uid scopes the lookup, so the same word in another user's word book is not found.
		return WordBookDao.getInstance().findWord(uid, word);
	}
}
