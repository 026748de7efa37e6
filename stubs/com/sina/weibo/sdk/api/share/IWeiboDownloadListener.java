package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Sina Weibo SDK (outside code that can't be had here): told when the user turns
 * down downloading the Weibo client.
 */
public interface IWeiboDownloadListener {

	void onCancel();
}
