package com.tencent.mm.sdk.a;

/**
 * Stand-in for the WeChat open SDK, an obfuscated build (outside code that can't be had here):
 * WeChat's answer to a request (BaseResp): a is the error code (0 = done), b the error text.
 */
public abstract class b {

	public int a;
	public String b;
}
