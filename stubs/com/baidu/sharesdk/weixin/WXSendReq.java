package com.baidu.sharesdk.weixin;

/**
 * Stand-in for the Baidu social share SDK (outside code that can't be had here): the WeChat share
 * request, which remembers the link of the last share sent to WeChat. No share is sent here, so
 * the link stays empty.
 */
public class WXSendReq {

	private static String url = "";

	/** The link of the last share sent to WeChat; "" when there is none, never null. */
	static String getUrl() {
		return url;
	}
}
