package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the QQ/Tencent open SDK, an older obfuscated build (outside code that can't be had
 * here): QQ sign-in. Signing in never happens here: the listener gets c.a(e) (not signed in).
 */
public class d {

	private d() {
	}

	/** Creates the sign-in helper for an app id. */
	public static d a(String appId, Context context) {
		return new d();
	}

	/** Starts a sign-in with the given scope. */
	public void a(Activity activity, String scope, c listener) {
		if (listener != null) {
			listener.a(new e(Tencent.ERROR_UNAVAILABLE,
					"QQ sign-in is not available"));
		}
	}

	/** Hands an activity result to the sign-in; no sign-in page is ever started here. */
	public void a(int requestCode, int resultCode, Intent data) {
	}
}
