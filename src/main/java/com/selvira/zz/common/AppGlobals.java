package com.selvira.zz.common;

import android.content.Context;

/**
 * 激活广播要打开的界面：ZAppWidgetService 收到 com.selvira.activate 时，用 context 启动 activityClass。
 * 两者都有值时才启动。
 */
public class AppGlobals {

	/** 收到激活广播时要打开的界面 */
	public static Class activityClass = null;

	/** 用来启动该界面的 context */
	public static Context context = null;
}
