package com.tencent.connect.auth;

import android.content.Context;

/**
 * Stand-in for the QQ/Tencent open SDK (outside code that can't be had here): the QQ sign-in
 * state. Nobody is ever signed in here, so the session is valid only if the code set a token.
 */
public class QQAuth {

	private final QQToken token;

	private QQAuth(String appId) {
		this.token = new QQToken(appId);
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}

	public QQToken getQQToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}
}
