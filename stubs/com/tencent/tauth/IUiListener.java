package com.tencent.tauth;

/**
 * Stand-in for the QQ/Tencent open SDK (outside code that can't be had here): the callback of a
 * QQ sign-in or request. The stand-in SDK never signs in, so it only ever calls onError.
 */
public interface IUiListener {

	/** response is the JSONObject the platform answered with. */
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
