package com.selvira.zz.constant;

/**
 * Codes run 0 to 33 without gaps, and the next free value is 34. Each code has a same-named
 * ResultCode constant with the same value, so add new codes to both classes together. Keep codes
 * non-negative: Android only delivers a result to onActivityResult for a request code of 0 or
 * more.
 */
public final class RequestCode {
	/**
	 * File browse
	 */
	public static final int FILE_BROWSE = 0;
	/**
	 * Test's setting dialog request code.
	 */
	public static final int TEST_SETTING_DIALOG = 1;

	public static final int ALERT_DIALOG = 2;

	public static final int NOTE_DIALOG = 3;
	/**
	 * A request code for zhenti test.
	 */
	public static final int ZHENTI_TEST = 4;
	/**
	 * A request code for zhenti detail info.
	 */
	public static final int ZHENTI_DETAIL = 5;

	/**
	 * DOWNLOAD_AND_UNZIP (6) and DOWNLOAD_AND_UNZIP_DIALOG (21) are separate codes.
	 */
	public static final int DOWNLOAD_AND_UNZIP = 6;
	/**
	 * A request code for zhenti list
	 */
	public static final int ZHENTI = 7;
	/**
	 * Start learn service request code.
	 */
	public static final int LEARN = 8;
	/**
	 * Input user's custom data request code.
	 */
	public static final int INPUT = 9;
	/**
	 * Select single item dialog
	 */
	public static final int SINGLE_CHECK = 10;
	/**
	 * Select multiple items dialog
	 */
	public static final int MULTIPLE_CHECK = 11;
	/**
	 * Select date dialog
	 */
	public static final int DATE_PICKER = 12;

	public static final int VOCABULARY = 13;
	/**
	 * Add course dialog
	 */
	public static final int ADD_COURSE = 14;

	public static final int ADD_WORD = 15;
	/**
	 * Choose book color dialog
	 */
	public static final int CHOOSE_BOOK_COLOR_DIALOG = 16;
	/**
	 * Rename book dialog
	 */
	public static final int RENAME_BOOK_DIALOG = 17;

	public static final int TEST = 18;

	public static final int BROWSE = 19;
	/**
	 * Confirm to delete alarm
	 */
	public static final int DELETE_ALARM_DIALOG = 20;
	/**
	 * Download and unzip
	 */
	public static final int DOWNLOAD_AND_UNZIP_DIALOG = 21;

	public static final int DOWNLOAD_ALERT_DIALOG = 22;
	
	public static final int EMAIL = 23;
	
	public static final int LOCK_SCREEN_TIME = 24;
	/**
	 * 记笔记
	 */
	public static final int NOTE = 25;
	/**
	 * 在线导航
	 */
	public static final int NAVIGATION = 26;
	/**
	 * 注册
	 */
	public static final int REGISTER = 27;
	/**
	 * 选择图片
	 */
	public static final int SELECT_PICTURE_DIALOG = 28;
	/**
	 * 本地图片
	 */
	public static final int LOCAL_PICTURE = 29;
	/**
	 * 相机照片
	 */
	public static final int CAMERA_PICTURE = 30;
	/**
	 * 登陆
	 */
	public static final int LOGIN = 31;
	/**
	 * 排序
	 */
	public static final int SORT = 32;
	/**
	 * 更改单词属性
	 */
	public static final int WORD_PROPERTY_EDIT = 33;

}
