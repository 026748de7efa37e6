package com.tencent.mm.sdk.a;

import android.content.Intent;

/**
 * Stand-in for the WeChat open SDK, an obfuscated build (outside code that can't be had here): the
 * link to WeChat (IWXAPI). WeChat is never there, so the app can't be registered and no intent
 * comes from WeChat.
 */
public interface e {

	/** Registers the app id with WeChat; true when WeChat took it. */
	boolean a(String appId);

	/** Hands an intent from WeChat to the handler; true when it was one. */
	boolean a(Intent intent, f handler);
}
