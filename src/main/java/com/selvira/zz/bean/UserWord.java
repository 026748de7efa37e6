/*
 * One user's learning record for a word. column builds a select list of nine columns, and
 * getUserWord reads them by position from one cursor row into the matching fields. Each field has
 * a plain getter and setter.
 */
package com.selvira.zz.bean;

import android.database.Cursor;

import com.norretro.api.util.StrUtil;

/**
 * 用户单词学习记录（userword表）
 */
public class UserWord {

	private String uid;

	private String word;

	private int period;

	private int times;

	/**
	 * 答错次数（error_times列）
	 */
	private int erros;

	private int degree;

	/**
	 * Read from the last_time column, despite the plural field name.
	 */
	private long lastTimes;

	private int flag;

	private long firstTime;

	/**
	 * The order uid, word, period, times, error_times, degree, last_time, flag, first_time must
	 * match the indices in getUserWord. A blank table gives unqualified names.
	 */
	public static String column(String table) {
		// Example: column("u") gives
		// "u.uid,u.word,u.period,u.times,u.error_times,u.degree,u.last_time,u.flag,u.first_time";
		// a blank name gives the same list without prefixes.
		String cols = "";
		if (StrUtil.isNotBlank(table)) {
			cols = table + ".uid," + table + ".word," + table + ".period," + table + ".times,"
					+ table + ".error_times," + table + ".degree," + table + ".last_time,"
					+ table + ".flag," + table + ".first_time";
		} else {
			cols = "uid,word,period,times,error_times,degree,last_time,flag,first_time";
		}
		return cols;
	}

	/**
	 * Reads the cursor's current row by index 0 to 8; the caller must position the cursor and
	 * select the columns from column() in that order.
	 */
	public static UserWord getUserWord(Cursor cursor) {
		UserWord uw = new UserWord();
		uw.setUid(cursor.getString(0));
		uw.setWord(cursor.getString(1));
		uw.setPeriod(cursor.getInt(2));
		uw.setTimes(cursor.getInt(3));
		// Index 4 is error_times, stored through setErros.
		uw.setErros(cursor.getInt(4));
		uw.setDegree(cursor.getInt(5));
		// The two time columns are read with getLong, so values beyond the int range keep their
		// full value.
		uw.setLastTimes(cursor.getLong(6));
		uw.setFlag(cursor.getInt(7));
		uw.setFirstTime(cursor.getLong(8));
		return uw;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getErros() {
		return erros;
	}

	public void setErros(int erros) {
		this.erros = erros;
	}

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public long getLastTimes() {
		return lastTimes;
	}

	public void setLastTimes(long lastTimes) {
		this.lastTimes = lastTimes;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public long getFirstTime() {
		return firstTime;
	}

	public void setFirstTime(long firstTime) {
		this.firstTime = firstTime;
	}

}
