package com.sina.weibo.sdk.api.share;

import android.content.Intent;

/**
 * Stand-in for the Sina Weibo SDK (outside code that can't be had here): the link to the Weibo
 * client for sharing. The one WeiboShareSDK makes finds no Weibo client.
 */
public interface IWeiboShareAPI {

	/** True when the Weibo client is there and can share. */
	boolean checkEnvironment(boolean showDownloadDialog);

	boolean registerApp();

	/** Hands a text to the Weibo client to share; false when no Weibo client is there. */
	boolean sendRequest(String text);

	/** Hands an intent from the Weibo client to the handler; true when it was one. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
