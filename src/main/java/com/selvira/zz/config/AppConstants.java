package com.selvira.zz.config;

/**
 * 学词版共用的常量。当前用户 id 不在这里：主程序把它放在 MDataBase.UID。
 */
public class AppConstants {

	/**
	 * 没有指定词书时，学习记录记在这个词书名下
	 */
	public static final String DEFAULT_BOOK_NAME = "默认生词本";

	/**
	 * 没有指定词书时测试页显示的标题
	 */
	public static final String DEFAULT_BOOK_TITLE = "默认生词本";

	/**
	 * AccountManager.getUserInfo 用这个键取当前登录的用户
	 */
	public static final String CURRENT_USER_KEY = "current_user";
}
