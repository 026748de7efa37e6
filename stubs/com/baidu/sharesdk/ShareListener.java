package com.baidu.sharesdk;

import android.os.Bundle;

/**
 * Stand-in for the Baidu social share SDK (outside code that can't be had here): the callback a
 * share or an authorization reports to. The stand-in SDK only ever calls onError, since nothing is
 * shared or signed in here.
 */
public interface ShareListener {

	/** An authorization finished; values holds what the platform returned. */
	void onAuthComplete(Bundle values);

	/** A share request finished; response is the platform's reply. */
	void onApiComplete(String response);

	/** The share or the authorization did not happen. */
	void onError(BaiduShareException e);
}
