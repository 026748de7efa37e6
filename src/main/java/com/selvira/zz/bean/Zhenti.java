/*
 * Holds one exam sentence from word_zhenti and builds it from a query. column makes the select
 * list, with an optional table prefix for joins, and getZhenti reads a cursor row that was
 * produced by that list.
 */
package com.selvira.zz.bean;

import android.database.Cursor;

import com.norretro.api.util.StrUtil;

import java.io.Serializable;

/**
 * 真题例句（word_zhenti表）
 */
public class Zhenti implements Serializable {

	private static final long serialVersionUID = 1L;

	private String word;

	/**
	 * 真题英文句子（en列）
	 */
	private String sentence;

	/**
	 * 中文释义（cn列）
	 */
	private String base;

	/**
	 * 出处（memo列）
	 */
	private String memo;

	/**
	 * The order word, en, cn, memo must match the indices in getZhenti. A blank table gives
	 * "word,en,cn,memo".
	 */
	public static String column(String table) {
		String cols = "";
		if (StrUtil.isNotBlank(table)) {
			// Example: table "z" gives "z.word,z.en,z.cn,z.memo", which keeps the column names
			// unambiguous when the table is joined with others.
			cols = table + ".word," + table + ".en," + table + ".cn," + table + ".memo";
		} else {
			cols = "word,en,cn,memo";
		}
		return cols;
	}

	/**
	 * The cursor must already be on a row, and its first four columns must be in column's order;
	 * fields are read by position, not by name, so one extra leading column would shift every
	 * field.
	 */
	public static Zhenti getZhenti(Cursor cursor) {
		Zhenti zhenti = new Zhenti();
		zhenti.setWord(cursor.getString(0));
		zhenti.setSentence(cursor.getString(1));
		zhenti.setBase(cursor.getString(2));
		zhenti.setMemo(cursor.getString(3));
		return zhenti;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getSentence() {
		return sentence;
	}

	public void setSentence(String sentence) {
		this.sentence = sentence;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

}
