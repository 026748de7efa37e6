package com.baidu.sharesdk.ui;

import android.os.Bundle;

/**
 * Stand-in for the Baidu social share SDK (outside code that can't be had here): the client of the
 * sign-in page, told when a platform was authorized. The stand-in AuthDialog never authorizes, so
 * onAuthSuccess is never called here.
 */
public abstract class wvClient {

	protected abstract void onAuthSuccess(Bundle values, String type);
}
