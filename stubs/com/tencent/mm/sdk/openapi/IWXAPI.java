package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat open SDK (outside code that can't be had here): the link to WeChat.
 * The stand-in link made by WXAPIFactory finds no WeChat installed.
 */
public interface IWXAPI {

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();
}
