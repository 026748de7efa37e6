/*
 * String keys that screens use to pass values in extras, plus an app code and a login query
 * fragment. It holds only constants, so changing a value changes the key for every sender and
 * reader at once.
 */
package com.selvira.zz.common;

public class CommonActivity {

	/** 课程ID */
	public static final String EXTRANAME_CID = "cid";

	public static final String EXTRANAME_FB = "fb";

	public static final String EXTRANAME_PWD = "pwd";

	public static final String EXTRANAME_URL = "url";

	public static final String EXTRANAME_FT = "ft";

	public static final String EXTRANAME_TYPE = "type";

	public static final String EXTRANAME_WORD = "word";

	public static final String EXTRANAME_FIRST = "first";

	public static final String EXTRANAME_TITLE = "title";

	public static final String EXTRANAME_REVIEW = "review";

	public static final String EXTRANAME_UID = "uid";

	public static final String EXTRANAME_TID = "tid";
	/** 异常的应用ＩＤ */
	public static final String EXTRANAME_FROMAPPID = "fromappid";
	/** 异常的页面 */
	public static final String EXTRANAME_FROM_PAGE = "frompage";

	/**
	 * The key's value is "leanr_mode", not the constant's name, so both sides must use this
	 * constant rather than a typed literal.
	 */
	public static final String EXTRANAME_MODE = "leanr_mode";

	public static final String EXTRANAME_HANDS = "hands";

	public static final String EXTRANAME_RECORD_TIME = "record_time";

	public static final String EXTRANAME_CAN_DEL = "can_del";

	public static final String EXTRANAME_NEW_WORD = "new_word";

	public static final String EXTRANAME_TODAY_TARGET = "today_target";
	public static final String EXTRANAME_TODAY_NEW_WORD = "today_new_word";
	public static final String EXTRANAME_NEED_TO_LEARN = "need_to_learn";

	public static final String EXTRANAME_VOWORDBOOK = "vowordbook";

	public static final String EXTRANAME_VOWORDBOOKS = "vowordbooks";

	public static final String EXTRANAME_DOWNLOAD_AUDIO = "download_audio";

	public static final String EXTRANAME_PROMPT = "prompt";
	
	public static final String EXTRANAME_WORD_MARK = "word_mark";
	
	public static final String EXTRANAME_WORDBOOK_TITLE = "wordbook";
	

	/**
	 * This code is "zz_001", while Common.APP_CODE, which feeds the CLIENT hash, is "zz_002".
	 */
	public static final String ZZ_APPCODE = "zz_001";
	
	/**
	 * Starts with "&", so it can only be appended to a URL that already has a query part.
	 */
	public static final String LOGINCHECK = "&ct=login.check";

}
