/*
 * Keeps one lazily created API object for the whole process, guarded by syncObject, plus an app
 * key set separately. getInstance checks its arguments, creates and initialises the object on the
 * first call only, and returns that same object later whatever appId is passed.
 */
package com.baidu.sharesdk.weixin;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.sdk.a.e;
import com.tencent.mm.sdk.a.n;

public class WXAPIWrapper {

	private static final Object syncObject = new Object();
	private static e singleton = null;
	private static String appKey = null;

	/**
	 * 获取单例
	 * @param context
	 * @param strAppId
	 * @return 返回实例单例。
	 */
	public static e getInstance(Context context, String strAppId) {
		if (context == null || TextUtils.isEmpty(strAppId)) {
			throw new IllegalArgumentException("the argument context can not be null!");
		}

		synchronized (syncObject) {
			if (singleton == null) {
				singleton = n.a(context, strAppId);
				singleton.a(strAppId);
			}
		}
		return singleton;
	}

	/**
	 * Returns null until getInstance has succeeded once.
	 */
	static e getIWXAPI() {
		return singleton;
	}

	

	public static void setAppKey(String _appKey) {
		appKey = _appKey;
	}

	/**
	 * A missing key reads as an empty string, so callers can test length without a null check.
	 */
	static String getAppKey() {
		if (appKey == null) {
			return "";
		}
		return appKey;
	}

}
