package com.baidu.sharesdk;

import android.content.Context;

/**
 * Stand-in for the Baidu social share SDK (outside code that can't be had here): reads the
 * authorization a platform was given. No authorization is ever kept here, so no token is valid.
 */
public class AccessTokenHelper {

	public AccessTokenHelper(Context context) {
	}

	/** No platform is ever signed in here. */
	public boolean isAccessTokenValid(String type) {
		return false;
	}

	/** The application key the share SDK was set up with; this stand-in is set up with none. */
	public String getApi_key() {
		return "";
	}
}
