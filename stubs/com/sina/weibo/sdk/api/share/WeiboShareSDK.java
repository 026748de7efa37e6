package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Sina Weibo SDK (outside code that can't be had here): makes the link to the
 * Weibo client. No Weibo client is there, so nothing is registered or shared and no answer
 * comes back.
 */
public class WeiboShareSDK {

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {

			@Override
			public boolean checkEnvironment(boolean showDownloadDialog) {
				return false;
			}

			@Override
			public boolean registerApp() {
				return false;
			}

			@Override
			public boolean sendRequest(String text) {
				return false;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent,
					IWeiboHandler.Response handler) {
				return false;
			}
		};
	}
}
