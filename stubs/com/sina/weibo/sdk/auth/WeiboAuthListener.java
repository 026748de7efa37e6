package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Sina Weibo SDK (outside code that can't be had here): the callback of a Weibo
 * sign-in. The stand-in sign-in only ever calls onWeiboException.
 */
public interface WeiboAuthListener {

	/** values holds uid, access_token and expires_in. */
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
