package com.share.callback;

/**
 * Stand-in for the com.share share library (outside code that can't be had here): the callback of
 * a share, onShareSuccess when it was posted, onShareFailure when not. The same interface was
 * also imported as com.share.api.ShareCallback; it is kept once, here.
 */
public interface ShareCallback {

	void onShareSuccess();

	void onShareFailure();
}
