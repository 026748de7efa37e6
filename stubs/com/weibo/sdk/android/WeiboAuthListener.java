package com.weibo.sdk.android;

import android.os.Bundle;

/**
 * Stand-in for the older Sina Weibo Android SDK (outside code that can't be had here): the
 * callback of a Weibo sign-in. The stand-in sign-in only ever calls onWeiboException.
 */
public interface WeiboAuthListener {

	/** values holds uid, access_token and expires_in. */
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
