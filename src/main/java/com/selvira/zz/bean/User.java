/*
 * User information from a third-party login: nickname, picture address and open id.
 */
package com.selvira.zz.bean;

/**
 * 第三方登录得到的用户信息
 */
public class User {

	private String nickname;

	private String pictureUrl;

	private String openId;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	/**
	 * openId is null until set; nothing here checks it.
	 */
	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

}
