package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

/**
 * Stand-in for the QQ/Tencent open SDK (outside code that can't be had here): QQ sign-in. Signing
 * in never happens here: login and reAuth answer at once with onError (not signed in). The open
 * id and token the code sets are kept.
 */
public class Tencent {

	/** The code QQ sign-in answers with when it is not available. */
	public static final int ERROR_UNAVAILABLE = -6;

	private final QQToken token;

	private Tencent(String appId) {
		this.token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		notSignedIn(listener);
	}

	public void reAuth(Activity activity, String scope, IUiListener listener) {
		notSignedIn(listener);
	}

	private void notSignedIn(IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(ERROR_UNAVAILABLE,
					"QQ sign-in is not available", null));
		}
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public String getOpenId() {
		return token.getOpenId();
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}
}
