package com.tencent.mm.sdk.a;

/**
 * Stand-in for the WeChat open SDK, an obfuscated build (outside code that can't be had here): the
 * handler of what WeChat sends back (IWXAPIEventHandler).
 */
public interface f {

	void onReq(a req);

	void onResp(b resp);
}
