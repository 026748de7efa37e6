/*
 * Builds a word-query column list and turns each result row into a CompareWord with uid, word, cid
 * and a study status; getCompareWord reads by position, so the cursor's columns must follow the
 * order that column() emits.
 */
package com.selvira.zz.bean;

import android.database.Cursor;

import com.norretro.api.util.StrUtil;

public class CompareWord extends Word {

	private String uid;
	
	private String cid;
	
	private int studyStatus;
	
	public static String column(String table) {
		String cols = "";
		if (StrUtil.isNotBlank(table)) {
				// With table "t" this gives "t.uid,t.word,t.cid,1"; a blank table drops the
				// prefixes.
				cols = table + ".uid," + table + ".word," + table + "."
						+ "cid" + ","
						+ "1";
		} else {
			cols = "uid,word," + "cid" + ","
					+ "1";
		}
		return cols;
	}

	public static CompareWord getCompareWord(Cursor cursor) {
		CompareWord cw = new CompareWord();
		cw.setUid(cursor.getString(0));
		cw.setWord(cursor.getString(1));
		cw.setCid(cursor.getString(2));
		// With the list from column(), index 3 is the literal 1, so studyStatus comes back as 1.
		cw.setStudyStatus(cursor.getInt(3));
		return cw;
	}
	
	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getStudyStatus() {
		return studyStatus;
	}

	public void setStudyStatus(int studyStatus) {
		this.studyStatus = studyStatus;
	}
	
	

}
