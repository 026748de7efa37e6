package com.baidu.sharesdk;

import android.app.Activity;

import com.baidu.sharesdk.ui.wvClient;

/**
 * Stand-in for the Baidu social share SDK (outside code that can't be had here): the web page that
 * signs a platform in. Nothing is loaded here; the sign-in answers as not signed in, so the
 * listener gets onError and the client's onAuthSuccess is never called.
 */
public class AuthDialog {

	private final ShareListener listener;

	public AuthDialog(String appKey, ShareListener listener) {
		this.listener = listener;
	}

	public void startAuthDialog(Activity activity, String url, String platform,
			wvClient client) {
		if (listener != null) {
			listener.onError(new BaiduShareException("sign-in to " + platform
					+ " is not available"));
		}
	}
}
