package com.baidu.sharesdk.ui;

import android.app.Activity;

import com.baidu.sharesdk.BaiduShareException;
import com.baidu.sharesdk.BaiduSocialShare;
import com.baidu.sharesdk.ShareContent;
import com.baidu.sharesdk.ShareListener;

/**
 * Stand-in for the Baidu social share SDK (outside code that can't be had here): the edit-and-send
 * dialog of a share to an authorized platform. Nothing is sent here: the listener gets onError.
 */
public class ShareDialog {

	public ShareDialog(BaiduSocialShare socialShare) {
	}

	public void startDialog(Activity activity, ShareContent content, String type,
			ShareListener listener) {
		if (listener != null) {
			listener.onError(new BaiduShareException("share to " + type
					+ " is not available"));
		}
	}
}
