package com.tencent.t;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Stand-in for the Tencent microblog SDK (outside code that can't be had here): posts to Tencent
 * microblog. Nothing is posted here: the listener gets onError.
 */
public class Weibo {

	public Weibo(Context context, QQToken token) {
	}

	public void sendText(String content, IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(Tencent.ERROR_UNAVAILABLE,
					"Tencent microblog is not available", null));
		}
	}
}
