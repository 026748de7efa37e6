package com.tencent.connect.auth;

/**
 * Stand-in for the QQ/Tencent open SDK (outside code that can't be had here): the QQ sign-in of
 * this app (open id, access token and when it runs out). It holds only what the code sets.
 */
public class QQToken {

	private final String appId;
	private String openId;
	private String accessToken;
	private long expireTime;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** expiresIn is the life of the token in seconds, as the platform gives it. */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		long seconds = 0;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		this.expireTime = System.currentTimeMillis() + seconds * 1000L;
	}

	public boolean isSessionValid() {
		return accessToken != null && accessToken.length() > 0
				&& System.currentTimeMillis() < expireTime;
	}
}
