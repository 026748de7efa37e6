/*
 * Example sentence for a word. column builds the select list and getSentence reads one cursor row
 * in the same column order. time, good and source are not read from the cursor and stay at their
 * defaults unless set separately.
 */
package com.selvira.zz.bean;

import android.database.Cursor;

import com.norretro.api.util.StrUtil;

import java.io.Serializable;

/**
 * 例句（wordexample表）
 */
public class Sentence implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized copies fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int id;

	private String word;

	private String english;

	private String chinese;

	/**
	 * 例句发音地址（pron列）
	 */
	private String url;

	/**
	 * 例句发音本地路径（pronpath列）
	 */
	private String path;

	private long time;

	/**
	 * 点赞数
	 */
	private int good;

	private String source;

	/**
	 * The order id, word, english, pron, chinese, pronpath must match the indices in
	 * getSentence. Table "a" gives "a.id,a.word,a.english,a.pron,a.chinese,a.pronpath".
	 */
	public static String column(String table) {
		String cols = "";
		// When the table name passes StrUtil.isNotBlank, each column is prefixed with it, for use
		// in joins.
		if (StrUtil.isNotBlank(table)) {
			cols = table + ".id," + table + ".word," + table + ".english," + table + ".pron,"
					+ table + ".chinese," + table + ".pronpath";
		} else {
			cols = "id,word,english,pron,chinese,pronpath";
		}
		return cols;
	}

	/**
	 * Reads the cursor's current row; the caller must position the cursor on a row and select the
	 * columns with column().
	 */
	public static Sentence getSentence(Cursor cursor) {
		Sentence sentence = new Sentence();
		sentence.setId(cursor.getInt(0));
		sentence.setWord(cursor.getString(1));
		sentence.setEnglish(cursor.getString(2));
		// Index 3 is pron and index 5 is pronpath, which become url and path.
		sentence.setUrl(cursor.getString(3));
		sentence.setChinese(cursor.getString(4));
		sentence.setPath(cursor.getString(5));
		return sentence;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getEnglish() {
		return english;
	}

	public void setEnglish(String english) {
		this.english = english;
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getGood() {
		return good;
	}

	public void setGood(int good) {
		this.good = good;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

}
