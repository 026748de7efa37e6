package com.a.a;

import android.content.Context;

/**
 * Stand-in for an old obfuscated Sina microblog OAuth SDK (outside code that can't be had here):
 * the microblog sign-in (OAuth 1). Signing in never happens here: getting a request token or an
 * access token fails with l (not signed in). The verifier the code hands in is kept.
 */
public class i {

	/** Address of the microblog's sign-in page. */
	public static String b = "http://api.t.sina.com.cn/oauth/authorize";

	private static i instance;

	private String verifier;

	private i() {
	}

	public static synchronized i a() {
		if (instance == null) {
			instance = new i();
		}
		return instance;
	}

	/** Gets a request token that returns to callbackUrl. */
	public n a(Context context, String callbackUrl) throws l {
		throw new l("microblog sign-in is not available");
	}

	/** Keeps the verifier the sign-in page returned. */
	public void a(String oauthVerifier) {
		this.verifier = oauthVerifier;
	}

	/** Trades the request token and verifier for an access token. */
	public b a(Context context) throws l {
		throw new l("microblog sign-in is not available");
	}
}
