package com.tencent.tauth;

/**
 * Stand-in for the QQ/Tencent open SDK, an older obfuscated build (outside code that can't be had
 * here): the error handed to c.a(e).
 */
public class e {

	public final int a;
	public final String b;

	public e(int code, String message) {
		this.a = code;
		this.b = message;
	}
}
