package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Stand-in for the QQ/Tencent open SDK (outside code that can't be had here): asks QQ for the
 * signed-in user's nickname and picture. No request is sent here: the listener gets onError.
 */
public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(Tencent.ERROR_UNAVAILABLE,
					"QQ user info is not available", null));
		}
	}
}
