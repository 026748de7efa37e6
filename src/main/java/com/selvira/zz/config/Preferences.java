/*
 * Reads and writes study settings through a lazily created singleton bound to the application
 * context. Four settings are passed on to SpSet: auto page, auto pronounce, simple paraphrase and
 * hide paraphrase. Every other key lives in study_set, and each getter has its own default for a
 * key that was never written. Writes go through putBoolean and putInt, which commit synchronously,
 * so the value has been saved by the time a setter returns.
 */
package com.selvira.zz.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvira.zz.MyApplication;
import com.selvira.zz.sp.SpSet;

/**
 * 学词版的学习设置。主程序的 SpSet 已经保存的设置(自动翻页、简明释义、隐藏释义、自动发音)
 * 直接交给 SpSet，其余的保存在 SharedPreferences "study_set" 中。
 */
public class Preferences {

	/**
	 * Name of the SharedPreferences file that holds every key below; the SpSet settings are not
	 * kept here.
	 */
	private static final String PREFS = "study_set";

	/**
	 * These strings are the stored key names; renaming one loses the saved value, because reads
	 * then fall back to their defaults.
	 */
	private static final String STUDY_FLAG = "study_flag", DELAY_MODE = "delay_mode",
			TIMED_MODE = "timed_mode", STUDY_MODE = "study_mode",
			WORD_CATEGORY = "word_category", CURRENT_BOOK_ID = "current_book_id",
			AUTO_SPEAK = "auto_speak", SPEAK_ENABLED = "speak_enabled",
			PIC_ENABLED = "pic_enabled", PIC_MODE = "pic_mode", NO_PIC_MODE = "no_pic_mode",
			SHOW_MEANING = "show_meaning", SHOW_SPELLING = "show_spelling",
			SHOW_PHONETIC = "show_phonetic", SELECT_TEST_1 = "select_test_1",
			SELECT_TEST_2 = "select_test_2", SELECT_TEST_3 = "select_test_3";

	private static Preferences instance = null;

	private SharedPreferences sp;

	private Preferences() {
		// Needs MyApplication.MYAPPLICATION to be set already; the preferences object is taken
		// once and kept for the singleton's whole life.
		sp = MyApplication.MYAPPLICATION.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * synchronized so that two threads calling this for the first time at once still share one
	 * instance.
	 */
	public static synchronized Preferences getInstance() {
		if (instance == null) {
			instance = new Preferences();
		}
		return instance;
	}

	private void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		// commit writes to disk on the calling thread and blocks until the write is done.
		editor.commit();
	}

	private void putInt(String key, int value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 学新词时是否先看词再选释义
	 */
	public boolean getStudyFlag() {
		// Defaults to true when the key was never saved.
		return sp.getBoolean(STUDY_FLAG, true);
	}

	/**
	 * 自动翻页的间隔档位，0 为不自动翻页
	 */
	public int getAutoPage() {
		// Read from SpSet, so changing it here also changes the main program's setting, and the
		// other way round.
		return SpSet.get().getAutoPage();
	}

	public void setAutoPage(int autoPage) {
		SpSet.get().setAutoPage(autoPage);
	}

	public int getDelayMode() {
		return sp.getInt(DELAY_MODE, 0);
	}

	public boolean isTimedMode() {
		return sp.getBoolean(TIMED_MODE, false);
	}

	/**
	 * 0 探索模式，1 浏览模式，2 测试模式
	 */
	public int getStudyMode() {
		return sp.getInt(STUDY_MODE, 0);
	}

	public void setStudyMode(int studyMode) {
		putInt(STUDY_MODE, studyMode);
	}

	/**
	 * 单词表显示的类别，0 为全部单词
	 */
	public int getWordCategory() {
		return sp.getInt(WORD_CATEGORY, 0);
	}

	public void setWordCategory(int wordCategory) {
		putInt(WORD_CATEGORY, wordCategory);
	}

	/**
	 * 当前选择的单词库 id，没有选择时为 0
	 */
	public int getCurrentBookId() {
		// 0 is the value when nothing has been chosen, so a real book id must be non-zero.
		return sp.getInt(CURRENT_BOOK_ID, 0);
	}

	public boolean isAutoPronounce() {
		return SpSet.get().getAutoPronunciate();
	}

	public void setAutoPronounce(boolean autoPronounce) {
		SpSet.get().setAutoPronunciate(autoPronounce);
	}

	public boolean isAutoSpeak() {
		return sp.getBoolean(AUTO_SPEAK, true);
	}

	public boolean isSpeakEnabled() {
		return sp.getBoolean(SPEAK_ENABLED, true);
	}

	public boolean isPicEnabled() {
		return sp.getBoolean(PIC_ENABLED, true);
	}

	public boolean isPicMode() {
		return sp.getBoolean(PIC_MODE, false);
	}

	public void setPicMode(boolean picMode) {
		putBoolean(PIC_MODE, picMode);
	}

	/**
	 * 同 setPicMode
	 */
	public void savePicMode(boolean picMode) {
		setPicMode(picMode);
	}

	public boolean isNoPicMode() {
		return sp.getBoolean(NO_PIC_MODE, false);
	}

	public void setNoPicMode(boolean noPicMode) {
		putBoolean(NO_PIC_MODE, noPicMode);
	}

	public boolean isSimpleParaphrase() {
		return SpSet.get().getSimpleParaphrase();
	}

	public void setSimpleParaphrase(boolean simpleParaphrase) {
		SpSet.get().setSimpleParaphrase(simpleParaphrase);
	}

	public boolean isHideParaphrase() {
		return SpSet.get().getHideParaphrase();
	}

	public void setHideParaphrase(boolean hideParaphrase) {
		SpSet.get().setHideParaphrase(hideParaphrase);
	}

	public boolean isShowMeaning() {
		return sp.getBoolean(SHOW_MEANING, true);
	}

	public boolean isShowSpelling() {
		return sp.getBoolean(SHOW_SPELLING, true);
	}

	public boolean isShowPhonetic() {
		return sp.getBoolean(SHOW_PHONETIC, true);
	}

	public void setShowPhonetic(boolean showPhonetic) {
		putBoolean(SHOW_PHONETIC, showPhonetic);
	}

	public boolean isSelectTest1() {
		// Each of the three test types counts as selected until the user turns it off.
		return sp.getBoolean(SELECT_TEST_1, true);
	}

	public void setSelectTest1(boolean selected) {
		putBoolean(SELECT_TEST_1, selected);
	}

	public boolean isSelectTest2() {
		return sp.getBoolean(SELECT_TEST_2, true);
	}

	public void setSelectTest2(boolean selected) {
		putBoolean(SELECT_TEST_2, selected);
	}

	public boolean isSelectTest3() {
		return sp.getBoolean(SELECT_TEST_3, true);
	}

	public void setSelectTest3(boolean selected) {
		putBoolean(SELECT_TEST_3, selected);
	}
}
