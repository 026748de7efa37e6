/*
 * Keeps the lock-screen settings in the private preferences file "lock_screen", behind a singleton
 * created on first use whose constructor opens that file once into a static field. Getters read
 * keys with fixed defaults (null for strings, false or true for flags), and setters hand the key
 * and value to Util.put. The start and end time getters fill in a default on first read, midnight
 * today and midnight tomorrow, and save it. Later reads then return that same pair until a setter
 * replaces it.
 */
package com.selvira.zz.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvira.zz.MyApplication;
import com.selvira.zz.util.Util;

import java.util.Calendar;

public class SPLockScreen {
	private static final String FILENAME = "lock_screen";
	private static final String RIGHT_WORD = "right_word";
	/**
	 * The wrong word is stored under the key "left_word"; saved data is keyed by that string, not
	 * by the constant name, so changing the string loses values already saved.
	 */
	private static final String WRONG_WORD = "left_word";
	private static final String VOCABULARY = "vocabulary";
	private static final String PRONUNCIATED = "pronunciate";
	private static final String VIBRATE = "vibrate";
	private static final String START_TIME = "start_time";
	private static final String END_TIME = "end_time";
	private static final String LEARN = "learn";
	private static final String RIGHT_BASE = "right_base";
	private static final String WRONG_BASE = "wrong_base";
	private static final String FIRST = "first";
	private static SharedPreferences sharedPreferences;
	private static SPLockScreen instance;

	private SPLockScreen() {
		super();
		// The preferences field is static and filled only here, so every getter and setter relies
		// on get() having run first; MyApplication.MYAPPLICATION must already be non-null at that
		// point.
		if (null == sharedPreferences) {
			sharedPreferences = MyApplication.MYAPPLICATION
					.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		}
	}

	public static SPLockScreen get() {
		if (null == instance)
			instance = new SPLockScreen();
		return instance;
	}

	public String getRightWord() {
		return sharedPreferences.getString(RIGHT_WORD, null);
	}

	public void setRightWord(String word) {
		put(RIGHT_WORD, word);
	}

	public boolean isLearn() {
		return sharedPreferences.getBoolean(LEARN, false);
	}

	public void setLearn(Boolean isLearn) {
		put(LEARN, isLearn);
	}

	public String getWrongWord() {
		return sharedPreferences.getString(WRONG_WORD, null);
	}

	public void setWrongWord(String word) {
		put(WRONG_WORD, word);
	}

	public String getRightBase() {
		return sharedPreferences.getString(RIGHT_BASE, null);
	}

	public void setRightBase(String base) {
		put(RIGHT_BASE, base);
	}

	public String getWrongBase() {
		return sharedPreferences.getString(WRONG_BASE, null);
	}

	public void setWrongBase(String base) {
		put(WRONG_BASE, base);
	}

	public boolean isFirst() {
		return sharedPreferences.getBoolean(FIRST, true);
	}

	public void setFirst(boolean first) {
		put(FIRST, first);
	}

	private void put(String key, Object value) {
		Util.put(sharedPreferences, key, value);
	}

	public String getVocabulary() {
		return sharedPreferences.getString(VOCABULARY, null);
	}

	public void setVocabulary(String cid) {
		Util.put(sharedPreferences, VOCABULARY, cid);
	}

	public boolean isVibrate() {
		return sharedPreferences.getBoolean(VIBRATE, true);
	}

	public void setVibrate(Boolean isVibrate) {
		Util.put(sharedPreferences, VIBRATE, isVibrate);
	}

	public boolean isPronunciated() {
		return sharedPreferences.getBoolean(PRONUNCIATED, false);
	}

	public void setPronunciated(Boolean isPronunciated) {
		Util.put(sharedPreferences, PRONUNCIATED, isPronunciated);
	}

	public long getStartTime() {
		long time = sharedPreferences.getLong(START_TIME, 0);
		// A stored 0 counts as unset, so even setStartTime(0) is replaced by today's midnight on
		// the next read.
		if (0 == time) {
			Calendar calendar = Calendar.getInstance();
			// HOUR is the 12-hour field, so AM_PM is also forced to AM; for a call at 15:30 this
			// yields 00:00:00.000 of the same local day, and that value is saved so the default
			// does not move on later days.
			calendar.set(Calendar.HOUR, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			calendar.set(Calendar.AM_PM, Calendar.AM);
			time = calendar.getTimeInMillis();
			put(START_TIME, time);
		}
		return time;
	}

	public void setStartTime(long start) {
		put(START_TIME, start);
	}

	public long getEndTime() {
		long time = sharedPreferences.getLong(END_TIME, 0);
		if (0 == time) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			calendar.set(Calendar.AM_PM, Calendar.AM);
			// One day after today's midnight, so with both defaults the window spans a whole day,
			// for example 00:00 today to 00:00 tomorrow.
			calendar.add(Calendar.DATE, 1);
			time = calendar.getTimeInMillis();
			put(END_TIME, time);
		}
		return time;
	}

	public void setEndTime(long end) {
		put(END_TIME, end);
	}

}
