package com.weibo.sdk.android;

/**
 * Stand-in for the older Sina Weibo Android SDK (outside code that can't be had here): the error
 * of the Weibo sign-in page.
 */
public class WeiboDialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}
