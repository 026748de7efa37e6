package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;

/**
 * Stand-in for the older Sina Weibo Android SDK (outside code that can't be had here): Weibo
 * sign-in through the Weibo client. Signing in never happens here: authorize answers at once
 * with onWeiboException (not signed in).
 */
public class SsoHandler {

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(WeiboAuthListener listener) {
		if (listener != null) {
			listener.onWeiboException(new WeiboException(
					"Weibo sign-in is not available"));
		}
	}

	/** Hands an activity result to the sign-in; no sign-in page is ever started here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
