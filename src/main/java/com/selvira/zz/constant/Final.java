/*
 * Shared constants: int codes for content kinds and service kinds, and string constants whose text
 * is the constant name in lowercase. The int groups overlap in value, so a number alone does not
 * say which group it belongs to.
 */
package com.selvira.zz.constant;

/**
 * All the global variable place here.
 *
 */
@SuppressWarnings("all")
public interface Final {

	/**
	 * ZHENTI and COURSE are one pair of content codes, 1 and 0.
	 */
	int ZHENTI = 1;
	int COURSE = 0;

	/**
	 * The service codes 0 to 2 reuse the same numbers as the content codes above. For example,
	 * SERVICE_LEARN and ZHENTI are both 1, so a caller must know which group a value comes from.
	 */
	int SERVICE_WIFI_SYNCHRONIZE = 0;
	int SERVICE_LEARN = 1;
	int SERVICE_ZHENTI_TEST = 2;
	
	/**
	 * Optional data type 0
	 * */
	String DIRECTORY = "directory";
	String MATERIAL = "material";
	
	/**
	 * Optional data type 1
	 * */
	String VOCABULARY = "vocabulary";
	String RESULTS = "results";
	String NOTE = "note";
	String LAST_WORD = "last_word";
	String TYPE_CUSTOM = "type_custom";
	String TYPE_REVIEW = "type_review";
	String TYPE_STUDY = "type_study";
	
	/**
	 * Optional data type 2
	 * */
	String WRONG = "wrong";
	String RIGHT = "right";
	String WRONGS = "wrongs";
	String RIGHTS = "rights";
	String COUNT = "count";
	String START_TIME = "start_time";
	String END_TIME = "end_time";
	String CURRENT_WORD = "current_word";
	String FIRST_ANSWER = "first_answer";
	
	/**
	 * Optional data type 3
	 * */
	String PICTURE_MODE = "picture_mode";

	/**
	 * From here on the strings are ungrouped. Each value is its name in lowercase, so "uid" is UID
	 * and "resource_id" is RESOURCE_ID.
	 */
	String UID = "uid";
	String DATA = "data";
	String CID = "cid";
	String WORD = "word";
	String WORDS = "words";
	String CUSTOM = "custom";
	String EMAIL = "email";
	String URL = "url";
	String TYPE = "type";
	String TITLE = "title";
	String SUFFIX = "suffix";
	String PATH = "path";
	String INDEX = "index";
	String SORT = "sort";
	String CONFIRM = "confirm";
	String MESSAGE = "message";
	String DOWNLOAD = "download";
	String CLICK_EASY = "click_easy";
	String PROGRESS = "progress";
	String MAX = "max";
	String EASY = "easy";
	String FLAG = "flag";
	String ENGLISH = "english";
	String CHINESE = "chinese";
	String BASE = "base";
	String PHONETIC = "phonetic";
	String REPORT = "report";
	String DELETE = "delete";
	String DAY = "day";
	String RESOURCE_ID = "resource_id";

}
