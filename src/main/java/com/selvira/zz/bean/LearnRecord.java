/*
 * Word subclass for the time a user first studied a word. column and the cursor factory share the
 * order uid, word, stime. The Word factory copies only words that have a positive first time and
 * otherwise returns null.
 */
package com.selvira.zz.bean;

import android.database.Cursor;

import com.norretro.api.util.StrUtil;

public class LearnRecord extends Word {

	private String uid;

	private long firstTime;

	public static String column(String table) {
		String cols = "";
		if (StrUtil.isNotBlank(table)) {
			cols = table + ".uid," + table + ".word," + table + ".stime";
		} else {
			cols = "uid,word,stime";
		}
		return cols;
	}

	/**
	 * Reads positions 0 to 2 in the order produced by column; stime is read as a long.
	 */
	public static LearnRecord getLearnRecord(Cursor cursor) {
		LearnRecord lr = new LearnRecord();
		lr.setUid(cursor.getString(0));
		lr.setWord(cursor.getString(1));
		lr.setFirstTime(cursor.getLong(2));
		return lr;
	}

	public static LearnRecord getLearnRecord(Word word) {
		LearnRecord lr = null;
		// A first time of zero or less yields null, so callers must check the result before use.
		if (word.getFirstTime() > 0) {
			lr = new LearnRecord();
			lr.setUid(word.getUid());
			lr.setWord(word.getWord());
			lr.setFirstTime(word.getFirstTime());
		}
		return lr;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getFirstTime() {
		return firstTime;
	}

	public void setFirstTime(long firstTime) {
		this.firstTime = firstTime;
	}

}
