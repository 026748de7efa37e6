package com.tencent.mm.sdk.a;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the WeChat open SDK, an obfuscated build (outside code that can't be had here): the
 * factory of the link to WeChat (WXAPIFactory). The link it gives finds no WeChat.
 */
public class n {

	private n() {
	}

	public static e a(Context context, String appId) {
		return new e() {

			@Override
			public boolean a(String id) {
				return false;
			}

			@Override
			public boolean a(Intent intent, f handler) {
				return false;
			}
		};
	}
}
