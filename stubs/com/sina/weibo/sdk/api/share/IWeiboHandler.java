package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Sina Weibo SDK (outside code that can't be had here): handlers of what the
 * Weibo client sends back.
 */
public interface IWeiboHandler {

	/** Gets the Weibo client's answer to a share. */
	interface Response {

		void onResponse(BaseResponse response);
	}
}
