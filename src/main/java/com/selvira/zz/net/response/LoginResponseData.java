/*
 * Wraps the UserInfo built from the server's user JSON.
 */
package com.selvira.zz.net.response;

import com.selvira.zz.vo.UserInfo;

import org.json.JSONObject;

/**
 * 登录或绑定后服务器返回的用户资料
 */
public class LoginResponseData {

	private UserInfo userInfo;

	public LoginResponseData(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * 由服务器的用户 JSON(uid 邮箱、uuid、nick、sex、birth、mobile、openid、wbuid)得出，
	 * 没有 uuid 时返回 null
	 */
	public static LoginResponseData parse(JSONObject json) {
		// A missing or empty uuid means there is no user.
		if (json == null || json.optString("uuid", "").length() == 0) {
			return null;
		}
		UserInfo info = new UserInfo();
		info.setUid(json.optString("uuid"));
		// The server key uuid holds the user id and uid holds the email; missing keys become empty
		// strings through optString.
		info.setEmail(json.optString("uid"));
		info.setNickname(json.optString("nick"));
		info.setGender(json.optString("sex"));
		info.setBirthday(json.optString("birth"));
		info.setPhone(json.optString("mobile"));
		info.setQqId(json.optString("openid"));
		info.setWeiboId(json.optString("wbuid"));
		// Every parsed user is marked as registered.
		info.setRegistered(true);
		return new LoginResponseData(info);
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
