/*
 * Holds the app's general settings in the private preferences file "set", shared through one
 * instance that get() creates on first call. Each getter reads one key with a fixed default.
 * Setters either commit through an Editor directly, some returning the commit result, or pass the
 * key and value to put, which hands them to Util.put. A few setters write more than one key or
 * check their input, and getSort rewrites a key it cannot read as an int.
 */
package com.selvira.zz.sp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import com.selvira.zz.MyApplication;
import com.selvira.zz.common.CommonStatic;
import com.selvira.zz.util.Util;

public class SpSet {
	/**
	 * Stored key strings for the private settings. Several differ from their constant names, for
	 * example SHOW_WORDS_INDEX is "show_word_index" and EVERYDAY_EXPERIENCE_NUMBER is
	 * "every_experience_number". Saved data is keyed by the strings, so renaming a string orphans
	 * existing values.
	 */
	private static final String MYINFO = "set", VERSION = "version",
			AUTO_PAGE = "auto_page", SIMPLE_PARAPHRASE = "simple_paraphrase",
			HIDE_PARAPHRASE = "hide_paraphrase", COL_WORD_MARK_NUM = "word_mark_number",
			COL_EXPERIENCENUM = "experiencenum",
			COL_REMEMBER_PWD = "remember_pwd", COL_FIRST_STUDY = "first_study",
			COL_FIRST_HOME = "first_home",
			COL_FIRST_MYWORDSTEWARD = "first_mywordsteward",
			QQ_TOKEN = "qq_token", QQ_EXPIRE_IN = "qq_expire_in",
			QQ_OPEN_ID = "open_id", XLWB_TOKEN = "xlwb_token",
			XLWB_EXPIRE_IN = "xlwb_expire_in",
			CHOOSE = "choose", SPELL_1 = "spell_1", SPELL_2 = "spell_2",
			EVERYDAY_EXPERIENCE_NUMBER = "every_experience_number",
			SELECTMODE = "select_mode",
			SHOW_WORDS_INDEX = "show_word_index", TODAY_TIME = "today_time",
			UPDATE_PHONETIC = "update_phonetic",
			KEYBOARD_INPUT = "keyboard_input",
			FIRST_PASS = "first_pass", LOW_LIGHT_MODE = "low_light_mode",
			LIGHT_VALUE = "light_value", REVIEW = "review",
			LOCK_SCREEN = "lock_screen", SO_EASY = "so_easy",
			LIFE_UNZIP = "life_unzip", PHRASE = "phrase", FIRST_SERVICE = "first_service",
			CUSTOM_SETTING = "custom_setting", TEST_MODE = "test_mode",
			NAVIGATION = "navigation",
			ENGLISH_AND_CHINESE = "english_and_chinese", 
			RANDOM = "random", ZHENTI_RANK = "zhenti_rank";
	/**
	 * These keys are public, so callers can also write them through put(key, value). The
	 * ERROR_TIME_* strings hold range-style text such as "0-2" and "9-", unlike the snake_case
	 * keys beside them.
	 */
	public static final String WORD_NUMBER = "word_number", AUTO_PRONUNCIATE = "auto_pronunciate", COL_NET_MP3="net_mp3",
			CHOICE_SETTING = "choice_setting", SPELL_SETTING = "spell_setting", LISTEN_AND_CHOICE_SETTING = "listen_and_choice_setting",
			LISTEN_AND_SPELL_SETTING="listen_and_spell_setting", TEST_SETTING = "test_setting", TEST_TIP = "test_tip", FREQUENCY = "frequency",
			ERROR_TIME_0_2 = "0-2", ERROR_TIME_3_5 = "3-5", ERROR_TIME_6_9 = "6-9", ERROR_TIME_9_ = "9-", ERROR_TIME_ALL = "ALL", SORT = "sort",
			WIFI_SYNCHRONIZE = "wifi_synchronize", PICTURE_MODE = "picture_mode";
	/**
	 * Consecutive int codes from 0 to 5: SEARCH_ALL is 0 and each degree code is one higher than
	 * the one before it.
	 */
	public static final int SEARCH_ALL = 0, SEARCH_DEGREE_0 = 1, SEARCH_DEGREE_10 = 2,
			SEARCH_DEGREE_30 = 3, SEARCH_DEGREE_60 = 4, SEARCH_DEGREE_90 = 5;
	/**
	 * Created on the first get() call and reused afterwards; the constructor is private, so get()
	 * is the only way to obtain an instance.
	 */
	private static SpSet userDALEX = null;
	private SharedPreferences sp = null;
	private ContentResolver contentResolver;

	private SpSet() {
		super();
		// Opens the file and the resolver from MyApplication.MYAPPLICATION, which must be non-null
		// before the first get().
		sp = MyApplication.MYAPPLICATION.getSharedPreferences(
				MYINFO, Context.MODE_PRIVATE);
		contentResolver = MyApplication.MYAPPLICATION.getContentResolver();
	}

	public static SpSet get() {
		if (null == userDALEX) {
			userDALEX = new SpSet();
		}
		return userDALEX;
	}

	public int getWordNumber() {
		// Falls back to CommonStatic.WORD_NUM when no value has been saved.
		return sp.getInt(WORD_NUMBER, CommonStatic.WORD_NUM);
	}

	public boolean setWordNumber(int num) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(WORD_NUMBER, num);
		// commit() writes synchronously and its result is returned, so false means the value did
		// not reach storage.
		return ed.commit();
	}
	
	public int getWordMarkNumber() {
		// Falls back to CommonStatic.WORD_MARK_NUM when no value has been saved.
		return sp.getInt(COL_WORD_MARK_NUM, CommonStatic.WORD_MARK_NUM);
	}

	public boolean setWordMarkNumber(int num) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(COL_WORD_MARK_NUM, num);
		return ed.commit();
	}
	
	public static final int MAX_EXPERIENCENUM = 10;
	// 获取当前体验单词个数
	public int getExperienceNum() {
		// -1 marks a value that was never saved, and setExperienceNum itself refuses to write it.
		return sp.getInt(COL_EXPERIENCENUM, -1);
	}
	public boolean setExperienceNum(int num) {
		// Accepts 0 to 10 inclusive; 11 or -1, for example, returns false and leaves the stored
		// value as it was.
		if (num < 0 || num > MAX_EXPERIENCENUM)
			return false;
	
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(COL_EXPERIENCENUM, num);
		return ed.commit();
	}
	
	//是否首次打开“我的单词管家”
	public boolean getFirstMywordsteward() {
		// Each first-time flag has its own key and reads true until its setter stores false.
		return sp.getBoolean(COL_FIRST_MYWORDSTEWARD, true);
	}
	public boolean setFirstMywordsteward(boolean open) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(COL_FIRST_MYWORDSTEWARD, open);
		return ed.commit();
	}
	//是否首次打开本程序
	public boolean getFirstHome() {
		return sp.getBoolean(COL_FIRST_HOME, true);
	}
	public boolean setFirstHome(boolean open) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(COL_FIRST_HOME, open);
		return ed.commit();
	}
	//是否首次点击学习按钮
	public boolean getFirstStudy() {
		return sp.getBoolean(COL_FIRST_STUDY, true);
	}
	public boolean setFirstStudy(boolean open) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(COL_FIRST_STUDY, open);
		return ed.commit();
	}
	
	public boolean getRememberPwd() {
		return sp.getBoolean(COL_REMEMBER_PWD, true);
	}

	public boolean setRememberPwd(boolean remember) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(COL_REMEMBER_PWD, remember);
		return ed.commit();
	}

	public boolean getNetMp3() {
		return sp.getBoolean(COL_NET_MP3, true);
	}

	public boolean setNetMp3(boolean netMp3) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(COL_NET_MP3, netMp3);
		return ed.commit();
	}
	
	public boolean setAutoPronunciate(boolean auto) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(AUTO_PRONUNCIATE, auto);
		// Turning auto pronunciation off also clears SPELL_2 in the same commit, so
		// getHearingSpell() then returns false. Turning it on leaves SPELL_2 untouched.
		if(!auto)
			editor.putBoolean(SPELL_2, false);
		return editor.commit();
	}
	
	public boolean getAutoPronunciate(){
		return sp.getBoolean(AUTO_PRONUNCIATE, true);
	}
	
	public String getWeiboToken(){
		// The Weibo and QQ token, expiry and open id values are plain strings that read as null
		// when never saved; their setters commit without returning the result.
		return sp.getString(XLWB_TOKEN, null);
	}
	
	public void setWeiboToken(String token){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(XLWB_TOKEN, token);
		editor.commit();
	}
	
	public String getWeiboExpireIn(){
		return sp.getString(XLWB_EXPIRE_IN, null);
	}
	
	public void setWeiboExpireIn(String expireIn){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(XLWB_EXPIRE_IN, expireIn);
		editor.commit();
	}
	
	public String getQQOpenId(){
		return sp.getString(QQ_OPEN_ID, null);
	}
	
	public void setQQOpenId(String openid){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(QQ_OPEN_ID, openid);
		editor.commit();
	}
	
	public String getQQToken(){
		return sp.getString(QQ_TOKEN, null);
	}
	
	public void setQQToken(String token){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(QQ_TOKEN, token);
		editor.commit();
	}
	
	public String getQQExpireIn(){
		return sp.getString(QQ_EXPIRE_IN, null);
	}
	
	public void setQQExpireIn(String expireIn){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(QQ_EXPIRE_IN, expireIn);
		editor.commit();
	}
	
	public boolean getReview() {
		return sp.getBoolean(REVIEW, true);
	}
	
	public void setReview(boolean review) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(REVIEW, review);
		editor.commit();
	}
	
	public boolean getPictureMode() {
		return sp.getBoolean(PICTURE_MODE, true);
	}
	
	public void setPictureMode(boolean pictureMode) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(PICTURE_MODE, pictureMode);
		editor.commit();
	}
	
	public boolean isKeyboardInput(){
		return sp.getBoolean(KEYBOARD_INPUT, true);
	}
	
	public void setKeyboardInput(boolean keyboardInput){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEYBOARD_INPUT, keyboardInput);
		editor.commit();
	}
	
	public boolean isFirstClickPass(){
		return sp.getBoolean(FIRST_PASS, true);
	}
	
	/**
	 * Takes no argument and always writes false, so isFirstClickPass() reads false from then on
	 * unless the key is overwritten through put.
	 */
	public void setFirstClickPass(){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(FIRST_PASS, false);
		editor.commit();
	}
	
	public boolean getLowLightMode(){
		return sp.getBoolean(LOW_LIGHT_MODE, true);
	}
	
	public void setLowLightMode(boolean lowLightMode){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(LOW_LIGHT_MODE, lowLightMode);
		editor.commit();
	}
	
	public float getLightValue(){
		return sp.getFloat(LIGHT_VALUE, 0.1f);
	}
	
	public void setLightValue(float lightValue) {
		put(LIGHT_VALUE, lightValue);
	}

	/**
	 * This is the generic write path that many setters below use, and callers can use it for the
	 * public keys. The value arrives as an Object, so its boxed runtime type, for example Integer
	 * from setSort or Long from setVersion, is what Util.put receives.
	 */
	public void put(String key, Object value) {
		Util.put(sp, key, value);
	}
	
	public boolean getSimpleParaphrase(){
		return sp.getBoolean(SIMPLE_PARAPHRASE, true);
	}
	
	public void setSimpleParaphrase(boolean simpleParaphrase){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(SIMPLE_PARAPHRASE, simpleParaphrase);
		editor.commit();
	}
	
	public boolean getHideParaphrase(){
		// Both paraphrase flags read true before anything is saved.
		return sp.getBoolean(HIDE_PARAPHRASE, true);
	}
	
	public void setHideParaphrase(boolean hideParaphrase){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(HIDE_PARAPHRASE, hideParaphrase);
		editor.commit();
	}
	
	public int getAutoPage(){
		return sp.getInt(AUTO_PAGE, 0);
	}
	
	public void setAutoPage(int autoPage){
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(AUTO_PAGE, autoPage);
		editor.commit();
	}
	
	public boolean getChoose(){
		return sp.getBoolean(CHOOSE, true);
	}
	
	public void setChoose(boolean choose){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(CHOOSE, choose);
		editor.commit();
	}
	
	public boolean getNormalSpell(){
		return sp.getBoolean(SPELL_1, true);
	}
	
	public void setNormalSpell(boolean spell){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(SPELL_1, spell);
		editor.commit();
	}
	
	public boolean getHearingSpell(){
		return sp.getBoolean(SPELL_2, false);
	}
	
	public void setHearingSpell(boolean spell){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(SPELL_2, spell);
		editor.commit();
	}
	
	public int getSelectMode(){
		return sp.getInt(SELECTMODE, 0);
	}
	
	public void setSelectMode(int mode){
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(SELECTMODE, mode);
		editor.commit();
	}
	
	public int getShowWordIndex(){
		return sp.getInt(SHOW_WORDS_INDEX, 0);
	}
	
	public void setShowWordIndex(int index){
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(SHOW_WORDS_INDEX, index);
		editor.commit();
	}
	
	public long getTodayTime(){
		return sp.getLong(TODAY_TIME, 0);
	}
	
	public void setTodayTime(long time){
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(TODAY_TIME, time);
		editor.commit();
	}
	
	public int getTodayExperienceNumber(){
		// Defaults to 2 rather than 0 when no count has been saved.
		return sp.getInt(EVERYDAY_EXPERIENCE_NUMBER, 2);
	}
	
	public void setTodayExperienceNumber(int todayExperienceNumber){
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(EVERYDAY_EXPERIENCE_NUMBER, todayExperienceNumber);
		editor.commit();
	}
	
	public boolean getUpdatePhonetic(){
		return sp.getBoolean(UPDATE_PHONETIC, true);
	}
	
	public void setUpdatePhonetic(boolean isUpdate){
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(UPDATE_PHONETIC, isUpdate);
		editor.commit();
	}
	
	public boolean getLockScreen(){
		return sp.getBoolean(LOCK_SCREEN, true);
	}
	
	public void setLockScreen(boolean lockScreen){
		// This setter and the ones after it go through put, while the earlier setters use an
		// Editor directly; both write to the same "set" file.
		put(LOCK_SCREEN, lockScreen);
	}
	
	public long getVersion() {
		// Returns -1 before any version is saved. The key is read with getLong, which throws
		// ClassCastException if the key holds an int, so it must be written as a long.
		return sp.getLong(VERSION, -1);
	}

	public void setVersion(long version) {
		put(VERSION, version);
	}
	
	public boolean isEasy(){
		return sp.getBoolean(SO_EASY, true);
	}
	
	public void setEasy(boolean isEasy){
		put(SO_EASY, isEasy);
	}
	
	public boolean isLifeUnzip(){
		return sp.getBoolean(LIFE_UNZIP, false);
	}
	
	public void setLifeUnzip(boolean unzip){
		put(LIFE_UNZIP, unzip);
	}
	
	public boolean isPhrase(){
		return sp.getBoolean(PHRASE, false);
	}
	
	public void setPhrase(boolean isPhrase){
		put(PHRASE, isPhrase);
	}
	
	//自定义
	public int getCustomSetting(){
		// Returns 63 until a value is saved through setCustomSetting.
		return sp.getInt(CUSTOM_SETTING, 63);
	}
	
	public void setCustomSetting(int value){
		put(CUSTOM_SETTING, value);
	}
	
	//是否是第一次启动服务
	public boolean getFirstService(){
		return sp.getBoolean(FIRST_SERVICE, true);
	}
	
	public void setFirstService(boolean firstService){
		put(FIRST_SERVICE, firstService);
	}
	
	//是否是选择模式,默认false
	public boolean getTestMode(){
		return sp.getBoolean(TEST_MODE, false);
	}
	
	public void setTestMode(boolean choiceMode){
		put(TEST_MODE, choiceMode);
	}
	
	//是否选中选择题
	public boolean getChoiceSetting(){
		return sp.getBoolean(CHOICE_SETTING, true);
	}
	
	public void setChoiceSetting(boolean selected){
		put(CHOICE_SETTING, selected);
	}
	
	//是否选中填空题
	public boolean getSpellSetting(){
		return sp.getBoolean(SPELL_SETTING, false);
	}
	
	public void setSpellSetting(boolean selected){
		put(SPELL_SETTING, selected);
	}
	
	//是否选中听音选择题
	public boolean getListenSetting(){
		// Reads "listen_and_choice_setting", defaulting to false, while the choice setting above
		// defaults to true.
		return sp.getBoolean(LISTEN_AND_CHOICE_SETTING, false);
	}
	
	public void setListenSetting(boolean selected){
		put(LISTEN_AND_CHOICE_SETTING, selected);
	}
	
	public int getNavigationVersion(){
		// Reads 0 until a navigation version is saved; this is an int kept under its own key,
		// separate from the long returned by getVersion.
		return sp.getInt(NAVIGATION, 0);
	}
	
	public void setNavigationVersion(int version){
		put(NAVIGATION, version);
	}
	
	//是否选中英文释义,默认false
	public boolean getEnglishAndChinese(){
		return sp.getBoolean(ENGLISH_AND_CHINESE, false);
	}
	
	public void setEnglishAndChinese(boolean englishAndChinese){
		put(ENGLISH_AND_CHINESE, englishAndChinese);
	}
	
	//是否随机抽取单词,默认false
	public boolean getRandom(){
		return sp.getBoolean(RANDOM, false);
	}
	
	public void setRandom(boolean random){
		put(RANDOM, random);
	}
	
	public String getTestSetting(){
		// When nothing is saved the default is the string "1000"; the key is read with getString,
		// so it must be written as a String.
		return sp.getString(TEST_SETTING, "1000");
	}
	
	public void setTestSetting(String value){
		put(TEST_SETTING, value);
	}
	
	public int getSort(){
		int sort = 0;
		// If "sort" holds a non-int value, getInt throws ClassCastException; the catch then
		// overwrites the key with 0 through setSort and returns 0.
		try {
			sort = sp.getInt(SORT, 0);
		} catch (Exception e) {
			setSort(sort);
		}
		return sort;
	}
	
	public void setSort(int sort){
		put(SORT, sort);
	}

	public boolean getTestTip() {
		return sp.getBoolean(TEST_TIP, true);
	}
	
	public void setTestTip(boolean testTip) {
		put(TEST_TIP, testTip);
	}
	
	public int getZhentiRank(){
		return sp.getInt(ZHENTI_RANK, 0);
	}
	
	public void setZhentiRank(int rank){
		put(ZHENTI_RANK, rank);
	}
	
	public boolean getWifiSynchronize(){
		return sp.getBoolean(WIFI_SYNCHRONIZE, true);
	}
	
	public void setWifiSynchronize(boolean status){
		put(WIFI_SYNCHRONIZE, status);
	}
	
	public long getFrequency(){
		// Returns 1800000 when unset; the key is read with getLong, and setFrequency's long
		// argument keeps the stored type matching.
		return sp.getLong(FREQUENCY, 1800000);
	}
	
	public void setFrequency(long frequency){
		put(FREQUENCY, frequency);
	}
}
