package com.weibo.sdk.android;

/**
 * Stand-in for the older Sina Weibo Android SDK (outside code that can't be had here): the app's
 * Weibo settings (app key and return address) that SsoHandler signs in with.
 */
public class Weibo {

	private static Weibo instance;

	private String appKey;
	private String redirectUrl;

	private Weibo() {
	}

	/** One instance for the app; each call sets its app key and return address. */
	public static synchronized Weibo getInstance(String appKey,
			String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		instance.appKey = appKey;
		instance.redirectUrl = redirectUrl;
		return instance;
	}
}
