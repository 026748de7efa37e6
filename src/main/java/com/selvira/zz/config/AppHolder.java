/*
 * A static hand-off slot holding the app picked from the recommend list for the detail screen.
 */
package com.selvira.zz.config;

import com.selvira.zz.model.AppInfo;

/**
 * 推荐列表选中的软件，交给 AppDetailActivity 显示，取走后清空。
 */
public class AppHolder {
	public static AppInfo selectedApp = null;
}
