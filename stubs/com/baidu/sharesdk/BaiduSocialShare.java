package com.baidu.sharesdk;

/**
 * Stand-in for the Baidu social share SDK (outside code that can't be had here): the share entry
 * point. Sending a share to a platform never happens here; the listener is told so through
 * onError.
 */
public class BaiduSocialShare {

	private final String app_key;

	public BaiduSocialShare(String appKey) {
		this.app_key = appKey;
	}

	public String getApp_key() {
		return app_key;
	}

	/**
	 * Shares straight to a platform that needs no Baidu authorization (the WeChat ones). Nothing is
	 * sent: the listener gets onError.
	 */
	public void sendShareContent(String type, ShareContent content,
			ShareListener listener) {
		if (listener != null) {
			listener.onError(new BaiduShareException("share to " + type
					+ " is not available"));
		}
	}
}
